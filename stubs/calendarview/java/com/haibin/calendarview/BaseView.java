// Stand-in for CalendarView's BaseView (com.haibin.calendarview), which no registry serves: the base of the month and
// week views. It lays the days out in a grid of equal cells, calls the subclass's drawing hooks for each day, and
// hands taps to the CalendarView. Shrunk field names as the app's subclasses use them: r = item width, q = item
// height, s = text baseline, paints c_3 = current month text, d = other month text, i = scheme, j = selected,
// k = scheme text, l = selected text, m = today's text; methods d = isInRange, f = onCalendarIntercept.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected int r;
    protected int q;
    protected float s;
    protected Paint c_3 = textPaint(0xFF333333);
    protected Paint d = textPaint(0xFFE1E1E1);
    protected Paint i = fillPaint(0xFF4987EE);
    protected Paint j = fillPaint(0xFF4987EE);
    protected Paint k = textPaint(0xFF333333);
    protected Paint l = textPaint(Color.WHITE);
    protected Paint m = textPaint(0xFFE84C3D);

    CalendarView delegate;
    final List<b> items = new ArrayList<>();
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getContext().getResources().getDisplayMetrics()));
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** isInRange: whether the day lies within the CalendarView's range. */
    protected boolean d(b calendar) {
        return delegate == null || delegate.isInRange(calendar);
    }

    /** onCalendarIntercept: whether the intercept listener blocks the day. */
    protected boolean f(b calendar) {
        return delegate != null && delegate.isIntercepted(calendar);
    }

    abstract int rowCount();

    /** Calls the subclass's preview hook. */
    abstract void preview();

    /** Calls the subclass's hooks for one day. */
    abstract void drawItem(Canvas canvas, b calendar, int x, int y, boolean selected, boolean pre, boolean next);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = rowCount() * (delegate != null ? delegate.itemHeight : dp(56));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        r = getWidth() / 7;
        q = getHeight() / rowCount();
        Paint.FontMetrics metrics = c_3.getFontMetrics();
        s = q / 2f - (metrics.ascent + metrics.descent) / 2f;
        preview();
        for (int index = 0; index < items.size(); index++) {
            b calendar = items.get(index);
            boolean selected = delegate != null && delegate.isSelected(calendar);
            boolean pre = selected && delegate.isRangeMode() && delegate.isSelected(calendar.plusDays(-1));
            boolean next = selected && delegate.isRangeMode() && delegate.isSelected(calendar.plusDays(1));
            drawItem(canvas, calendar, (index % 7) * r, (index / 7) * q, selected, pre, next);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < dp(10) && Math.abs(event.getY() - downY) < dp(10)) {
                    performClick();
                    b calendar = itemAt(event.getX(), event.getY());
                    if (calendar != null && delegate != null) {
                        delegate.onItemClick(calendar);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The day under the given point, or null. */
    private b itemAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / (float) rowCount()));
        int index = row * 7 + column;
        return column >= 0 && column < 7 && index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
