/*
 * Custom view that strokes a centred card-shaped frame and writes a message below it. getCardRect
 * is the one place the frame geometry is computed, so drawing and any caller asking for the
 * recognition area get the same box. showMessage replaces the text and its colour and invalidates,
 * so the next onDraw shows them.
 */
package com.seldebex.ocr_liveness_module.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 识别框覆盖层：居中画出身份证比例（85.6 x 54）的取景框，框下显示提示文字
 */
public class ScanOverlayView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String message = "";

    public ScanOverlayView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Uses the current size, so before layout both sides are 0 and the result is an empty Rect at
     * the origin.
     */
    public Rect getCardRect() {
        int w = getWidth() * 9 / 10;
        // Example: width 1000 gives w 900 and h 900 * 54 / 86 = 565 after integer division.
        int h = w * 54 / 86;
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public void showMessage(int resId, int color) {
        message = getContext().getString(resId);
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getCardRect();
        canvas.drawRect(rect, framePaint);
        // The baseline sits 60 px under the frame's bottom edge, and Align.CENTER centres the text
        // on the given x.
        canvas.drawText(message, getWidth() / 2f, rect.bottom + 60, textPaint);
    }
}
