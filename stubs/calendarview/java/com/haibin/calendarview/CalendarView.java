// Stand-in for CalendarView (com.haibin.calendarview), which no registry serves. Written from the app's call sites:
// a week bar over swipeable month pages (the month view class comes from the month_view attribute or setMonthView,
// made with its (Context) constructor), a range of usable days, and three ways of selecting:
// - default: one day is always selected (today at first; on paging to another month its 1st, or today);
// - single (setSelectSingleMode): no day is selected until one is tapped; paging keeps the selection;
// - range (setSelectRangeMode): the first tap starts a range, the next tap on or after it ends it (a tap before it
//   starts again), getSelectCalendarRange gives every day from start to end (only the start while no end is chosen);
// a day outside the range goes to the out-of-range callbacks, a day the intercept listener blocks goes to
// onCalendarInterceptClick, other taps select. Listeners are called on the main thread as the events happen.
// Shrunk names as the app calls them: l = scrollToCalendar; nested p (y) = OnYearChangeListener.onYearChange,
// m (t, T0) = OnCalendarSelectListener.onCalendarSelect / onCalendarOutOfRange, j_2 (x) = OnMonthChangeListener.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briralia.handSignTreasure.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {
    private static final String[] WEEK_LABELS = {"日", "一", "二", "三", "四", "五", "六"};

    /** OnYearChangeListener under its shrunk name. */
    public interface p {
        void y(int year);
    }

    /** OnCalendarSelectListener under its shrunk name. */
    public interface m {
        /** onCalendarOutOfRange */
        void T0(b calendar);

        /** onCalendarSelect */
        void t(b calendar, boolean isClick);
    }

    /** OnMonthChangeListener under its shrunk name. */
    public interface j_2 {
        void x(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    final int itemHeight;
    private final ViewPager pager;
    private Class<?> monthViewClass = DefaultMonthView.class;
    private Class<?> weekViewClass;
    private b minDay = b.of(1971, 1, 1);
    private b maxDay = b.of(2055, 12, 31);
    private boolean rangeMode;
    private boolean singleMode;
    private b selected;
    private b rangeStart;
    private b rangeEnd;
    private int shownYear;
    private int shownMonth;
    private p yearListener;
    private m selectListener;
    private j_2 monthListener;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarRangeSelectListener rangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (48 * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
            monthViewClass = loadClass(array.getString(R.styleable.CalendarView_month_view), monthViewClass);
            weekViewClass = loadClass(array.getString(R.styleable.CalendarView_week_view), null);
            array.recycle();
        }
        LinearLayout weekBar = new LinearLayout(context);
        for (String label : WEEK_LABELS) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.parseColor("#FF999999"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekBar.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 3 / 4));

        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new MonthAdapter());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * 6));
        selected = today();
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        pager.setCurrentItem(pageOf(shownYear, shownMonth), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthShown(position);
            }
        });
    }

    private static Class<?> loadClass(String name, Class<?> fallback) {
        if (TextUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("month/week view class not found: " + name, e);
        }
    }

    private static b today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return b.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private int pageOf(int year, int month) {
        return (year - minDay.getYear()) * 12 + month - minDay.getMonth();
    }

    private int pageCount() {
        return pageOf(maxDay.getYear(), maxDay.getMonth()) + 1;
    }

    private void onMonthShown(int position) {
        int months = minDay.getMonth() - 1 + position;
        int year = minDay.getYear() + months / 12;
        int month = months % 12 + 1;
        boolean yearChanged = year != shownYear;
        shownYear = year;
        shownMonth = month;
        if (!rangeMode && !singleMode && (selected.getYear() != year || selected.getMonth() != month)) {
            b now = today();
            selected = now.getYear() == year && now.getMonth() == month ? now : b.of(year, month, 1);
            if (selectListener != null) {
                selectListener.t(selected, false);
            }
        }
        if (yearChanged && yearListener != null) {
            yearListener.y(year);
        }
        if (monthListener != null) {
            monthListener.x(year, month);
        }
        refresh();
    }

    private void refresh() {
        for (int n = 0; n < pager.getChildCount(); n++) {
            pager.getChildAt(n).invalidate();
        }
    }

    boolean isInRange(Calendar calendar) {
        long day = calendar.epochDay();
        return day >= minDay.epochDay() && day <= maxDay.epochDay();
    }

    boolean isIntercepted(Calendar calendar) {
        return interceptListener != null && interceptListener.onCalendarIntercept(calendar);
    }

    boolean isRangeMode() {
        return rangeMode;
    }

    boolean isSelected(Calendar calendar) {
        if (!rangeMode) {
            return calendar.equals(selected);
        }
        if (rangeStart == null) {
            return false;
        }
        if (rangeEnd == null) {
            return calendar.equals(rangeStart);
        }
        long day = calendar.epochDay();
        return day >= rangeStart.epochDay() && day <= rangeEnd.epochDay();
    }

    void onItemClick(b calendar) {
        if (!isInRange(calendar)) {
            if (rangeMode) {
                if (rangeListener != null) {
                    rangeListener.onCalendarSelectOutOfRange(calendar);
                }
            } else if (selectListener != null) {
                selectListener.T0(calendar);
            }
            return;
        }
        if (isIntercepted(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (rangeMode) {
            boolean isEnd = rangeStart != null && rangeEnd == null && rangeStart.daysTo(calendar) >= 0;
            if (isEnd) {
                rangeEnd = calendar;
            } else {
                rangeStart = calendar;
                rangeEnd = null;
            }
            refresh();
            if (rangeListener != null) {
                rangeListener.onCalendarRangeSelect(calendar, isEnd);
            }
        } else {
            selected = calendar;
            if (calendar.getYear() != shownYear || calendar.getMonth() != shownMonth) {
                pager.setCurrentItem(pageOf(calendar.getYear(), calendar.getMonth()), false);
            }
            refresh();
            if (selectListener != null) {
                selectListener.t(calendar, true);
            }
        }
    }

    public void setOnYearChangeListener(p listener) {
        yearListener = listener;
    }

    public void setOnCalendarSelectListener(m listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(j_2 listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        refresh();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeListener = listener;
    }

    /** The month pages are made with this class's (Context) constructor; it must extend MonthView. */
    public void setMonthView(Class<?> cls) {
        monthViewClass = cls;
        pager.getAdapter().notifyDataSetChanged();
    }

    /** Kept only: this stand-in shows month pages. */
    public void setWeekView(Class<?> cls) {
        weekViewClass = cls;
    }

    /** Days outside this range cannot be selected; the pages run from its first to its last month. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth,
            int maxYearDay) {
        minDay = b.of(minYear, minYearMonth, minYearDay);
        maxDay = b.of(maxYear, maxYearMonth, maxYearDay);
        pager.getAdapter().notifyDataSetChanged();
        int page = Math.max(0, Math.min(pageCount() - 1, pageOf(shownYear, shownMonth)));
        pager.setCurrentItem(page, false);
    }

    /** Range mode: taps choose a start and an end day. */
    public void setSelectRangeMode() {
        rangeMode = true;
        singleMode = false;
        clearSelectRange();
    }

    /** Single mode: a tap selects a day; none is selected before. */
    public void setSelectSingleMode() {
        rangeMode = false;
        singleMode = true;
        selected = null;
        refresh();
    }

    /** Selects the days from start to end (end may be null: only the start) and shows the start's month. */
    public void setSelectCalendarRange(Calendar start, Calendar end) {
        rangeStart = b.from(start);
        rangeEnd = start == null ? null : b.from(end);
        if (rangeStart != null && rangeEnd != null && rangeStart.daysTo(rangeEnd) < 0) {
            rangeEnd = null;
        }
        if (rangeStart != null) {
            pager.setCurrentItem(pageOf(rangeStart.getYear(), rangeStart.getMonth()), false);
        }
        refresh();
    }

    /** Every day from the range's start to its end, the start alone while no end is chosen, or an empty list. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> days = new ArrayList<>();
        if (rangeStart == null) {
            return days;
        }
        if (rangeEnd == null) {
            days.add(rangeStart);
            return days;
        }
        int count = rangeStart.daysTo(rangeEnd);
        for (int n = 0; n <= count; n++) {
            days.add(rangeStart.plusDays(n));
        }
        return days;
    }

    public void clearSelectRange() {
        rangeStart = null;
        rangeEnd = null;
        refresh();
    }

    /** scrollToCalendar: shows the day's month, selects the day and reports it as not clicked. */
    public void l(int year, int month, int day) {
        b calendar = b.of(year, month, day);
        if (!isInRange(calendar)) {
            return;
        }
        selected = calendar;
        pager.setCurrentItem(pageOf(year, month), false);
        refresh();
        if (selectListener != null) {
            selectListener.t(calendar, false);
        }
    }

    public b getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view;
            try {
                view = (MonthView) monthViewClass.getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make month view " + monthViewClass, e);
            }
            view.delegate = CalendarView.this;
            int months = minDay.getMonth() - 1 + position;
            view.setMonth(minDay.getYear() + months / 12, months % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
