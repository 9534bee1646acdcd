/*
 * Covers the view with eight light, semi-transparent grey copies of a watermark string, each
 * rotated 30 degrees counter-clockwise. The copies are placed on a grid measured in tenths of the
 * view's width and height.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talreno.akai.handsigntreasure.utils.DensityUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

public class WaterMarkView extends View {

    private String watermarkText;

    public WaterMarkView(Context context) {
        super(context);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Only stores the three values joined by three spaces and does not request a redraw, so the
     * text appears at the next onDraw.
     */
    public void setWatermark(String name, String idNo, String account) {
        watermarkText = name + "   " + idNo + "   " + account;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        LogUtils2.logErrorWithTag("水印onDraw", "width:" + width + "  height:" + height);
        TextPaint textPaint = new TextPaint();
        textPaint.setARGB(0x78, 0xC0, 0xC0, 0xC0);
        textPaint.setTextSize(DensityUtils.sp2px(16));
        textPaint.setAntiAlias(true);
        // The layout is three times the view's width so the string stays on one line unless it is
        // very long; the final true makes StaticLayout include font padding.
        StaticLayout myStaticLayout  = new StaticLayout(
                watermarkText, textPaint, 3 * width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        float[] translateX = new float[8];
        float[] translateY = new float[8];
        // width / 10 is integer division done before the float conversion; for example, a width of
        // 1085 gives an xunit of 108.
        float xunit = width / 10;
        float yunit = height / 10;
        // The first four copies sit at x 0 and the rest at 4 units, except the sixth, which sits
        // at 5 units; with a width of 1000 that is 0, 400 and 500 px.
        translateX[0] = 0;
        translateX[1] = translateX[0] + 0 * xunit;
        translateX[2] = translateX[0] + 0 * xunit;
        translateX[3] = translateX[0] + 0 * xunit;
        translateX[4] = translateX[0] + 4 * xunit;
        translateX[5] = translateX[0] + 5 * xunit;
        translateX[6] = translateX[0] + 4 * xunit;
        translateX[7] = translateX[0] + 4 * xunit;

        // Both columns use rows at 1, 4, 7 and 9.5 units; a height of 2000 gives 200, 800, 1400
        // and 1900 px.
        translateY[0] = 0 + yunit;
        translateY[1] = 4 * yunit;
        translateY[2] = 7 * yunit;
        translateY[3] = 19 * yunit / 2;
        translateY[4] = 0 + yunit;
        translateY[5] = 4 * yunit;
        translateY[6] = 7 * yunit;
        translateY[7] = 19 * yunit / 2;

        for (int i = 0; i < 8; i++) {
            // save and restore undo each translate and rotate, so every copy starts from the
            // untransformed canvas; rotate(-30) turns counter-clockwise around the translated
            // origin.
            canvas.save();
            canvas.translate(translateX[i], translateY[i]);
            canvas.rotate(-30);
            myStaticLayout.draw(canvas);
            canvas.restore();
        }
    }
}
