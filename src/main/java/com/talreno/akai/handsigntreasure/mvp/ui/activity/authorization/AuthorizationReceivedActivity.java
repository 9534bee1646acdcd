/*
 * Shows a paged, searchable list of authorizations the current user has received, loaded through
 * AuthInfoListPresenter with the user id, keyword, pageNum and pageSize. pageNum and isRefresh are
 * shared state: refresh and search reset to page 1 with isRefresh true, while D0 moves to the next
 * page with isRefresh false, and showAuthInfo uses isRefresh to choose between its two adapter
 * calls. Tapping an entry whose status is not 1 asks SignFileListPresenter to remove its in-use
 * record; showEmpty then deletes the selected authorization, and onAuthInfoRemoved closes the
 * screen.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.e;
import com.scwang.smart.refresh.layout.c.g;
import com.talreno.akai.handsigntreasure.adapter.AuthReceivedListAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthInfoListView;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthUsingView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthInfoListPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileListPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.widget.CustomSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权：我被授权的
 */
public class AuthorizationReceivedActivity extends BaseActivity implements View.OnClickListener,
        g, e, CustomSearchView.SearchViewListener, AuthInfoListView, AuthUsingView {

    private AppTitleBar titleBar;

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;

    private View searchLayout, searchTopLayout;
    private RecyclerView recyclerView;
    private AuthReceivedListAdapter adapter;
    private CustomSearchView searchView;

    private AuthInfoListPresenter authInfoListPresenter;
    private SignFileListPresenter signFileListPresenter;

    // 被授权信息列表
    private List<AuthInfoBean> authInfoList = new ArrayList<>();
    /**
     * Set by the item click and read by removeSelectedAuthInfo to build the delete request.
     */
    private AuthInfoBean selectedAuthInfo;

    // 请求参数
    private int pageNum = 1;
    /**
     * pageNum starts at 1 and is sent with pageSize; showAuthInfo compares the total against
     * pageNum * pageSize to decide whether more pages exist.
     */
    private int pageSize = 10;
    /**
     * True for refresh and search, false for loading another page; showAuthInfo and
     * showAuthInfoError both branch on it.
     */
    private boolean isRefresh = false;

    /**
     * Empty until a search is submitted; the keyword is then kept for later refreshes and pages.
     */
    private String keyword = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_authorization_received;
    }

    @Override
    public void initView() {
        authInfoListPresenter = new AuthInfoListPresenter(this);
        signFileListPresenter = new SignFileListPresenter(this);

        // 无网络时直接返回
        if (NetworkUtils.isNetworkUnavailable()) {
            // Without a network no list request is sent and the progress indicator is not shown.
            return;
        }

        // 显示进度指示器
        showProgress();

        // 获取我被授权的
        loadAuthInfoList();
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initRecyclerView();
        initSearch();
        bindRefresh();
    }

    private void bindRefresh() {
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        materialHeader = findViewById(R.id.materialheader);
        refreshLayout.E(false);
        refreshLayout.E(false);
        materialHeader.l(Color.rgb(25, 140, 255));


        recyclerView = findViewById(R.id.recyclerView);

        // 创建线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 创建适配器
        adapter = new AuthReceivedListAdapter(this, authInfoList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.h() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isValidClick()) {
                    List list = adapter.q();
                    // position indexes the list taken from the adapter just above.
                    selectedAuthInfo = (AuthInfoBean) list.get(position);
                    // Entries with status 1 are ignored. For any other status removal starts with
                    // the in-use record, and showEmpty later removes the authorization itself.
                    if (selectedAuthInfo.getAuthStatus() != 1) {
                        signFileListPresenter.removeAuthUsing(String.valueOf(selectedAuthInfo.getId()));
                    }
                }
            }

        });
    }

    /**
     * 搜索框相关逻辑
     */
    private void initSearch() {
        searchTopLayout = findViewById(R.id.view_search_top);
        searchLayout = findViewById(R.id.view_search);
        searchView = findViewById(R.id.cusSearchView);

        searchView.setCustomerSearchViewListener(this);
        searchLayout.setOnClickListener(this);
        searchTopLayout.setOnClickListener(this);
    }


    /**
     * 根据选中的授权信息，请求服务器执行删除操作
     */
    private void removeSelectedAuthInfo() {
        // The id goes to the presenter as a string, together with the current user id.
        authInfoListPresenter.removeAuthInfo(String.valueOf(selectedAuthInfo.getId()), PreferenceHelper.getInstance().getUserId());
    }

    /**
     * 加载更多
     */
    @Override
    public void D0(@NonNull f refreshLayout) {
        isRefresh = false;
        // If this page fails, showAuthInfoError moves pageNum back so the same page can be
        // requested again.
        pageNum++;
        loadAuthInfoList();
    }

    /**
     * 显示请求服务器后加载的数据
     *
     * @param data AuthInfoListBean
     */
    @Override
    public void showAuthInfo(AuthInfoListBean.DataDTO data) {
        // A null result only hides progress and shows the no-data layout; pageNum is left as it
        // is.
        if (data == null) {
            hideProgress();
            adapter.P(R.layout.layout_no_data_auth_received, recyclerView);
            return;
        }

        if (data.getRows() != null && data.getRows().size() > 0) {
            authInfoList = data.getRows();

            // 预判是否还有下一页数据，如果有允许接着加载
            if ((data.getTotal() > pageNum * pageSize)) {
                refreshLayout.D(true);
                refreshLayout.E(true);
            } else {
                refreshLayout.D(false);
                refreshLayout.E(false);
            }

            // 判断是刷新还是加载更多
            if (isRefresh) {
                // 清空所有数据，然后更新数据
                adapter.S(authInfoList);
            } else {
                // 添加更多数据
                adapter.f(authInfoList);
            }
        } else {
            // 如果是第一页且没有加载到数据，清空之前的数据
            if (pageNum == 1) {
                authInfoList.clear();
                adapter.S(authInfoList);
                adapter.P(R.layout.layout_no_data_auth_received, recyclerView);
            }
        }

        // Reached after both non-null branches, so loading state always ends once data has been
        // handled.
        hideProgress();
    }

    @Override
    public void onAuthInfoFinished() {
        hideProgress();
    }

    public void showProgress() {
        showProgressHud();
    }

    @Override
    public void onAuthInfoRemoved() {
        // Called after the chained removal finishes, so the screen closes instead of reloading the
        // list.
        finish();
    }

    public void hideProgress() {
        // 关闭刷新
        if (refreshLayout.z()) {
            refreshLayout.q();
        }

        if (refreshLayout.y()) {
            refreshLayout.l();
        }

        hideProgressHud();
    }

    @Override
    public void showAuthInfoError(String errMessage) {
        ToastUtils.show(errMessage);
        // 加载更多失败时保留已显示的数据，并回退页码以便重新加载
        if (!isRefresh && pageNum > 1) {
            pageNum--;
            return;
        }
        if (authInfoList != null) {
            authInfoList.clear();
        }

        adapter.S(authInfoList);
        adapter.P(R.layout.layout_no_data_auth_received, recyclerView);
    }

    @Override
    public void showMessage(String errMessage) {
        hideProgress();
        ToastUtils.show(errMessage);
    }

    @Override
    public void onMessage(String message) {
        // Only the progress HUD is hidden here; the refresh indicators are left to hideProgress.
        hideProgressHud();
        showLoginConflictDialog(message);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showFileList(SignFileListBean.DataDTO data) {

    }

    @Override
    public void showEmpty() {
        // Second step of removal: once the in-use record is reported empty, the selected
        // authorization itself is deleted.
        removeSelectedAuthInfo();
    }

    @Override
    public void showError(String errMessage) {

    }

    @Override
    public void showAuthUsing(AuthUsingBean.DataDTO data) {

    }

    @Override
    public void showWarning(String message) {

    }

    /**
     * 加载我被授权的列表
     */
    private void loadAuthInfoList() {
        // The leading 1 is passed unchanged, followed by the user id, the current keyword and the
        // paging values.
        authInfoListPresenter.loadAuthInfoList(1, PreferenceHelper.getInstance().getUserId(), keyword, pageNum, pageSize);
    }

    @Override
    public void onAuthUsingFinished() {

    }

    /**
     * 结束刷新并隐藏进度
     */
    public void hideRefresh() {
        hideProgress();
    }

    @Override
    public void onSearchCollapsed() {
        searchTopLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSearchExpanded() {
        searchTopLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据关键词重新加载第一页数据
     */
    @Override
    public void onSearchSubmit(String key) {
        keyword = key;
        showProgress();
        // A new keyword starts again from page 1 with isRefresh set, so showAuthInfo uses its
        // refresh branch.
        pageNum = 1;
        isRefresh = true;
        loadAuthInfoList();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void hideDialog() {
    }


    /**
     * 下拉刷新
     */
    @Override
    public void q(f refreshLayout) {
        // Keeps the current keyword, so a refresh after a search reloads the filtered first page.
        isRefresh = true;
        pageNum = 1;
        loadAuthInfoList();
    }

    @Override
    public void showAuthUsingError(String errMessage) {
        ToastUtils.show(errMessage);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
