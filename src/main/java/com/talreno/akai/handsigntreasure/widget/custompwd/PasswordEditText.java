/*
 * Draws a fixed-length PIN entry as dots instead of text, in one of three layouts: an underline
 * per slot, a single rounded border split by dividers, or a row of filled boxes. The constructors
 * read XML attributes into the fields, build the paints from them and cap input length with a
 * filter. onSizeChanged then derives the slot geometry that all the draw helpers share. Text
 * arrives through append, deleteLast or setText. onTextChanged updates the dot count, fires the
 * verify or full listener once the length equals pwdLength, and triggers a redraw.
 */
package com.talreno.akai.handsigntreasure.widget.custompwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.briralia.handSignTreasure.R;

public class PasswordEditText extends AppCompatEditText {
    private int viewWidth;
    private int viewHeight;

    /**
     * Number of slots. It is also the maximum length given to the LengthFilter and the divisor for
     * slot geometry, so it must be positive.
     */
    private int pwdLength = 6;//密码个数
    /**
     * Mirrors the text length after each change; drawDots paints exactly this many dots.
     */
    private int currentLength = 0;//当前密码个数
    private PasswordVerifyListener verifyListener;//密码比对监听接口
    private PasswordFullListener fullListener;//密码完全接受监听接口
    private int dotSize = 12;//点的半径
    private RectF borderRect = new RectF();
    private int borderWidth = 2;//外框线宽度
    private int lineWidth = 1;//分割线的宽度，除外框线之外
    private int cornerRadius = 16;//圆角大小
    private int borderColor = Color.GRAY;//外框线的颜色
    private int lineColor = Color.GRAY;//分割线颜色
    private int dotColor = Color.BLACK;//点的颜色
    private int boxSpacing = 20;//方框之间的间隔，style为0或2时生效
    private String pwdString;//密码字符串
    private String verifyPassword;//要比较的密码字符串
    private Paint borderPaint, linePaint, dotPaint, boxPaint;
    private int style = 1;//style 0 为underline  1 为border
    private Context context;
    private int itemWidth;//每一个输入密码的宽度
    /**
     * Half a slot width, so slot i is centered at firstCenterX * (2i + 1), for example 50, 150,
     * 250 for slots 100 px wide.
     */
    private int firstCenterX; //第一个输入框的中心位置
    private int boxWidth;//每一个盒子的宽度
    private int centerY;//盒子距离顶点的高度



    public PasswordEditText(@NonNull Context context) {
        super(context);
        this.context = context;
        setAttribute(null);
        // setAttribute runs first because initPaints reads the colors and widths it may override,
        // and the length filter needs the final pwdLength.
        initPaints();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        //禁止显示光标
        setCursorVisible(false);
    }

    /**
     * [输入框的形式，style = 0 为underline  style = 1 为border，style = 2 为盒状]
     * */

    /**
     * 画下划线
     */
    private void drawUnderline(Canvas canvas) {

        for (int i = 0; i < pwdLength; i++) {
            // Slot center is half a slot plus i whole slots; with width 600 and 6 slots, i = 2
            // gives 50 + 100 * 2 = 250.
            float cx = (firstCenterX + viewWidth / pwdLength * i);
            float startX = cx - boxWidth / 2;
            // Both ends sit on the bottom edge of the view, so each underline is horizontal and
            // boxWidth long, centered on its slot.
            float startY = viewHeight;
            float endX = cx + boxWidth / 2;
            float endY = viewHeight;
            canvas.drawLine(startX, startY, endX, endY, linePaint);
        }
    }

    /**
     * 画盒子之间的竖线
     */
    private void drawDividers(Canvas canvas) {
        // Starting at 1 draws only the inner slot boundaries, giving pwdLength - 1 dividers; the
        // outer edges are left to the rounded border.
        for (int i = 1; i < pwdLength; i++) {
            // Insets each divider 12 px from the top and bottom edges.
            int len = 12;
            float startX, startY, stopX, stopY;
            startX = itemWidth * i;
            startY = len;
            stopX = itemWidth * i;
            stopY = viewHeight - len;
            canvas.drawLine(startX, startY, stopX, stopY, linePaint);
        }
    }

