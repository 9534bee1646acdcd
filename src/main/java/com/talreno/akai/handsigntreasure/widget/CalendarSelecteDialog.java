/*
 * Shows a bottom-sheet CalendarView for picking a date range or a single day and reports the
 * choice through OnDateSelectedListener. Everything lives in Builder. The constructor inflates the
 * layout and wires the clear, cancel and confirm buttons. Each setter changes the view or dialog
 * at once and returns the Builder for chaining, and show opens that same dialog. Range mode is on
 * from the start, both in the flag and in the view, and the flag decides which selection confirm
 * reads.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.briralia.handSignTreasure.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期（范围）选择弹窗，由 {@link Builder} 构建。
 */
public class CalendarSelecteDialog {

    public static class Builder {
        private final Dialog dialog;
        private final CalendarView calendarView;
        private final View clearView;
        /**
         * Must agree with the view's selection mode. setRangeSelectMode changes both together,
         * which is why the confirm handler can rely on this flag.
         */
        private boolean rangeSelectMode = true;
        private OnDateSelectedListener dateSelectedListener;

        public Builder(Context context) {
            dialog = new Dialog(context, R.style.EasyDialogStyle);
            View contentView = LayoutInflater.from(context).inflate(R.layout.layout_calendar_select_dialog, null);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.animation_bottom_menu);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            calendarView = contentView.findViewById(R.id.calendarView);
            calendarView.setSelectRangeMode();
            clearView = contentView.findViewById(R.id.tvCalendarClear);
            // Clear drops the view's range, closes the dialog and reports an empty list. Cancel,
            // by contrast, closes without calling the listener at all.
            clearView.setOnClickListener(v -> {
                calendarView.clearSelectRange();
                dialog.dismiss();
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(new ArrayList<>());
                }
            });
            contentView.findViewById(R.id.tvCalendarCancel).setOnClickListener(v -> dialog.dismiss());
            // Builds a new list on each tap. In range mode it copies the view's range, and no
            // range gives an empty list. Otherwise it adds the single selected day if there is
            // one. So an empty list can mean either a clear or nothing chosen.
            contentView.findViewById(R.id.tvCalendarConfirm).setOnClickListener(v -> {
                List<Calendar> selected = new ArrayList<>();
                if (rangeSelectMode) {
                    List<Calendar> range = calendarView.getSelectCalendarRange();
                    if (range != null) {
                        selected.addAll(range);
                    }
                } else if (calendarView.getSelectedCalendar() != null) {
                    selected.add(calendarView.getSelectedCalendar());
                }
                // As with clear, the dialog is dismissed before the callback.
                dialog.dismiss();
                if (dateSelectedListener != null) {
                    dateSelectedListener.onDateSelected(selected);
                }
            });
        }

        /** true：选择起止日期；false：选择单日 */
        public Builder setRangeSelectMode(boolean rangeSelectMode) {
            this.rangeSelectMode = rangeSelectMode;
            if (rangeSelectMode) {
                calendarView.setSelectRangeMode();
            } else {
                calendarView.setSelectSingleMode();
            }
            return this;
        }

        /** 是否显示“清除”，清除后回调空列表 */
        public Builder setAllowClear(boolean allowClear) {
            clearView.setVisibility(allowClear ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /** 已选范围，任一端为空时不预选 */
        public Builder setSelectedRange(Calendar start, Calendar end) {
            // Both ends are required. Passing only one leaves any earlier selection as it was.
            if (start != null && end != null) {
                calendarView.setSelectCalendarRange(start, end);
            }
            return this;
        }

        public Builder setInterceptListener(CalendarView.OnCalendarInterceptListener listener) {
            // Passed straight to the CalendarView; the Builder keeps no reference to it.
            calendarView.setOnCalendarInterceptListener(listener);
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.dateSelectedListener = listener;
            return this;
        }

        public void show() {
            dialog.show();
        }

        public interface OnDateSelectedListener {
            /** 选中的日期按先后排列，清除时为空列表 */
            void onDateSelected(List<Calendar> calendarList);
        }
    }
}
