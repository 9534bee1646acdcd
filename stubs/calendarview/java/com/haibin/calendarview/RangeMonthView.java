// Stand-in for CalendarView's RangeMonthView (com.haibin.calendarview), which no registry serves: the month view a
// range-selecting calendar subclasses; its hooks are MonthView's.
package com.haibin.calendarview;

import android.content.Context;

public abstract class RangeMonthView extends MonthView {
    public RangeMonthView(Context context) {
        super(context);
    }
}
