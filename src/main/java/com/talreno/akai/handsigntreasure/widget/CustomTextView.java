/*
 * A TextView that replaces the default drawing with its own. It walks the line breaks of the text
 * layout, draws every line but the last justified across the measured view width, and draws the
 * last line flush left or, with right gravity, flush right. Justification spreads the width left
 * over on a line evenly between its characters, drawing one character at a time. The baseline
 * field is shared by onDraw and drawJustifiedLine; onDraw resets it to the text size and moves it
 * down one line height after each line.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextView extends TextView {
    private int viewWidth; // 控件宽度
    private int baseline;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so every glyph comes from the drawText calls below.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        baseline = 0;
        baseline += getTextSize();
        Layout layout = getLayout();
        // Before the first layout pass there are no line breaks, so nothing is drawn.
        if (layout == null) return;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // For example, ascent -30 and descent 7.5 give ceil(37.5) = 38, and a multiplier of 1.2
        // with add 0 gives 45.6, truncated to 45.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Natural width of the line, which drawJustifiedLine subtracts from viewWidth to get
            // the space to share out.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            if (i < layout.getLineCount() - 1) {
                if (isJustifiableLine(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baseline, paint);
                }
            } else {
                // 最后一行不两端对齐
                if ((getGravity() & Gravity.RIGHT) == Gravity.RIGHT) {
                    int lineWidth = getWidth();
                    float x = paint.measureText(line);
                    // x is the view width minus the line's measured width, so the line ends at the
                    // right edge.
                    canvas.drawText(line, lineWidth - paint.measureText(line), baseline, paint);
                } else {
                    canvas.drawText(line, 0, baseline, paint);
                }
            }

            baseline += textHeight;
        }
    }

    // 行末两端对齐
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;
        int trimBeginning = 0;
        // Two leading ASCII spaces are drawn as one block and cut from the line, so they take no
        // share of the extra spacing.
        if (hasLeadingSpaces(lineStart, line)) {
            canvas.drawText("  ", x, baseline, getPaint());
            float spacingWidth = StaticLayout.getDesiredWidth("  ", getPaint());
            x += spacingWidth;
            line = line.substring(2);
        }

        // The gap count is taken before any leading ideographic spaces are drawn, and those
        // characters are taken out of it afterwards. For example, viewWidth 1000, lineWidth 940
        // and 31 characters give 30 gaps of 2 px each.
        int spaceCount = line.length() - 1;
        // 第一个中文空格
        if (line.length() > 2) {
            // A line starting with two ideographic spaces keeps that indent at natural width and
            // the loop starts after it; 20 characters then leave 19 - 2 = 17 stretched gaps.
            if (line.charAt(0) == '　' && line.charAt(1) == '　') {
                String spacing = line.substring(0, 2);
                float spacingWidth = StaticLayout.getDesiredWidth(spacing, getPaint());
                canvas.drawText(spacing, x, baseline, getPaint());
                x += spacingWidth;
                trimBeginning = 2;
            }
        }

        float spacing = (viewWidth - lineWidth) / (spaceCount - trimBeginning);
        for (int i = trimBeginning; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, baseline, getPaint());
            // Each character moves x on by its own width plus the shared gap.
            x += cw + spacing;
        }
    }

    // 以两个空格开始的行
    private boolean hasLeadingSpaces(int lineStart, String line) {
        // Needs more than three characters, so a line of two spaces and one character is not
        // treated as indented.
        if (line.length() > 3) {
            if (line.charAt(0) == ' ' && line.charAt(1) == ' ') {
                return true;
            }
        }
        return false;
    }

    // 判断是否应该进行两端对齐 最后一个字符不是换行符，就都是两端对齐
    private boolean isJustifiableLine(String line) {
        if (line == null || line.length() == 0 || line.charAt(line.length() - 1) == '\n') {
            return false;
        } else {
            return true;
        }
    }
}
