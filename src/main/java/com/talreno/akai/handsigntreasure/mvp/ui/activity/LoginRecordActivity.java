/*
 * Shows the current user's login records for the last 7 or 30 days as a paged list.
 * retryLoginRecord sends the page number, page size and date range to LoginRecordPresenter, and
 * showLoginRecords then replaces or extends list2, the list the adapter holds. q restarts at page
 * 1, D0 moves to the next page, and the radio group swaps the date range and reloads page 1.
 * showError steps the page back after a failed next page.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.e;
import com.scwang.smart.refresh.layout.c.g;
import com.talreno.akai.handsigntreasure.adapter.LoginRecordAdapter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginRecordPresenter;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginRecordView;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginRecordBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.DateRangeUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginRecordActivity extends BaseActivity implements View.OnClickListener, g, LoginRecordView, e {
    private AppTitleBar mAppTitleBar;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;
    private LoginRecordAdapter recordAdapter;

    private LoginRecordPresenter recordPresenter;
    private AccountInfoBean data;

    private List<LoginRecordBean.DataBean> list = new ArrayList<>();  //单页数据

    private List<LoginRecordBean.DataBean> list2 = new ArrayList<>();  //总列表

    /**
     * 1-based. showLoginRecords compares pageNo * pageSize against TOTAL.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    /**
     * Set to true by q and to false by D0. reloadRecords leaves it untouched.
     */
    private boolean isRefresh = false;

    private RadioGroup group;

    /**
     * The account is read lazily because initView skips reading it when the network is
     * unavailable. The date bounds come from the dateRange field.
     */
    private void retryLoginRecord() {
        if (data == null) data = PreferenceHelper.getInstance().getAccountInfo();
        recordPresenter.loadLoginRecords(data.getUserId(), pageNo, pageSize, dateRange[0], dateRange[1]);
    }

    /**
     * Starts at the 7-day range. The argument is one less than the day count in the button ids: 6
     * for btn_7days and 29 for btn_30days.
     */
    private String[] dateRange = DateRangeUtils.getRangeFromToday(6);

    @Override
    public void onClick(View view) {

    }

    @Override
    public void q(f refreshLayout) {
        // Going back to page 1 with isRefresh set makes the result replace list2.
        isRefresh = true;
        pageNo = 1;
        retryLoginRecord();
    }

    @Override
    public void D0(@NonNull f refreshLayout) {
        // Clearing isRefresh on a later page makes the result be appended to list2.
        isRefresh = false;
        pageNo += 1;
        retryLoginRecord();
    }

    @Override
    public void showLoginRecords(List<LoginRecordBean.DataBean> data) {
        if (data == null || data.isEmpty()) {
            // An empty result only matters on page 1, where the list is cleared and the no-data
            // layout is shown. An empty later page leaves list2 and pageNo as they are.
            if (pageNo == 1) {
                list.clear();
                recordAdapter.S(list);
                recordAdapter.P(R.layout.layout_no_data, recyclerView);
            }
        } else {
            list = data;
            // TOTAL is read from the first record of the page. With TOTAL 25 and pageSize 10, page
            // 2 gives 25 > 20 and passes true to E, while page 3 gives 25 > 30 and passes false.
            if (list.get(0).getTOTAL() > pageNo * pageSize) refreshLayout.E(true);
            else refreshLayout.E(false);
            // list2 is cleared and refilled rather than replaced, because it is the instance given
            // to the adapter. Page 1 or a refresh starts over, and a later page appends.
            if (isRefresh || pageNo == 1) {
                list2.clear();
                list2.addAll(list);
                recordAdapter.S(list2);
            } else {
                list2.addAll(list);
                recordAdapter.S(list2);
            }
        }
        finishLoading();
    }

    @Override
    public void showEmpty() {
        finishLoading();
    }

    @Override
    public void showError(String data) {
        // A failed load-more goes back to the last loaded page so the next attempt requests it again.
        if (!isRefresh && pageNo > 1) pageNo -= 1;
        ToastUtils.show(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_record;
    }

    public void showProgress() {
        showKProHud();
    }

    public void finishLoading() {
        if (refreshLayout.z()) refreshLayout.q();
        if (refreshLayout.y()) refreshLayout.l();
        hideKProHud();
    }

    @Override
    public void onMessage(String data) {
        // Hides the progress itself, since this path does not reach finishLoading.
        hideKProHud();
        showLoginConflictDialog(data);
    }

    @Override
    public void initView() {
        // The presenter is created before the network check so later loads can use it. With no
        // network, no first page is requested and data stays null.
        recordPresenter = new LoginRecordPresenter(this);
        if (NetworkUtils.isNetworkUnavailable()) return;
        data = PreferenceHelper.getInstance().getAccountInfo();
        showProgress();
        retryLoginRecord();
    }

    @Override
    public void initData() {
        mAppTitleBar = findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRecyclerView();
        initToggleGroup();
    }

    private void setRefresh() {
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    private void initToggleGroup() {
        group = findViewById(R.id.toggleGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.btn_7days) {
                    // The field is assigned before reloading because retryLoginRecord reads the
                    // field.
                    dateRange = DateRangeUtils.getRangeFromToday(6);
                    reloadRecords(dateRange);
                } else if (i == R.id.btn_30days) {
                    dateRange = DateRangeUtils.getRangeFromToday(29);
                    reloadRecords(dateRange);
                }
            }
        });
    }

    private void initRecyclerView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        materialHeader = findViewById(R.id.materialheader);
        refreshLayout.F(true);
        refreshLayout.E(true);
        materialHeader.l(Color.rgb(0X19, 0X8C, 0XFF));
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given list2, the same list that showLoginRecords fills.
        recordAdapter = new LoginRecordAdapter(this, list2);
        recyclerView.setAdapter(recordAdapter);
        setRefresh();
    }

    private void reloadRecords(String[] dateRange) {
        showProgress();
        // isRefresh keeps its last value here. It is pageNo == 1 that makes showLoginRecords
        // replace the list.
        pageNo = 1;
        retryLoginRecord();
    }
}
