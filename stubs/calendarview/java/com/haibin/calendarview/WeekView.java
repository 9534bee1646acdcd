// Stand-in for CalendarView's WeekView (com.haibin.calendarview), which no registry serves: one week in a row, drawn
// like MonthView. The CalendarView stand-in shows month pages only: it keeps the week view class without showing it.
// Shrunk hook names as the app's subclasses override them: q = onPreviewHook, z = onDrawSelected (isSelectedPre,
// isSelectedNext), y = onDrawScheme, A = onDrawText.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    int rowCount() {
        return 1;
    }

    @Override
    void preview() {
        q();
    }

    @Override
    void drawItem(Canvas canvas, b calendar, int x, int y, boolean selected, boolean pre, boolean next) {
        boolean hasScheme = false;
        boolean drawScheme = true;
        if (selected) {
            drawScheme = z(canvas, calendar, x, hasScheme, pre, next);
        }
        if (hasScheme && drawScheme) {
            y(canvas, calendar, x, hasScheme);
        }
        A(canvas, calendar, x, hasScheme, selected);
    }

    protected abstract void q();

    protected abstract void y(Canvas canvas, b calendar, int x, boolean hasScheme);

    protected abstract boolean z(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelectedPre,
            boolean isSelectedNext);

    protected abstract void A(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected);
}
