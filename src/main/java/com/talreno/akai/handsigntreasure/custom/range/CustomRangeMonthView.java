/*
 * Paints each cell of a month grid for range selection. r() sets paint styles and colours and the
 * shared circle radius. y() strokes a circle, z() fills a rectangle whose colour depends on
 * selection and range, and A() draws the day number with a paint chosen from selection, scheme and
 * the day's state. All geometry comes from the inherited fields r, q and s.
 */
package com.talreno.akai.handsigntreasure.custom.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.RangeMonthView;
import com.haibin.calendarview.b;

public class CustomRangeMonthView extends RangeMonthView {

    /**
     * Assigned only in r(), so it stays 0 until r() has run.
     */
    private int radius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    @Override
    protected void r() {
        // Division runs before the multiply, so min(r, q) = 100 gives 100 / 5 * 2 = 40, and any
        // minimum under 5 gives 0.
        radius = Math.min(r, q) / 5 * 2;
        i.setStyle(Paint.Style.STROKE);
        c_3.setFakeBoldText(false);
        d.setColor(0xFFe1e1e1);
        d.setFakeBoldText(false);
        k.setFakeBoldText(false);
        l.setFakeBoldText(false);
        m.setColor(Color.parseColor("#FF4987EE"));
        m.setFakeBoldText(false);
    }

    @Override
    protected void A(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange, boolean isEndpoint) {
        float cy = y + s;
        // The horizontal centre is x plus half of r; for example x = 200 and r = 120 give 260.
        int cx = x + r / 2;
        boolean isAvailable = d(calendar);
        boolean isEnabled = !f(calendar);
        // A selected day is drawn twice with l. The first pass uses whatever colour l already
        // holds. The second pass recolours l first: #FF333333 for an in-range endpoint, white for
        // every other selected case.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, l);
            if (isInRange) {
                if (isEndpoint) {
                    l.setColor(Color.parseColor("#FF333333"));
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, l);
                } else {
                    l.setColor(Color.parseColor("#FFFFFFFF"));
                    canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, l);
                }
            } else {
                l.setColor(Color.parseColor("#FFFFFFFF"));
                canvas.drawText(String.valueOf(calendar.getDay()), cx, cy, l);
            }
        } else if (hasScheme) {
            // m is used for the current day. Otherwise k is used when the day is in the current
            // month, d(calendar) is true and f(calendar) is false; every remaining day falls back
            // to d.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? m : calendar.isCurrentMonth() && isAvailable && isEnabled ? k : d);
        } else {
            // Same choice as the scheme branch, with c_3 in place of k.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? m : calendar.isCurrentMonth() && isAvailable && isEnabled ? c_3 : d);
        }
    }

    @Override
    protected void y(Canvas canvas, b calendar, int x, int y, boolean hasScheme) {
        int cx = (x + r / 2);
        int cy = y + q / 2;
        canvas.drawCircle(cx, cy, radius, i);
    }


    @Override
    protected boolean z(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange) {

        int cx = (x + r / 2);
        int cy = y + q / 2;

        // All three rectangles span height q around the cell middle and run from x to about x + r,
        // so they differ only in colour: light for in-range, blue otherwise. The non-range case
        // ends at x + 2 * (r / 2); for example r = 121 ends at x + 120.
        if (isSelected) {
            if (isInRange) {
                j.setColor(Color.parseColor("#FFD8E2FD"));
                canvas.drawRect(x, cy - q / 2, x + r, cy + q / 2, j);
            } else {
                j.setColor(Color.parseColor("#FF4987EE"));
                canvas.drawRect(x, cy - q / 2, cx + r / 2, cy + q / 2, j);
            }
        } else {
            j.setColor(Color.parseColor("#FF4987EE"));
            canvas.drawRect(x + r / 2 - r / 2, cy - q / 2, x + r, cy + q / 2, j);
        }

        return false;
    }


}
