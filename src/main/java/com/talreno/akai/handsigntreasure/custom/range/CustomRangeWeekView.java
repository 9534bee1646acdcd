/*
 * Week-row counterpart of the range month view. q() sets the radius and the stroke style, y()
 * strokes a circle, and z() fills bars and circles with j. A() picks the text paint the same way
 * the month view does, but it uses the fixed baseline s instead of an offset from y.
 */
package com.talreno.akai.handsigntreasure.custom.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeWeekView;
import com.haibin.calendarview.b;

public class CustomRangeWeekView extends RangeWeekView {

    private int radius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    @Override
    protected void q() {
        // Uses the same divide-then-multiply rounding as the month view, so a minimum of 50 gives
        // 20.
        radius = Math.min(r, q) / 5 * 2;
        i.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void y(Canvas canvas, b calendar, int x, boolean hasScheme) {
        int cx = (x + r / 2);
        // The vertical centre is q / 2 with no per-row offset, since this method receives no y.
        int top = q / 2;
        canvas.drawCircle(cx, top, radius, i);
    }

    @Override
    protected boolean z(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected, boolean isStart) {
        int w = (x + r / 2);
        int h = q / 2;

        // A selected start cell gets a full-width bar. A selected non-start cell gets a bar up to
        // its centre plus a circle there, which rounds the right end. An unselected start cell
        // gets a bar from the centre to the right edge plus a circle. Any other cell gets only the
        // circle. Bars are 2 * radius tall.
        if (isSelected) {
            if (isStart) {
                canvas.drawRect(x, h - radius, x + r, h + radius, j);
            } else {
                canvas.drawRect(x, h - radius, w, h + radius, j);
                canvas.drawCircle(w, h, radius, j);
            }
        } else {
            if (isStart) {
                canvas.drawRect(w, h - radius, x + r, h + radius, j);
            }
            canvas.drawCircle(w, h, radius, j);
        }

        return false;
    }

    @Override
    protected void A(Canvas canvas, b calendar, int x, boolean hasScheme, boolean isSelected) {

        // Every cell shares baseline s; only the horizontal position follows x.
        float cy = s;
        int cx = x + r / 2;
        boolean isAvailable = d(calendar);
        boolean isEnabled = !f(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, l);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? m : calendar.isCurrentMonth() && isAvailable && isEnabled ? k : d);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? m : calendar.isCurrentMonth() && isAvailable && isEnabled ? c_3 : d);
        }
    }


}
