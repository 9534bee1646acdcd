// Stand-in for CalendarView's MonthView (com.haibin.calendarview), which no registry serves: six weeks (Sunday first)
// around one month. Per day it calls, while the day is selected, the selection hook (whose result says whether the
// scheme is drawn too), the scheme hook for a day with a scheme, then the text hook. Shrunk hook names as the app's
// subclasses override them: r = onPreviewHook, z = onDrawSelected (isSelectedPre, isSelectedNext: whether the days
// before and after are selected too), y = onDrawScheme, A = onDrawText (isSelected, isSelectedPre, isSelectedNext).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {
    int year;
    int month;

    public MonthView(Context context) {
        super(context);
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        items.clear();
        b first = b.of(year, month, 1);
        int weekday = Calendar.utc(year, month, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;
        b start = first.plusDays(-weekday);
        for (int n = 0; n < 42; n++) {
            b day = start.plusDays(n);
            day.setCurrentMonth(day.getMonth() == month);
            items.add(day);
        }
        invalidate();
    }

    @Override
    int rowCount() {
        return 6;
    }

    @Override
    void preview() {
        r();
    }

    @Override
    void drawItem(Canvas canvas, b calendar, int x, int y, boolean selected, boolean pre, boolean next) {
        boolean hasScheme = false;
        boolean drawScheme = true;
        if (selected) {
            drawScheme = z(canvas, calendar, x, y, hasScheme, pre, next);
        }
        if (hasScheme && drawScheme) {
            y(canvas, calendar, x, y, hasScheme);
        }
        A(canvas, calendar, x, y, hasScheme, selected, pre, next);
    }

    protected abstract void r();

    protected abstract void A(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected,
            boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void y(Canvas canvas, b calendar, int x, int y, boolean hasScheme);

    protected abstract boolean z(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelectedPre,
            boolean isSelectedNext);
}