    /**
     * 画点
     */
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < currentLength; i++) {
            // Only the first currentLength slots get a dot, centered in its slot at mid-height
            // with radius dotSize.
            canvas.drawCircle(firstCenterX * (i + i + 1), centerY, dotSize, dotPaint);
        }
    }

    /**
     * 画盒的外框
     */
    private void drawRoundBorder(Canvas canvas) {
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
    }

    /**
     * 画每一个盒子
     */
    private void drawBoxes(Canvas canvas) {
        for (int i = 0; i < pwdLength; i++) {
            float cx = (firstCenterX + viewWidth / pwdLength * i);
            float left = cx - boxWidth / 2;
            // Boxes are squares of side boxWidth, centered vertically on centerY.
            float top = centerY - boxWidth / 2;
            float right = cx + boxWidth / 2;
            float bottom = centerY + boxWidth / 2;
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, boxPaint);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {

        //边框的画笔属性
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);

        //线的画笔属性
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);

        //点的画笔属性
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);//实心的点
        dotPaint.setColor(dotColor);
        dotPaint.setStrokeWidth(dotSize);

        //盒子的画笔属性
        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setAntiAlias(true);
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(Color.parseColor("#F5F5F5"));
        boxPaint.setStrokeWidth(borderWidth);

    }

    /**
     * Reads the styleable attributes by index, keeping each field's current value as the default
     * when an attribute is absent, then recycles the TypedArray.
     */
    private void setAttribute(AttributeSet attributeSet) {
        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.PasswordEditText);
        pwdLength = ta.getInt(6, pwdLength);
        cornerRadius = ta.getDimensionPixelOffset(9, cornerRadius);
        borderColor = ta.getColor(0, borderColor);
        lineColor = ta.getColor(4, lineColor);
        dotColor = ta.getColor(7, dotColor);
        borderWidth = ta.getDimensionPixelOffset(1, borderWidth);
        lineWidth = ta.getDimensionPixelOffset(5, lineWidth);
        dotSize = ta.getDimensionPixelOffset(3, dotSize);
        boxSpacing = ta.getDimensionPixelOffset(2, boxSpacing);
        dotColor = ta.getColor(7, dotColor);
        style = ta.getInt(8, style);

        ta.recycle();
    }


    /**
     * 追加密码
     */
    public void append(String str) {
        // Trims the text and refuses to grow past pwdLength; setText then re-enters onTextChanged.
        // A multi-character str that overshoots is cut by the length filter, so "12345" plus "67"
        // becomes "123456".
        String psw = getText().toString().trim();
        if (psw.length() >= pwdLength) {
            return;
        }
        psw = psw + str;
        setText(psw);
    }

    /**
     * 删除最后一个字符
     */
    public void deleteLast() {
        String psw = getText().toString().trim();
        if (TextUtils.isEmpty(psw)) {
            return;
        }
        // Drops one character; onTextChanged then lowers currentLength, which removes one dot.
        psw = psw.substring(0, psw.length() - 1);
        setText(psw);

    }

    /**
     * 获取密码字符串。
     */
    protected String getPwdString() {
        // Returns whatever onTextChanged last recorded; the value is null before any change is
        // recorded.
        return pwdString;
    }

    /**
     * 重写onDraw方法，在画布上画出不同的样式
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Any other style value draws nothing. Because super.onDraw is never called, the typed
        // characters themselves never appear.
        if (style == 0) {//底部下划线
            drawUnderline(canvas);
            drawDots(canvas);
        } else if (style == 1) {//边框样式
            drawRoundBorder(canvas);
            drawDividers(canvas);
            drawDots(canvas);
        } else if (style == 2) {//盒状
            drawBoxes(canvas);
            drawDots(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        //更新View的高度和宽度
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        viewWidth = w;
        viewHeight = h;
        // Example with w = 600, 6 slots and 20 px spacing: itemWidth is 100, firstCenterX is 50,
        // and boxWidth is (600 - 100) / 6 = 83 by integer division.
        itemWidth = viewWidth / pwdLength;
        firstCenterX = viewWidth / pwdLength / 2;
        centerY = viewHeight / 2;
        boxWidth = (viewWidth - boxSpacing * (pwdLength - 1)) / pwdLength;
        // Insets the border by half its stroke width, because a stroke straddles its path and
        // would otherwise be clipped at the view edges.
        borderRect.set(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
    }

    /**
     * 这里完成输入时圆点的变化
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Records the new text and length before notifying, so listeners and the next draw see the
        // current value.
        pwdString = text.toString();
        currentLength = text.length();

        // Verification takes precedence: when verifyPassword is set, a full entry goes only to
        // verifyListener and fullListener is not called.
        if (verifyPassword != null && currentLength == pwdLength) {
            if (TextUtils.equals(verifyPassword, pwdString))
                verifyListener.onMatch(pwdString);
            else
                verifyListener.onMismatch();
        } else if (fullListener != null && currentLength == pwdLength) {
            fullListener.onFull(pwdString);
        }
        // Redraws so the number of dots follows the text.
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 不作监听，始终设置为null
     */
    @Override
    public void setKeyListener(@Nullable KeyListener listener) {
        // Whatever listener is passed in, null is installed, so no KeyListener ever edits the
        // text; changes come only through append, deleteLast or setText.
        super.setKeyListener(null);
    }

    /**
     * 密码完全接受监听
     */
    public void setOnPasswordFullListener(PasswordFullListener listener) {
        this.fullListener = listener;
    }




    public PasswordEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttribute(attrs);
        initPaints();
        // Follows the same setup order as the one-argument constructor, here with the XML
        // attributes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        //禁止显示光标
        setCursorVisible(false);
    }


    /**
     * 密码完全接受监听接口
     */
    public interface PasswordFullListener {
        /**
         * Receives the entered text once its length reaches pwdLength and no verifyPassword is
         * set.
         */
        void onFull(String text);
    }



    /**
     * 密码比对监听接口
     */
    public interface PasswordVerifyListener {
        /**
         * onMatch gets the entered text when it equals verifyPassword; onMismatch is called for
         * any other full-length entry.
         */
        void onMatch(String text);

        void onMismatch();
    }

}
