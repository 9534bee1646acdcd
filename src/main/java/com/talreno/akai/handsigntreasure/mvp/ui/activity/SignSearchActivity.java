/*
 * Lets the user pick a start date and an end date in a calendar dialog and returns both as
 * yyyy-MM-dd strings in a result Intent. Tapping a date field sets pickerType and calls
 * showCalendarDialog, which inflates a new dialog and registers this activity as the calendar's
 * listener. The callback t checks a clicked date and stores it as the start or the end, depending
 * on pickerType. The end picker stays locked until a start date is accepted. submitSelection hands
 * both strings back to the caller and finishes.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.b;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.text.SimpleDateFormat;

// 签署查询
public class SignSearchActivity extends BaseActivity implements View.OnClickListener, CalendarView.p, CalendarView.m,
        CalendarView.j_2 {
    private TextView backButton, actionButton;
    private TextView beginTimeView, endTimeView;
    private CalendarView calendarView;
    private TextView monthDayView;
    private TextView yearView;
    private TextView lunarView;
    /**
     * The pattern pads months and days to two digits, so comparing two formatted strings gives the
     * same order as comparing the dates; the check against endTime in t relies on this.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private AlertDialog dialog2;              // 日历选择弹窗

    /**
     * Stays -1 until a date field is tapped. While it is -1, t still updates the labels and
     * beginCalendar but stores neither string.
     */
    private int pickerType = -1;              // 1: 选择开始时间, 2: 选择结束时间
    private String beginTime = "";
    private String endTime = "";
    /**
     * beginCalendar is the last date t accepted past the future-date check. It is set before the
     * start/end range checks, so it changes even when those checks reject the date. endCalendar is
     * a copy taken when a start date is accepted, and its being non-null unlocks the end picker.
     */
    private b beginCalendar, endCalendar;
    private String selectedDate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_search;
    }

    /**
     * Intentionally empty; all view lookups and listeners are set up in initData.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        backButton = findViewById(R.id.app_title_back);
        actionButton = findViewById(R.id.app_title_action);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        beginTimeView = findViewById(R.id.tvSelectedTimeBegin);
        endTimeView = findViewById(R.id.tvSelectedTimeEnd);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_title_back:
                this.finish();
                break;
            case R.id.app_title_action:
                if (ClickUtils.isNotFastClick()) {
                    submitSelection();
                }
                break;
            case R.id.tvSelectedTimeBegin:
                if (ClickUtils.isNotFastClick()) {
                    pickerType = 1;
                    showCalendarDialog();
                }
                break;
            case R.id.tvSelectedTimeEnd:
                if (ClickUtils.isNotFastClick()) {
                    // endCalendar is only assigned in t when pickerType is 1, so until a start
                    // date has been accepted this shows the "pick start time" prompt instead of
                    // opening the dialog.
                    if (endCalendar == null) {
                        ToastUtils.show("请选择开始时间");
                        return;
                    } else {
                        pickerType = 2;
                        showCalendarDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs both strings to be non-empty. The caller receives result code 2 with the extras
     * selectedTimeBegin, selectedTimeEnd and selectedFlag set to 1, so these keys and values must
     * match what the caller reads.
     */
    private void submitSelection() {
        if (TextUtils.isEmpty(beginTime)) {
            ToastUtils.show("请选择开始时间");
        } else if (TextUtils.isEmpty(endTime)) {
            ToastUtils.show("请选择结束时间");
        } else {
            Intent data = new Intent();
            data.putExtra("selectedTimeBegin", beginTime);
            data.putExtra("selectedTimeEnd", endTime);
            data.putExtra("selectedFlag", 1);
            setResult(2, data);
            this.finish();
        }
    }

    /**
     * Builds a fresh dialog and content view on every call and rebinds the calendar and label
     * fields to the new views. The header starts on the last accepted date if there is one,
     * otherwise on the calendar's current date with the label "今日".
     */
    private void showCalendarDialog() {
        View dialogContentView = LayoutInflater.from(this).inflate(R.layout.layout_calendar_dialog, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogContentView);
        dialogBuilder.setCancelable(true);

        // dialog2 always ends up pointing at the newest dialog, which is the one t dismisses after
        // accepting a date.
        if (dialog2 != null) {
            dialog2 = null;
        }
        dialog2 = dialogBuilder.create();
        dialog2.show();
        calendarView = dialogContentView.findViewById(R.id.calendarView);
        monthDayView = dialogContentView.findViewById(R.id.tv_month_day);
        yearView = dialogContentView.findViewById(R.id.tv_year);
        lunarView = dialogContentView.findViewById(R.id.tv_lunar);
        // The three listeners are attached to each newly inflated calendar view; without them the
        // header labels would not update and no date could be stored.
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        // Reopening the dialog jumps to and shows the last accepted date, whether it was accepted
        // as a start or an end.
        if (beginCalendar != null) {
            calendarView.l(beginCalendar.getYear(),
                    beginCalendar.getMonth(),
                    beginCalendar.getDay());
            yearView.setText(String.valueOf(beginCalendar.getYear()));
            int mYear = beginCalendar.getYear();
            monthDayView.setText(String.format("%s月%s日", beginCalendar.getMonth(), beginCalendar.getDay()));
            lunarView.setText(beginCalendar.getLunar());
        } else {
            yearView.setText(String.valueOf(calendarView.getCurYear()));
            int mYear = calendarView.getCurYear();
            monthDayView.setText(String.format("%s月%s日", calendarView.getCurMonth(), calendarView.getCurDay()));
            lunarView.setText("今日");
        }
    }

    @Override
    public void t(b calendar, boolean isClick) {
        monthDayView.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        yearView.setText(String.valueOf(calendar.getYear()));
        lunarView.setText(calendar.getLunar());
        int ear = calendar.getYear();
        if (isClick) {
            // 不支持选择未来日期
            long current = System.currentTimeMillis();
            // A date counts as future only if its millisecond time is after the current moment, so
            // today's date passes.
            if (calendar.getTimeInMillis() > current) {
                ToastUtils.show("时间不可晚于今天");
            } else {
                beginCalendar = calendar;
                selectedDate = dateFormat.format(calendar.getTimeInMillis());
                if (pickerType == 1) {
                    // If an end date exists and the new start sorts after it as a string, the
                    // start is refused and beginTime keeps its old value.
                    if (!TextUtils.isEmpty(endTime) && selectedDate.compareTo(endTime) > 0) {
                        ToastUtils.show("开始时间不可晚于结束时间");
                        return;
                    }
                    // Saves the accepted start so that the end branch can compare against it and
                    // so that onClick allows the end picker.
                    endCalendar = beginCalendar;
                    beginTimeView.setText(selectedDate);
                    beginTime = selectedDate;
                } else if (pickerType == 2) {
                    // 结束日期不能早于开始日期的校验
                    if (endCalendar.getTimeInMillis() > beginCalendar.getTimeInMillis()) {
                        ToastUtils.show("结束时间不可早于开始时间");
                        return;
                    }
                    endTimeView.setText(selectedDate);
                    endTime = selectedDate;
                }
                // Reached only after a date is stored; every rejection above returns or skips
                // this, so the dialog stays open for another choice.
                if (dialog2 != null && dialog2.isShowing()) {
                    dialog2.dismiss();
                }
            }

        }
    }

    @Override
    public void T0(b calendar) {
        ToastUtils.show(String.format("%s : OutOfRange", calendar));
    }

    @Override
    public void x(int year, int month) {
        Log.e("onMonthChange", "  -- " + year + "  --  " + month);
        b calendar = calendarView.getSelectedCalendar();
        lunarView.setVisibility(View.VISIBLE);
        yearView.setVisibility(View.VISIBLE);
        monthDayView.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
        yearView.setText(String.valueOf(calendar.getYear()));
        lunarView.setText(calendar.getLunar());
        int ear = calendar.getYear();
    }

    @Override
    public void y(int year) {
        monthDayView.setText(String.valueOf(year));
        Log.e("onYearChange", " 年份变化 " + year);
    }

    /**
     * Only delegates to the superclass; the dialog and listeners get no explicit cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
