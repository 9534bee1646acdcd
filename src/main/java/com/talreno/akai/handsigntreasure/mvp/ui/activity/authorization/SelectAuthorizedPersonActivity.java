/*
 * Shows a paged, searchable list of authorized users and returns the row the user taps to the
 * calling screen. The role value and an optional UserNoBean arrive as intent extras, and every
 * fetch passes them to AuthedUsersPresenter together with the stored user and hospital ids. The
 * presenter answers through showAuthedUsers, showMessage, onMessage or onAuthedUsersFinished.
 * Before each fetch, q, D0 and onSearchSubmit set the shared paging state: pageNum, keyword and
 * the refreshing flag. The callbacks then read that state to decide how rows reach the adapter and
 * how a failed page rolls back.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.g;
import com.talreno.akai.handsigntreasure.adapter.AuthSelectAuthorizedPersonAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthedUserListView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthedUsersPresenter;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.widget.CustomSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the search, result-view and click callbacks, it implements g and e, whose methods q and
 * D0 in this class drive paging, so all list state lives in these fields.
 */
public class SelectAuthorizedPersonActivity extends BaseActivity implements CustomSearchView.SearchViewListener, AuthedUserListView, View.OnClickListener,
        g, com.scwang.smart.refresh.layout.c.e {

    private AppTitleBar titleBar;

    private LinearLayout emptyView,listLayout;
    private RecyclerView recyclerView;

    private View searchTopLayout, searchLayout;
    private CustomSearchView searchView;

    private AuthSelectAuthorizedPersonAdapter adapter;



    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private AuthedUsersPresenter presenter;
    /**
     * Starts empty and is the list the adapter is built on; showAuthedUsers points this field at
     * each non-empty response's rows, and showMessage clears whatever list it then holds.
     */
    private List<AuthedUserListBean.DataDTO.AuthedUserBean> authedUsers = new ArrayList<>();

    /**
     * Stays null until a search is submitted; the first load sends "" instead, while later page
     * loads send this field as it stands.
     */
    private String keyword;
    /**
     * Pages are numbered from 1 with a fixed size of 20, so page 3 asks for rows 41 to 60.
     */
    private int pageNum = 1, pageSize = 20;
    /**
     * Set true only by q and false only by D0; onSearchSubmit leaves it as it was.
     */
    private boolean refreshing =false;

    /**
     * Null when no extras came in, in which case every fetch sends "" as the department id.
     */
    private UserNoBean selectedUserNo;
    private String roleValue = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_authorized_person;
    }

    @Override
    public void initView() {
        // roleValue keeps its "" default only when the intent carries no extras at all; otherwise
        // it takes whatever getStringExtra returns.
        if (getIntent().getExtras() != null) {
            selectedUserNo = (UserNoBean) getIntent().getExtras().getSerializable("selectAuthNoListModel");
            roleValue = getIntent().getStringExtra("roleValue");
        }
        presenter =  new AuthedUsersPresenter(this);
        // With no network the first fetch and the progress HUD are skipped, but the presenter
        // already exists, so later refresh and search calls still have one to use.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        showProgressHud();
        presenter.loadAuthedUsers(roleValue,
                PreferenceHelper.getInstance().getUserId(),
                "", PreferenceHelper.getInstance().getHospitalId(),
                selectedUserNo != null ? selectedUserNo.getDeptId() : "",
                pageNum, pageSize);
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
        emptyView = (LinearLayout) findViewById(R.id.llNoData);
        listLayout = (LinearLayout) findViewById(R.id.llListParent);

        listLayout.setVisibility(View.GONE);

        initRefreshAndList();
        initSearchViews();
    }

    private void initRefreshAndList() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        materialHeader = (MaterialHeader)findViewById(R.id.materialheader);
        refreshLayout.F(true);
        refreshLayout.E(true);
        materialHeader.l(Color.rgb(0x19, 0x8c, 0xff));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list object that authedUsers holds at this point.
        adapter = new AuthSelectAuthorizedPersonAdapter(this, authedUsers);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.h() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                // A row is returned only for a click that ClickUtils.isValidClick accepts.
                if (ClickUtils.isValidClick()) {
                    AuthedUserListBean.DataDTO.AuthedUserBean item = (AuthedUserListBean.DataDTO.AuthedUserBean) adapter.q().get(position);
                    Intent intent = new Intent();
                    intent.putExtra("selectedAuthPersonBean", item);
                    // The caller gets result code 3 with the tapped row under the extra key
                    // "selectedAuthPersonBean".
                    setResult(3, intent);
                    finish();
                }
            }
        });
        // 本页面同时处理下拉刷新和上拉加载
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    private void initSearchViews() {
        searchTopLayout = findViewById(R.id.view_search_top);
        searchLayout = findViewById(R.id.view_search);
        searchView = (CustomSearchView) findViewById(R.id.cusSearchView);
        searchView.setCustomerSearchViewListener(this);
        searchLayout.setOnClickListener(this);
        searchTopLayout.setOnClickListener(this);
    }

    @Override
    public void q(f refreshLayout) {
        refreshing = true;
        pageNum = 1;
        loadAuthedUsers();
    }

    @Override
    public void D0(@NonNull f refreshLayout) {
        refreshing = false;
        pageNum++;
        loadAuthedUsers();
    }

    @Override
    public void onSearchSubmit(String keyword) {
        showProgressHud();
        this.keyword = keyword;
        pageNum = 1;
        presenter.loadAuthedUsers(roleValue, PreferenceHelper.getInstance().getUserId(), keyword
                ,PreferenceHelper.getInstance().getHospitalId(),
                selectedUserNo != null ? selectedUserNo.getDeptId() : "",
                pageNum, pageSize);
    }

    @Override
    public void onSearchExpanded() {
        searchTopLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearchCollapsed() {
        searchTopLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    @Override
    public void onMessage(String message) {
        hideProgressHud();
        showLoginConflictDialog(message);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
        finishLoading();
        // A failed load-more keeps the rows shown and goes back a page, so it is asked for again.
        if (!refreshing && pageNum > 1) {
            pageNum--;
            return;
        }
        // Any other message clears the held rows and shows the empty view.
        if (authedUsers != null){
            authedUsers.clear();
        }
        emptyView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSaveFinished() {

    }

    @Override
    public void onAuthInfoSaved() {

    }

    /**
     * The z and y checks each gate their own call on the refresh layout, and the HUD is hidden in
     * every case, so any callback can call this whatever state the layout is in.
     */
    public void finishLoading() {
        if (refreshLayout.z()) {
            refreshLayout.q();
        }
        if (refreshLayout.y()) {
            refreshLayout.l();
        }
        hideProgressHud();
    }

    @Override
    public void showAuthedUsers(AuthedUserListBean.DataDTO dto) {
        // A null payload shows the empty view on any page, unlike an empty row list, which does so
        // only on page 1.
        if (dto == null) {
            finishLoading();
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            return;
        }
        if (dto.getRows() != null && dto.getRows().size() > 0) {
            authedUsers = dto.getRows();
            // Both flags are true only while more rows remain; with a total of 45, page 2 gives 40
            // < 45 (true) and page 3 gives 60, which is not below 45 (false).
            if (dto.getTotal() > pageNum * pageSize){
                refreshLayout.D(true);
                refreshLayout.E(true);
            }else{
                refreshLayout.D(false);
                refreshLayout.E(false);
            }
            // Page 1 and refresh results go to adapter.S; later pages go to adapter.f.
            if (refreshing || pageNum == 1){
                adapter.S(authedUsers);
            }else{
                adapter.f(authedUsers);
            }
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty later page changes no views and keeps pageNum at that page, so only
            // finishLoading below runs.
            if (pageNum == 1){
                finishLoading();
                emptyView.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                return;
            }
        }
        finishLoading();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onAuthedUsersFinished() {
        finishLoading();
    }

    /**
     * Used by q and D0; unlike the first load, it sends the stored keyword.
     */
    private void loadAuthedUsers() {
        presenter.loadAuthedUsers(roleValue,
                PreferenceHelper.getInstance().getUserId(),
                keyword,
                PreferenceHelper.getInstance().getHospitalId(),
                selectedUserNo != null ? selectedUserNo.getDeptId() : "",
                pageNum,
                pageSize);
    }
}
