/*
 * Shows a paged list of signed records from SignFilesPresenter, filtered by keyword and an
 * optional date range. The pull-to-refresh and load-more callbacks adjust pageNum and isRefresh
 * before loadData sends a request with the fixed first argument "1". showFileList, showEmpty,
 * showError and onMessage take the result and all end in finishRefreshing. Date picks and events
 * update the filter fields and reload through refreshData, which here first checks that the view
 * and refreshLayout exist.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.CalendarView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.talreno.akai.handsigntreasure.adapter.DocumentSignedListAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.SignFileListView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFilesPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailSignedAct;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.DateFormatUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.widget.CalendarSelecteDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance acts as refresh listener, load-more listener and click listener, and is the view
 * the presenter is built with.
 */
public class DocumentSignedFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, SignFileListView {
    private int type;
    /**
     * Search text for every request: first taken from the activity's etSearch field, later
     * replaced by sign-record event content.
     */
    private String keyword;
    public static DocumentSignedFragment newInstance(String keyword, int type) {
        DocumentSignedFragment documentSignedFragment = new DocumentSignedFragment();
        documentSignedFragment.type = type;
        return documentSignedFragment;
    }

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header; //下拉刷新的样式
    private RecyclerView recyclerView;
    private DocumentSignedListAdapter adapter;
    /**
     * Passed to the adapter when it is built; showFileList later reassigns it to each response's
     * row list.
     */
    private List<SignFileBean> dataList = new ArrayList<>();
    private TextView filterTimeView;
    /**
     * Chosen range ends; null means no date filter, and loadData then sends empty date strings.
     */
    private com.haibin.calendarview.Calendar startDate, endDate;
    private LinearLayout topLayout;
    /**
     * pageNum counts from 1, and each request asks for pageSize rows, so page 2 covers rows 11 to
     * 20. isRefresh is true while the request in flight came from onRefresh.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean isRefresh = false;
    private SignFilesPresenter presenter;

    /**
     * Sets refreshLayout, adapter and recyclerView, which later methods use without null checks
     * except refreshData.
     */
    private void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        header = (MaterialHeader) view.findViewById(R.id.materialheader);
        refreshLayout.E(false);
        header.l(Color.rgb(25, 140, 255));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DocumentSignedListAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap is ignored when isNotFastClick returns false, which keeps a double tap
                // from opening two detail pages.
                if(!ClickUtils.isNotFastClick()) {
                    return;
                }
                // Casts the element at position back to SignFileBean, the type the adapter's list
                // was built with.
                SignFileBean dataBean = (SignFileBean) adapter.q().get(position);
                openDocDetail(dataBean);
            }
        });
    }

    /**
     * 跳转到文件详情页面
     */
    private void openDocDetail(SignFileBean dataBean) {
        // Unlike the refused list, no id is added; only the business GUID and the bean travel to
        // the detail page.
        Bundle bundle = new Bundle();
        bundle.putString("busGuid", dataBean.getBusinessGUID());
        bundle.putSerializable("dataBean", dataBean);
        activity.startPage(DocDetailSignedAct.class, bundle);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Does nothing until the view exists and initView has set refreshLayout, so an early event
        // or date pick cannot reach a null layout.
        if (getView() == null || refreshLayout == null) {
            return;
        }
        // Makes sure a presenter exists before the reload that follows.
        if (presenter == null) {
            presenter = new SignFilesPresenter(this);
        }
        refreshLayout.j();
    }

    /**
     * 弹出日历选择对话框
     */
    private void showDatePicker() {
        // Range picking with clearing; the current range, or nulls when none is set, is
        // preselected.
        CalendarSelecteDialog.Builder builder = new CalendarSelecteDialog.Builder(activity);
        builder.setRangeSelectMode(true);
        builder.setAllowClear(true);
        builder.setSelectedRange(startDate, endDate);
        builder.setInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public void onCalendarInterceptClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
            }

            // The upper bound is exclusive, so the start of tomorrow is blocked. A day whose millis
            // equal the lower bound is not blocked.
            @Override
            public boolean onCalendarIntercept(com.haibin.calendarview.Calendar calendar) {
                return calendar.getTimeInMillis() >= getMaxDate() || calendar.getTimeInMillis() < getMinDate();
            }
        });
        builder.setOnDateSelectedListener(new CalendarSelecteDialog.Builder.OnDateSelectedListener() {
            @Override
            public void onDateSelected(List<com.haibin.calendarview.Calendar> calendarList) {
                // A null or empty selection clears both ends, restores the default label and
                // reloads without a date filter.
                if (calendarList == null || calendarList.size() == 0) {
                    startDate = null;
                    endDate = null;
                    filterTimeView.setText(DateFormatUtils.getDateBeforeDays(6) + "-今天");
                    refreshData();
                    return;
                }
                // The first and last entries become the range ends; entries in between are
                // ignored.
                startDate = calendarList.get(0);
                endDate = calendarList.get(calendarList.size() - 1);
                // The label shows one date when both ends match, leaves out the end year when the
                // years match, as with year 2024, month 6, days 2 to 9 giving 2024年6月2日-6月9日, and
                // otherwise prints both dates in full.
                if (startDate.toString().equals(endDate.toString())) {
                    filterTimeView.setText(String.format("%d年%d月%d日", startDate.getYear(), startDate.getMonth(), startDate.getDay()));
                } else if (startDate.getYear() == endDate.getYear()) {
                    filterTimeView.setText(String.format("%d年%d月%d日-%d月%d日", startDate.getYear(), startDate.getMonth(), startDate.getDay(), endDate.getMonth(), endDate.getDay()));
                } else {
                    filterTimeView.setText(String.format("%d年%d月%d日-%d年%d月%d日", startDate.getYear(), startDate.getMonth(), startDate.getDay(), endDate.getYear(), endDate.getMonth(), endDate.getDay()));
                }
                refreshData();
            }
        });
        builder.show();
    }

    /**
     * 获取当前可选的最大日期
     */
    private long getMaxDate() {
        // Today's local midnight plus one day gives the exclusive upper bound, so today is the
        // last day that can be picked.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DAY_OF_YEAR, 1);

        return calendar.getTimeInMillis();
    }

    /**
     * 获取当前可选的最小日期
     */
    private long getMinDate() {
        // Today's midnight minus 365 days gives the lower bound, leaving 366 selectable days
        // including today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -365);

        return calendar.getTimeInMillis();
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        // Creating it here lets requests from the first refresh find a presenter.
        if (presenter == null) {
            presenter = new SignFilesPresenter(this);
        }

        initView(view);
        topLayout = (LinearLayout) view.findViewById(R.id.llTop);
        filterTimeView = (TextView) view.findViewById(R.id.tvFilterTime);
        filterTimeView.setOnClickListener(this);
        // Throws if the host activity has no EditText with id etSearch.
        keyword = ((EditText) getActivity().findViewById(R.id.etSearch)).getText().toString();
        // Default label while no range is set, also restored when the picker is cleared.
        filterTimeView.setText(DateFormatUtils.getDateBeforeDays(6) + "-今天");

    }

    /**
     * The final step of every result path, so hideProgress runs whether rows, nothing, an error or
     * a message came back; z and y decide whether q and l are called.
     */
    public void finishRefreshing() {
        if (refreshLayout.z()) {
            refreshLayout.q();
        }
        if (refreshLayout.y()) {
            refreshLayout.l();
        }
        hideProgress();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next page; showError undoes the step if that page fails to load.
        isRefresh = false;
        pageNum = pageNum + 1;
        loadData(type);
    }

    @Override
    public void showError(String errorMsg) {
        // A failed load-more returns to the last loaded page, so the same page is requested again.
        if (!isRefresh && pageNum > 1) {
            pageNum = pageNum - 1;
        }
        finishRefreshing();
    }

    @Override
    public void showEmpty() {
        finishRefreshing();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Calls j directly instead of refreshData, so the view and presenter checks there are
        // skipped; refreshLayout must already be set.
        refreshLayout.j();
    }

    @Override
    public void onMessage(String message) {
        finishRefreshing();
        showToast(message);
    }

    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    @Override
    public void showFileList(SignFileListBean.DataDTO dataBean) {
        // A null data object only shows the no-data layout; rows already shown stay in the list.
        if (dataBean == null) {
            finishRefreshing();
            adapter.P(R.layout.layout_no_data, recyclerView);
            topLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (dataBean.getRows() != null && dataBean.getRows().size() > 0) {
            dataList = dataBean.getRows();
            // Compares the total with the rows requested up to this page: total 15 on page 1 gives
            // 15 > 10, so D and E get true; on page 2, 15 > 20 is false.
            if (dataBean.getTotal() > pageNum * pageSize) {
                refreshLayout.D(true);
                refreshLayout.E(true);
            } else {
                refreshLayout.D(false);
                refreshLayout.E(false);
            }
            // Page 1 or a refresh goes through S with this page's rows, while later pages go
            // through f.
            if (isRefresh || pageNum == 1) {
                adapter.S(dataList);
            } else {
                adapter.f(dataList);
            }
            topLayout.setVisibility(View.VISIBLE);
        } else {
            // Only an empty first page clears the rows and shows the no-data layout; an empty
            // later page changes nothing before finishRefreshing.
            if (pageNum == 1) {
                dataList.clear();
                adapter.S(dataList);
                adapter.P(R.layout.layout_no_data, recyclerView);
                topLayout.setVisibility(View.VISIBLE);
            }
        }
        finishRefreshing();
    }

    @Override
    public void onClick(View v) {
        // The date label is the only view wired here, and fast repeat taps are dropped before the
        // picker opens.
        if (v.getId() == R.id.tvFilterTime) {
            if (!ClickUtils.isNotFastClick()) {
                return;
            }
            showDatePicker();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.logDebugWithTag("FragmentLifecycle", getClass().getSimpleName() + " onCreateView");

        // The layout must contain every id looked up in initView and initTitleBar.
        return inflater.inflate(R.layout.fragment_document_signed, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils2.logDebugWithTag("FragmentLifecycle", getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts paging at 1 and marks the request as a refresh, so showError keeps pageNum at 1
        // on failure.
        isRefresh = true;
        pageNum = 1;
        loadData(type);
    }

    private void loadData(int type) {
        if (presenter == null) {
            presenter = new SignFilesPresenter(this);
        }
        // Uses an empty userId when PreferenceHelper has no instance or its getUserId returns
        // null.
        String userId = "";

        if (PreferenceHelper.getInstance() != null) {
            userId = PreferenceHelper.getInstance().getUserId();
        }

        if (userId == null) {
            userId = "";
        }

        String startDateStr = "", endDateStr = "";
        if (startDate != null) {
            // Takes characters 4 to 5 of toString as the month and those from index 6 as the day,
            // so a toString ending 1107 gives year-11-07; an unset end stays empty.
            startDateStr = String.format("%d-%s-%s", startDate.getYear(), startDate.toString().substring(4, 6), startDate.toString().substring(6));
        }
        if (endDate != null) {
            endDateStr = String.format("%d-%s-%s", endDate.getYear(), endDate.toString().substring(4, 6), endDate.toString().substring(6));
        }
        // The literal "1" is sent first, where the refused list sends "3".
        presenter.loadSignFiles("1", userId, pageNum, pageSize, keyword, startDateStr, endDateStr);
    }

    @Override
    public void refresh(MyBean event) {
        // Events that arrive while the fragment is detached or has no view are ignored.
        if (!isAdded() || getView() == null) {
            return;
        }
        // The sign-record flag supplies new search text through its content; the other two
        // branches compare content, and the signed-tab branch reloads only while
        // getUserVisibleHint is true.
        if ("event_flag_sign_record".equals(event.getFlag())) {
            keyword = event.getContent();
            refreshData();
        } else if ("event_flag_refresh_after_sign".equals(event.getContent())) {
            refreshData();
        } else if ("event_flag_refresh_selected_doc_signed".equals(event.getContent()) && getUserVisibleHint()) {
            Log.d("文件列表获取成功!", "接收到event 点击已签署tab。isDataLoaded = "+ dataLoaded);
            refreshData();
        }
    }
}
