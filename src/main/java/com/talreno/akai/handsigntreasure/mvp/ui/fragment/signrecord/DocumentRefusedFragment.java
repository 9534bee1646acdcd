/*
 * Shows a paged list of refused sign records from SignFilesPresenter, filtered by a search keyword
 * and an optional date range. initTitleBar builds the views and the presenter. onRefresh and
 * onLoadMore set pageNum and isRefresh and call loadData, and the SignFileListView callbacks
 * showFileList, showEmpty, showError and onMessage receive the result, each ending in
 * finishRefreshing. The date picker and incoming events change startDate, endDate or keyword and
 * then go through refreshData. pageNum and isRefresh are shared between a request and its answer,
 * so the callbacks read the values set when the request was made.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord;

import android.graphics.Color;
import android.os.Bundle;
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
 * The fragment implements both refresh listener interfaces and the click listener, so one instance
 * serves the refresh layout and the date label.
 */
public class DocumentRefusedFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, SignFileListView {
    private SignFilesPresenter presenter;
    private int type;
    /**
     * Search text sent with each request; initTitleBar first reads it from the host activity's
     * etSearch field, and refresh replaces it with event content.
     */
    private String keyword;

    public static DocumentRefusedFragment newInstance(String keyword, int type) {
        DocumentRefusedFragment documentSignedFragment = new DocumentRefusedFragment();
        documentSignedFragment.type = type;
        return documentSignedFragment;
    }

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader header; //下拉刷新的样式
    private RecyclerView recyclerView;
    private DocumentSignedListAdapter adapter;
    /**
     * Handed to the adapter at construction; showFileList later points this field at each
     * response's rows.
     */
    private List<SignFileBean> dataList = new ArrayList<>();
    private TextView filterTimeView;
    /**
     * Range ends chosen in the picker; both null means no date filter, and loadData then sends
     * empty strings.
     */
    private com.haibin.calendarview.Calendar startDate, endDate;
    private LinearLayout topLayout;
    /**
     * pageNum counts from 1; with pageSize 10, page 3 covers rows 21 to 30. isRefresh records
     * whether the request in flight came from onRefresh rather than onLoadMore.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean isRefresh = false;

    /**
     * Must run before anything touches refreshLayout, adapter or recyclerView; initTitleBar calls
     * it before it reads any other view.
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
                // Returns early when isNotFastClick is false, so a quick second tap does not open
                // the detail page twice.
                if (!ClickUtils.isNotFastClick()) {
                    return;
                }
                // The element at position is cast to SignFileBean; the adapter was built from
                // dataList, which holds those beans.
                SignFileBean dataBean = (SignFileBean) adapter.q().get(position);
                openDocDetail(dataBean);
            }
        });
    }

    /**
     * 跳转到文件详情页面
     */
    private void openDocDetail(SignFileBean dataBean) {
        // The detail page gets the business GUID, the whole bean and id "3", the same value
        // loadData sends as the first argument of loadSignFiles.
        Bundle bundle = new Bundle();
        bundle.putString("busGuid", dataBean.getBusinessGUID());
        bundle.putSerializable("dataBean", dataBean);
        bundle.putSerializable("id", "3");
        activity.startPage(DocDetailSignedAct.class, bundle);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Has no check on the view, so refreshLayout must already be set by initView or this
        // throws NullPointerException.
        refreshLayout.j();
    }

    /**
     * 弹出日历选择对话框
     */
    private void showDatePicker() {
        // Range mode with clearing allowed; the current range, which is null when none is chosen,
        // is shown preselected.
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
                // A null or empty list means the range was cleared: the filter is dropped, the
                // label goes back to its default text and the list reloads.
                if (calendarList == null || calendarList.size() == 0) {
                    startDate = null;
                    endDate = null;
                    filterTimeView.setText(DateFormatUtils.getDateBeforeDays(6) + "-今天");
                    refreshData();
                    return;
                }
                // Only the first and last entries are kept as the range ends.
                startDate = calendarList.get(0);
                endDate = calendarList.get(calendarList.size() - 1);
                // The label depends on the range: a single day shows one date; within one year the
                // end year is left out, so year 2024, month 3, days 1 to 5 gives 2024年3月1日-3月5日;
                // across years both dates are shown in full.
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
        // Clears the time fields to today's local midnight and adds one day, giving the start of
        // tomorrow, so no day from tomorrow on can be picked.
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
        // The same midnight moved back 365 days; with the intercept this leaves 366 selectable
        // days, from that day through today.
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
        // Created only if absent; loadData repeats the check, so a request never runs without a
        // presenter.
        if (presenter == null) {
            presenter = new SignFilesPresenter(this);
        }
        initView(view);
        topLayout = (LinearLayout) view.findViewById(R.id.llTop);
        filterTimeView = (TextView) view.findViewById(R.id.tvFilterTime);
        filterTimeView.setOnClickListener(this);
        // The host activity must contain an EditText with id etSearch, or this line throws.
        keyword = ((EditText) getActivity().findViewById(R.id.etSearch)).getText().toString();
        // Default label while no range is chosen; onDateSelected restores it when the range is
        // cleared.
        filterTimeView.setText(DateFormatUtils.getDateBeforeDays(6) + "-今天");
    }

