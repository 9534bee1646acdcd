/*
 * Badge TextView that paints a filled circle, red unless setBackgroundColor changes it, behind its
 * text and forces itself square so the circle fills the view.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/*通用的小圆点 显示未读消息的数量*/
public class TipNumberView extends AppCompatTextView {
    private Paint circlePaint;
    PaintFlagsDrawFilter drawFilter;

    public TipNumberView(Context context) {
        this(context, null);
    }

    public TipNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint();
        circlePaint.setColor(Color.RED);
        circlePaint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * The int is converted to a string first because setText(int) would treat it as a string
     * resource id.
     */
    public void setNotifiText(int text) {
        this.setText(text + "");
    }

    public void setNotifiText(String text) {
        this.setText(text);
    }

    /**
     * Recolours only the circle; super is not called, so the view's real background stays
     * unchanged.
     */
    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The PaintFlagsDrawFilter clears no flags and sets anti-aliasing and bitmap filtering for
        // drawing on this canvas.
        canvas.setDrawFilter(drawFilter);
        // After onMeasure the view is square, so radius = max(w/2, h)/2 = w/2. A 40×40 view gets a
        // 20 px circle centred at (20, 20), drawn before super.draw so the text lands on top.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth() / 2, getHeight()) / 2, circlePaint);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置固定宽高，否则圆点无效
        int width = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(width, width);
    }
}
