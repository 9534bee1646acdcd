// Stand-in for CalendarView's DefaultMonthView (com.haibin.calendarview), which no registry serves: the month view used
// when none is given: a filled circle behind a selected day, today's number in its own colour.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public class DefaultMonthView extends MonthView {
    public DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected void r() {
    }

    @Override
    protected boolean z(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelectedPre,
            boolean isSelectedNext) {
        canvas.drawCircle(x + r / 2f, y + q / 2f, Math.min(r, q) / 5f * 2, j);
        return false;
    }

    @Override
    protected void y(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + r / 2f, y + q / 2f, Math.min(r, q) / 5f * 2, i);
    }

    @Override
    protected void A(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected,
            boolean isSelectedPre, boolean isSelectedNext) {
        boolean usable = d(calendar) && !f(calendar);
        canvas.drawText(String.valueOf(calendar.getDay()), x + r / 2f, y + s, isSelected ? l
                : calendar.isCurrentDay() ? m : calendar.isCurrentMonth() && usable ? c_3 : d);
    }
}