    /**
     * Every result callback ends here, so hideProgress runs after success, empty results, errors
     * and messages alike; each of the two layout calls runs only when its matching check returns
     * true.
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
        // A load-more asks for the next page; if it fails, showError steps pageNum back.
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
        // The first lazy load goes through the same path as a manual reload.
        refreshData();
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
        // A null data object shows the no-data layout and keeps the top bar visible, without
        // clearing the rows already shown.
        if (dataBean == null) {
            finishRefreshing();
            adapter.P(R.layout.layout_no_data, recyclerView);
            topLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (dataBean.getRows() != null && dataBean.getRows().size() > 0) {
            // From here dataList refers only to this page's rows, not to all rows loaded so far.
            dataList = dataBean.getRows();
            // More pages remain while total exceeds the rows requested so far: with total 25, page
            // 2 gives 25 > 20, so D and E get true; page 3 gives 25 > 30, so both get false.
            if (dataBean.getTotal() > pageNum * pageSize) {
                refreshLayout.D(true);
                refreshLayout.E(true);
            } else {
                refreshLayout.D(false);
                refreshLayout.E(false);
            }
            // A refresh or page 1 goes through S with the new rows; later pages go through f.
            if (isRefresh || pageNum == 1) {
                adapter.S(dataList);
            } else {
                adapter.f(dataList);
            }
            topLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty page 1 clears the list and shows the no-data layout; an empty later page
            // leaves the shown rows in place and only ends the loading state.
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
        // Only the date label has this listener; taps that come too close together are dropped.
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

        // Uses the same layout as the signed-list fragment, so every id looked up in initView and
        // initTitleBar must exist there.
        return inflater.inflate(R.layout.fragment_document_signed, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils2.logDebugWithTag("FragmentLifecycle", getClass().getSimpleName() + " onDestroyView");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1; isRefresh tells showFileList and showError that
        // this was not a load-more.
        isRefresh = true;
        pageNum = 1;
        loadData(type);
    }

    private void loadData(int type) {
        if (presenter == null) {
            presenter = new SignFilesPresenter(this);
        }
        // userId falls back to an empty string when PreferenceHelper has no instance or returns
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
            // Builds year-month-day text by taking characters 4 to 5 of toString as the month and
            // the rest from index 6 as the day; a toString with 03 and 05 there gives year-03-05.
            startDateStr = String.format("%d-%s-%s", startDate.getYear(), startDate.toString().substring(4, 6), startDate.toString().substring(6));
        }
        if (endDate != null) {
            endDateStr = String.format("%d-%s-%s", endDate.getYear(), endDate.toString().substring(4, 6), endDate.toString().substring(6));
        }
        // The literal "3" goes first and matches the id passed to the detail page.
        presenter.loadSignFiles("3", userId, pageNum, pageSize, keyword, startDateStr, endDateStr);
    }

    @Override
    public void refresh(MyBean event) {
        // The sign-record flag carries new search text in its content. The other two cases match
        // on content, and the refused-tab case reloads only while getUserVisibleHint is true.
        if ("event_flag_sign_record".equals(event.getFlag())) {
            keyword = event.getContent();
            refreshData();
        } else if ("event_flag_refresh_after_sign".equals(event.getContent())) {
            refreshData();
        } else if ("event_flag_refresh_selected_doc_refused".equals(event.getContent()) && getUserVisibleHint()) {
            refreshData();
        }
    }
}
