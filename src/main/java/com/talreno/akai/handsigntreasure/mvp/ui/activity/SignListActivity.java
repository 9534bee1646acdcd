/*
 * Lists the current user's sign records ten per page through SignRecordPresenter and answers the
 * presenter through the SignRecordView methods. initView creates the presenter and asks for the
 * first page. initData wires the title buttons, the SmartRefreshLayout and the RecyclerView. Every
 * request goes through loadData2, which sends the shared pageNo and the time range returned by the
 * search screen. showSignRecords then uses isRefreshing, filterFlag and pageNo to choose between
 * adapter.S and adapter.f, and ends with finishLoading.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.e;
import com.scwang.smart.refresh.layout.c.g;
import com.talreno.akai.handsigntreasure.adapter.SignListAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.SignRecordView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignRecordPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: SignListActivity
 * @desc: 签署记录列表界面。
 * 包含操作：
 * - 下拉刷新
 * - 上拉加载更多（分页）
 * - 搜索（SignSearchActivity）、查看统计（SignStatisticsActivity）
 * @desc: 页面布局：activity_sign_list.xml，RecyclerView + SmartRefreshLayout
 */
public class SignListActivity extends BaseActivity implements View.OnClickListener, e, g, SignRecordView {
    /**
     * 布局顶部 标题栏
     */
    private TextView titleBack;
    private ImageView searchButton;
    private ImageView actionButton;

    /**
     * 刷新控件
     */
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;

    /**
     * RecyclerView与适配器
     */
    private RecyclerView recyclerView;
    /**
     * Starts as the list given to the adapter's constructor. showSignRecords points it at each
     * non-empty page it receives, and clears it on an empty first page.
     */
    private List<SignRecordBean.DataBean> dataList = new ArrayList<>();
    private SignListAdapter adapter;

    /**
     * The page number sent with every request, starting at 1. q sets it to 1, D0 adds 1,
     * onActivityResult sets it to 1, and showError takes back a failed D0 step.
     */
    private int pageNo = 1;

    /**
     * Set by q and cleared by D0. showSignRecords reads it to choose adapter.S, and showError
     * reads it to decide whether to step pageNo back.
     */
    private boolean isRefreshing = false;

    /**
     * Comes from the search screen's "selectedFlag" extra. When it is set, a page-1 answer goes to
     * adapter.S even though isRefreshing is false.
     */
    private boolean filterFlag;

    /**
     * Created in initView before the network check, so loadData2 from later callbacks finds a
     * presenter even when the first load was skipped.
     */
    private SignRecordPresenter presenter;
    /** The search's range (yyyy-MM-dd), null until a search returns: then every record is asked for. */
    private String selectedTimeBegin, selectedTimeEnd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_list;
    }

    /**
     * 配置刷新控件
     */
    private void initRefreshAndList() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        materialHeader = (MaterialHeader) findViewById(R.id.materialheader);

        refreshLayout.E(true);

        materialHeader.l(Color.rgb(25, 140, 255));

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);

        this.adapter = new SignListAdapter(this, this.dataList);
        this.recyclerView.setAdapter(this.adapter);
        // Bound after the adapter is set, because q and D0 go through loadData2 to
        // showSignRecords, which uses the adapter.
        bindRefreshListeners();
    }

    private void bindRefreshListeners() {
        this.refreshLayout.I(this);
        this.refreshLayout.H(this);
    }

    /**
     * 刷新
     */
    @Override
    public void q(f refreshLayout) {
        // Marks the coming answer as a refresh and goes back to page 1, so showSignRecords passes
        // it to adapter.S.
        this.isRefreshing = true;
        pageNo = 1;
        loadData2();
    }

    /**
     * 加载更多
     */
    @Override
    public void D0(f refreshLayout) {
        // Clears isRefreshing and moves pageNo forward, for example from 2 to 3, so that page's
        // answer goes to adapter.f.
        this.isRefreshing = false;
        pageNo++;
        loadData2();
    }

    /**
     * 加载完成，结束刷新状态
     */
    public void finishLoading() {
        if (this.refreshLayout.z())
            this.refreshLayout.q();
        if (this.refreshLayout.y())
            this.refreshLayout.l();
        hideProgressHud();
    }

    @Override
    public void showError(String msg) {
        // A failed load-more goes back a page, so the next attempt asks for it again.
        if (!this.isRefreshing && pageNo > 1) pageNo--;
        ToastUtils.show(msg);
    }

    @Override
    public void onMessage(String message) {
        hideProgressHud();
        showLoginConflictDialog(message);
    }

    @Override
    public void showEmpty() {
        hideProgressHud();

    }

    @Override
    public void showSignRecords(List<SignRecordBean.DataBean> records) {
        // Traced: the first load (isRefreshing false, filterFlag false, pageNo 1) goes to f. After
        // q it goes to S. After a search with filterFlag true, page 1 goes to S and page 2 from D0
        // goes to f.
        if (records != null && records.size() > 0) {
            this.dataList = records;
            if (this.isRefreshing || (this.filterFlag && this.pageNo == 1)) {
                this.adapter.S(records);
            } else {
                this.adapter.f(records);
            }
        } else {
            // An empty answer changes the list only on page 1: it clears the data, passes the
            // empty list to S and passes the no-data layout to P. An empty later page only ends
            // loading.
            if (this.pageNo == 1) {
                this.dataList.clear();
                this.adapter.S(this.dataList);
                this.adapter.P(R.layout.layout_no_data, this.recyclerView);
            }
        }
        finishLoading();

    }

    @Override
    public void initView() {
        presenter = new SignRecordPresenter(this);
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        PreferenceHelper.getInstance().getAccountInfo();
        showProgressHud();
        loadData2();
    }

    /**
     * 初始化
     * 初始化顶部标题栏按钮、点击事件，初始化刷新控件和 RecyclerView
     * 调用 initRefreshAndList() 完成列表和刷新控件的配置
     */
    @Override
    public void initData() {
        this.titleBack = (TextView) this.findViewById(R.id.app_title_back);

        this.searchButton = (ImageView) this.findViewById(R.id.app_title_action_img_search);
        this.actionButton = (ImageView) this.findViewById(R.id.app_title_action_img);

        this.titleBack.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.actionButton.setOnClickListener(this);

        this.initRefreshAndList();
    }

    /**
     * 从搜索界面返回时，读取筛选标记（filterFlag），
     * 并通过 loadData2() 重新请求第一页数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the startActivityForResult call in onClick. Any other request or
        // result code leaves the list unchanged.
        if (requestCode == 2 && resultCode == 2) {
            selectedTimeBegin = data.getStringExtra("selectedTimeBegin");
            selectedTimeEnd = data.getStringExtra("selectedTimeEnd");
            this.filterFlag = data.getBooleanExtra("selectedFlag", true);
            showProgressHud();
            this.pageNo = 1;
            loadData2();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.app_title_back:
                finish();
                break;
            case R.id.app_title_action_img_search:
                intent = new Intent(this, SignSearchActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.app_title_action_img:
                startPage(SignStatisticsActivity.class, null);
                break;
        }
    }

    /**
     * 请求第 pageNo 页的签署记录（搜索选定的时间范围内）
     */
    private void loadData2(){
        // The page size is fixed at 10, and the user id is read from PreferenceHelper on every
        // call.
        presenter.loadSignRecords(PreferenceHelper.getInstance().getUserId(), pageNo, 10, selectedTimeBegin, selectedTimeEnd);
    }

}
