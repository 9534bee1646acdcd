/*
 * Shows the current user's sign counts in a list with pull-to-refresh. initView creates
 * SignCountPresenter and starts the first load. That load is skipped when the network is
 * unavailable, and then only a pull refresh loads data. The presenter answers through the
 * SignCountView methods, which fill the adapter built in initViews. showSignCounts and showError
 * end with finishRefreshing, which stops any refresh state and hides the progress HUD. These
 * callbacks use views that initData looks up, so initData must have run before a result arrives.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.e;
import com.scwang.smart.refresh.layout.c.g;
import com.talreno.akai.handsigntreasure.adapter.SignStatisticsAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.SignCountView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignCountPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignCountBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

// 签署统计
public class SignStatisticsActivity extends BaseActivity implements View.OnClickListener, e, g,
        SignCountView {
    private AppTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private RecyclerView recyclerView;
    private SignStatisticsAdapter adapter;
    /**
     * This is the list the adapter is built with. It is replaced by reference when a non-empty
     * result arrives, so a later clear() in showSignCounts clears the last result list, not
     * necessarily the adapter's original one.
     */
    private List<SignCountBean.DataBean> signList = new ArrayList<>();
    private SignCountPresenter presenter;
    /**
     * loadStatistics does not send this to the presenter. It only decides whether an empty result
     * shows the no-data layout; q resets it to 1 and D0 raises it.
     */
    private int pageIndex = 1;
    /**
     * Set to true by q and to false by D0. It picks which adapter method receives a non-empty
     * result: S when true, f when false.
     */
    private boolean loadingMore = false;
    private AccountInfoBean accountInfo;
    private TextView footerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_statistics;
    }

    @Override
    public void initView() {
        presenter = new SignCountPresenter(this);
        // accountInfo is read before the network check, because loadStatistics depends on it and
        // a pull to refresh may load later.
        accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (NetworkUtils.isNetworkUnavailable())
            return;
        showProgressHud();
        loadStatistics();
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignStatisticsActivity.this.finish();
            }
        });

        footerView = findViewById(R.id.tvFooter);
        initViews();
    }

    @Override
    public void onClick(View view) {

    }

    private void loadStatistics() {
        // The request sends an empty string as the first argument and the stored user id as the
        // second, and needs accountInfo to have been read first.
        presenter.loadSignCount("", accountInfo.getUserId());
    }

    private void setupRefresh() {
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        header = findViewById(R.id.materialheader);

        refreshLayout.E(false);
        // Header colour is RGB 25, 140, 255 (hex 198cff).
        header.l(Color.rgb(0x19, 0x8c, 0xff));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignStatisticsAdapter(this, signList);
        recyclerView.setAdapter(adapter);
        View footItemView = getLayoutInflater().inflate(R.layout.layout_item_foot, null);
        adapter.g(footItemView);

        setupRefresh();
    }

    @Override
    public void q(f refreshLayout) {
        loadingMore = true;
        pageIndex = 1;
        loadStatistics();
    }

    @Override
    public void D0(f refreshLayout) {
        loadingMore = false;
        pageIndex += 1;
    }

    /**
     * Each state is checked before it is ended. The HUD is hidden here as well, so the HUD shown
     * in initView also disappears after the first response.
     */
    public void finishRefreshing() {
        if (refreshLayout.z())
            refreshLayout.q();
        if (refreshLayout.y())
            refreshLayout.l();
        hideProgressHud();
    }

    @Override
    public void showSignCounts(List<SignCountBean.DataBean> signCounts) {
        // A non-empty result replaces the displayed data, and the footer is hidden.
        if (signCounts != null && signCounts.size() > 0) {
            signList = signCounts;
            if (loadingMore) {
                adapter.S(signCounts);
            } else {
                adapter.f(signCounts);
            }
            footerView.setVisibility(View.GONE);
        } else {
            // An empty result with pageIndex 1 clears the list, hands it to the adapter and shows
            // the no-data layout. With pageIndex above 1, an empty result leaves the list as it
            // is.
            if (pageIndex == 1) {
                signList.clear();
                adapter.S(signList);
                adapter.P(R.layout.layout_no_data, recyclerView);
                footerView.setVisibility(View.GONE);
            }
        }
        finishRefreshing();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(String message) {
        // The message is shown as a toast, and the refresh UI is stopped so the spinner does not
        // stay up after a failure.
        ToastUtils.show(message);
        finishRefreshing();
    }

    @Override
    public void onMessage(String message) {
        // Hides the HUD before showing the login-conflict dialog with the server message; the
        // refresh state is not reset here.
        hideProgressHud();
        showLoginConflictDialog(message);
    }
}
