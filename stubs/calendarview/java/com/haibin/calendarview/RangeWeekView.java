// Stand-in for CalendarView's RangeWeekView (com.haibin.calendarview), which no registry serves: the week view a
// range-selecting calendar subclasses; its hooks are WeekView's.
package com.haibin.calendarview;

import android.content.Context;

public abstract class RangeWeekView extends WeekView {
    public RangeWeekView(Context context) {
        super(context);
    }
}
