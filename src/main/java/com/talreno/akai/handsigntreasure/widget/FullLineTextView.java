/*
 * Draws the text itself without TextView's layout. It breaks the text wherever the summed width of
 * individual characters would pass the content width, limits the result to maxLines with an
 * optional trailing ellipsis, and can centre the block vertically. Unless gravity is START, it
 * spreads the characters of full lines across the whole width. onDraw walks the text once to count
 * lines and again, with the same break rule, to draw each line through drawLine; super.onDraw is
 * never called.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FullLineTextView extends AppCompatTextView {

    /**
     * Built only in initPaint during construction, so later changes to text size, colour or
     * typeface do not reach it.
     */
    private Paint paint;
    private float lineSpacing;

    public FullLineTextView(Context context) {
        super(context);
        initPaint();
    }

    public FullLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FullLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getTextSize());
        paint.setColor(getCurrentTextColor());
        paint.setTypeface(getTypeface());
        lineSpacing = getLineSpacingExtra();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        float viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        float startX = getPaddingLeft();
        int gravity = getGravity();
        boolean centerVertical = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
        // Only exactly Gravity.START counts; LEFT, CENTER or END horizontal gravity all turn
        // justification on in drawLine.
        boolean startHorizontal = (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START;

        int maxLines = getMaxLines();
        TextUtils.TruncateAt ellipsize = getEllipsize();
        boolean hasMaxLines = maxLines > 0;
        boolean hasEllipsize = ellipsize == TextUtils.TruncateAt.END;

        // 计算行高
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Line height is descent minus ascent, without the font's extra leading.
        float lineHeight = metrics.descent - metrics.ascent;

        // 按行分割文本
        float lineWidth = 0;
        int lineCount = 0;
        int[] lineBreaks = new int[100]; // 假设最多100行
        int lineBreakCount = 0;
        // This first pass only counts lines: when adding a character passes viewWidth, that
        // character opens the next line. Example: viewWidth 100 with 30 px characters breaks
        // before the 4th, 7th and 10th characters, so 10 characters give 4 lines.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            float charWidth = paint.measureText(String.valueOf(ch));
            lineWidth += charWidth;
            if (lineWidth > viewWidth) {
                if (lineBreakCount < lineBreaks.length) {
                    lineBreaks[lineBreakCount] = i;
                }
                lineCount++;
                lineWidth = charWidth;
                lineBreakCount++;
            }
        }
        lineCount++;
        if (lineBreakCount < lineBreaks.length) {
            lineBreaks[lineBreakCount] = text.length();
        }

        // needEllipsize depends only on the line count; the dots are drawn only if ellipsize is
        // also END.
        boolean needEllipsize = hasMaxLines && lineCount > maxLines;
        int realMaxLines = needEllipsize ? maxLines : lineCount;
        // Example: lineHeight 40, spacing 10 and 3 lines give 3 × 40 + 2 × 10 = 140.
        float textHeight = lineHeight * realMaxLines + lineSpacing * (realMaxLines - 1);
        // Without CENTER_VERTICAL the block starts at the top padding; when centred, a 140 px
        // block in a 200 px content area starts 30 px lower.
        float startY = centerVertical ? (viewHeight - textHeight) / 2 : 0;
        startY += getPaddingTop();

        // 从第一行开始绘制
        float y = startY - metrics.ascent;
        lineWidth = 0;
        int drawnLines = 0;
        StringBuilder lineText = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            float charWidth = paint.measureText(String.valueOf(ch));
            lineWidth += charWidth;
            if (lineWidth > viewWidth) {
                // 绘制当前行
                if (drawnLines < realMaxLines) {
                    boolean lastLine = drawnLines == realMaxLines - 1;
                    boolean drawEllipsis = needEllipsize && lastLine && hasEllipsize;
                    drawLine(canvas, lineText.toString(), viewWidth, startX, y, startHorizontal, drawEllipsis, lastLine);
                }
                // 换行
                drawnLines++;
                // Drawing stops after realMaxLines lines, and any remaining characters are not
                // drawn.
                if (drawnLines >= realMaxLines) {
                    break;
                }
                lineText.setLength(0);
                lineText.append(ch);
                y += lineHeight + lineSpacing;
                lineWidth = charWidth;
            } else {
                lineText.append(ch);
            }
        }
        // 绘制最后一行
        if (lineText.length() > 0 && drawnLines < realMaxLines) {
            boolean lastLine = drawnLines == realMaxLines - 1;
            boolean drawEllipsis = needEllipsize && lastLine && hasEllipsize;
            drawLine(canvas, lineText.toString(), viewWidth, startX, y, startHorizontal, drawEllipsis, lastLine);
        }
    }

    private void drawLine(Canvas canvas, String lineText, float viewWidth, float startX, float startY, boolean startHorizontal, boolean needEllipsize, boolean lastLine) {
        float x = startX;

        // Keeps characters while their summed width stays within viewWidth minus the width of
        // "...", then appends the dots. Example: viewWidth 100, dots at 15 px and 10 px characters
        // keep 8 characters, since the 9th would reach 90 > 85.
        if (needEllipsize) {
            // 超出宽度截取
            float maxWidth = viewWidth - paint.measureText("...");
            StringBuilder sb = new StringBuilder();
            float curWidth = 0;
            for (int i = 0; i < lineText.length(); i++) {
                String chStr = String.valueOf(lineText.charAt(i));
                curWidth += paint.measureText(chStr);
                if (curWidth > maxWidth) {
                    break;
                }
                sb.append(chStr);
            }
            lineText = sb.append("...").toString();
        }

        int charCount = lineText.length();
        // Justification applies only to lines of more than one character that are neither
        // ellipsized nor the last drawn line, and only when gravity is not START; every other line
        // is drawn left-aligned in a single call.
        if (charCount > 1 && !startHorizontal && !needEllipsize && !lastLine) {
            // 逐个字绘制，字间距平均分配剩余宽度
            float charSpacing = (viewWidth - paint.measureText(lineText)) / (charCount - 1);
            for (int i = 0; i < charCount; i++) {
                String chStr = String.valueOf(lineText.charAt(i));
                canvas.drawText(chStr, x, startY, paint);
                x += paint.measureText(chStr) + charSpacing;
            }
        } else {
            // 直接绘制
            canvas.drawText(lineText, x, startY, paint);
        }
    }

}
