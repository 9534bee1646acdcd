/*
 * Lists the current user's signature records in pages of 10 for a date range of the last 7 or 30
 * days. A pull refresh, the range toggle and the initial load all request page 1, while D0
 * requests the next page. showSignRecords either replaces or extends cachedRecords, which is the
 * list the adapter was built with. It enables or disables further loading by comparing the first
 * record's TOTAL with the rows requested so far. showError rolls the page back after a failed
 * next-page load.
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
import com.talreno.akai.handsigntreasure.adapter.SignatureRecordAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.SignRecordView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignRecordPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.DateRangeUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

// 签署记录
public class SignatureRecordActivity extends BaseActivity implements View.OnClickListener, g,
        e, SignRecordView {

    private AppTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header;
    private RecyclerView recyclerView;
    private SignatureRecordAdapter adapter;
    private SignRecordPresenter recordService;
    private RadioGroup toggleGroup;
    private AccountInfoBean accountInfo;

    /**
     * records holds the latest response only; cachedRecords accumulates pages and backs the
     * adapter.
     */
    private List<SignRecordBean.DataBean> records = new ArrayList<>();
    private List<SignRecordBean.DataBean> cachedRecords = new ArrayList<>();

    private int page = 1;
    private int pageSize = 10;
    /**
     * Set to true by q and to false by D0. In showSignRecords, true means the list is replaced; in
     * showError, only false allows the page to be rolled back.
     */
    private boolean loadingMore = false;

    /**
     * A two-element start/end pair passed to the presenter as dateRange[0] and dateRange[1]. It
     * starts with argument 6, the same value the 7-day button uses.
     */
    String[] dateRange = DateRangeUtils.getRangeFromToday(6);

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature_record;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        recordService = new SignRecordPresenter(this);

        // Without a network neither the HUD nor a request is started, and accountInfo stays null
        // until loadRecords reads it.
        if (NetworkUtils.isNetworkUnavailable())
            return;

        accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        refreshData();
        loadRecords();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
        // Undoes the increment from D0 so that the next D0 asks for the same page. For example,
        // page 2 fails, page goes back to 1, and the next D0 requests 2 again.
        if (!loadingMore && page > 1) {
            page--;
        }
        finishRefreshing();
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureRecordActivity.this.finish();
            }
        });

        initViews();
        setupToggle();
    }

    private void loadRecords() {
        // Reads the account lazily, because initView skips reading it when the network is
        // unavailable.
        if (accountInfo == null) {
            accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        }
        recordService.loadSignRecords(accountInfo.getUserId(), page, pageSize,
                dateRange[0], dateRange[1]);
    }

    private void setupRefresh() {
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    private void setupToggle() {
        toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_7days) {
                    // Arguments 6 and 29 back the 7-day and 30-day buttons. The field is updated
                    // before reloading because loadRecords reads the field.
                    dateRange = DateRangeUtils.getRangeFromToday(6);
                    reloadWithDateRange(dateRange);
                } else if (checkedId == R.id.btn_30days) {
                    dateRange = DateRangeUtils.getRangeFromToday(29);
                    reloadWithDateRange(dateRange);
                }
            }
        });
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        header = findViewById(R.id.materialheader);

        refreshLayout.F(true);
        refreshLayout.E(true);
        header.l(Color.rgb(0x19, 0x8c, 0xff));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignatureRecordAdapter(this, cachedRecords);
        recyclerView.setAdapter(adapter);

        setupRefresh();
    }

    /**
     * The parameter shadows the field and is not read. loadRecords uses the field, which the
     * toggle listener has already updated. page is reset so that the new range starts from its
     * first page.
     */
    private void reloadWithDateRange(String[] dateRange) {
        refreshData();
        page = 1;
        loadRecords();
    }

    @Override
    public void q(f refreshLayout) {
        loadingMore = true;
        page = 1;
        loadRecords();
    }

    @Override
    public void D0(@NonNull f refreshLayout) {
        loadingMore = false;
        page++;
        loadRecords();
    }

    public void refreshData() {
        showKProHud();
    }

    public void finishRefreshing() {
        if (refreshLayout.z()) {
            refreshLayout.q();
        }
        if (refreshLayout.y()) {
            refreshLayout.l();
        }
        hideKProHud();
    }

    @Override
    public void showSignRecords(List<SignRecordBean.DataBean> records) {
        if (records != null && !records.isEmpty()) {
            this.records = records;
            // More pages are allowed only while TOTAL exceeds the rows requested so far. For
            // example, with TOTAL 25 and pageSize 10, page 2 gives 25 > 20 and loading stays on,
            // while page 3 gives 25 > 30, which is false, so loading is switched off.
            if (this.records.get(0).getTOTAL() > page * pageSize) {
                refreshLayout.E(true);
            } else {
                refreshLayout.E(false);
            }

            // A refresh or a first page replaces the accumulated rows; any other page is appended
            // to them.
            if (loadingMore || page == 1) {
                cachedRecords.clear();
                cachedRecords.addAll(this.records);
                adapter.S(cachedRecords);
            } else {
                cachedRecords.addAll(this.records);
                adapter.S(cachedRecords);
            }
        } else {
            // An empty first page clears the list and shows the no-data layout. An empty later
            // page leaves the shown rows untouched, and the page counter keeps its incremented
            // value.
            if (page == 1) {
                this.records.clear();
                adapter.S(this.records);
                adapter.P(R.layout.layout_no_data, recyclerView);
            }
        }
        finishRefreshing();
    }

    @Override
    public void showEmpty() {
        finishRefreshing();
    }

    @Override
    public void onMessage(String message) {
        // Hides the HUD before the login-conflict dialog; the refresh state is not reset here.
        hideKProHud();
        showLoginConflictDialog(message);
    }
}
