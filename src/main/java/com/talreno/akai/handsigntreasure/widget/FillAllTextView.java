/*
 * Draws the TextView's text itself, wrapping it character by character to the content width,
 * limiting it to an XML maxLines value with a trailing ellipsis, and resizing its own height to
 * fit the lines. On each draw, onDraw copies the text, paint and content width into fields.
 * calculateLines then splits the text into paragraphs, wraps each with wrapText into wrappedText,
 * and applies ellipsizeText to the last kept line when truncating. onDraw finally draws the lines
 * one baseline apart, handing any line wider than the content to drawJustifiedLine through the
 * shared baseY field. onSizeChanged can only rewrap after a first draw has supplied the paint.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.ArrayList;

/**
 * Extends AppCompatTextView for its attributes, paint and Layout spacing values, but onDraw never
 * calls super.onDraw, so TextView's own text rendering is replaced rather than added to.
 */
public class FillAllTextView extends AppCompatTextView {
    /**
     * 内容宽
     */
    private int contentWidth;
    /**
     * base线y坐标
     */
    private int baseY;
    //要显示的字符串
    private StringBuffer text;
    /**
     * The view's own TextPaint from getPaint(), assigned on each onDraw; it is null until the
     * first draw, which is why onSizeChanged and calculateLines bail out before then.
     */
    private Paint paint;
    /**
     * Wrapped lines joined by \n and rebuilt by calculateLines; null until the first calculation
     * and set back to null in onSizeChanged.
     */
    private StringBuffer wrappedText = null;
    // 是否省略号显示
    private boolean truncated = false;
    // 最大显示行数
    private int maxLines = -1;
    // 上次通过setHeight请求的高度
    private int requestedHeight = -1;

    /**
     * Reads android:maxLines once from the XML attributes, giving -1 when it is absent, which
     * calculateLines treats as no limit; the field is not assigned anywhere else in this class.
     */
    public FillAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.maxLines});
        maxLines = a.getInt(0, -1);
        a.recycle();
    }

    /**
     * Rewrites wrappedText with the first visibleLines groups separated by \n, with no trailing
     * newline; the loop condition caps a count larger than groups.size(). wrappedText must already
     * exist, which calculateLines ensures.
     */
    private void joinLines(ArrayList<String> groups, int visibleLines) {
        wrappedText.setLength(0);
        for (int i = 0; i < visibleLines && i < groups.size(); i++) {
            if (i > 0) {
                wrappedText.append("\n");
            }
            wrappedText.append(groups.get(i));
        }
    }

    /**
     * 按内容宽度将文字折行，各行以\n连接
     */
    private String wrapText(String s) {
        // Null or empty input gives an empty string, which calculateLines turns into one blank
        // line.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        StringBuilder ret = new StringBuilder();
        int lineStart = 0;
        int len = s.length();
        // Greedy wrap: each line grows one character at a time until its measured width passes
        // contentWidth, then keeps all but the last added character. Example with 30 px characters
        // and contentWidth 100: "abcd" measures 120, so the line is "abc" and the next line starts
        // at "d".
        while (lineStart < len) {
            int sPos = lineStart;
            // lineStart moves past sPos first, so the inner search begins with a one-character
            // substring.
            lineStart++;
            int lineEnd = lineStart;
            // The inner loop stops at the first prefix that is too wide, or at len + 1 once the
            // whole remainder fits, in which case ePos becomes len.
            while (lineEnd <= len) {
                String sub = s.substring(sPos, lineEnd);
                float subWidth = paint.measureText(sub);
                if (subWidth > contentWidth) {
                    break;
                }
                lineEnd++;
            }
            int ePos;
            // lineEnd == lineStart means even the first character alone is wider than
            // contentWidth; it is still emitted by itself so the outer loop always advances and
            // cannot spin forever.
            if (lineEnd == lineStart) {
                ePos = lineEnd;
            } else {
                ePos = lineEnd - 1;
            }
            String subAvailableLine = s.substring(sPos, ePos);
            if (ret.length() > 0) {
                ret.append("\n");
            }
            ret.append(subAvailableLine);
            lineStart = ePos;
        }
        return ret.toString();
    }

    /*绘制平均分配间距文本*/
    private void drawJustifiedLine(Canvas canvas, int x, String lineText, float lineWidth, int lineIndex) {
        {
            // Draws the characters one at a time with equal gaps so the line ends exactly at the
            // right content edge. It works from the baseY that onDraw has already set, and onDraw
            // calls it only for a line wider than contentWidth.
            if (TextUtils.isEmpty(lineText))
                return;
            String sub;
            float textWidth;
            float spaceLen = 0;
            float startX = getPaddingLeft();
            //文本有缩进
            if (hasIndent(x, lineText)) {
                //缩进两字符2空格
                String indent = "  ";
                canvas.drawText(indent, startX, baseY, getPaint());
                startX += paint.measureText(indent);
                //去掉缩进后的文本
                if (lineText.length() >= 3) {
                    lineText = lineText.substring(3);
                }
            }
            if (TextUtils.isEmpty(lineText)) {
                return;
            }
            String ch;
            float chwidth;
            int i;
            int n = 0;
            if (lineText.length() > 2) {
                //前两个字符是全角空格缩进
                if (lineText.charAt(0) == 12288 && lineText.charAt(1) == 12288) {
                    ch = lineText.substring(0, 2);
                    chwidth = paint.measureText(ch);
                    canvas.drawText(ch, startX, baseY, getPaint());
                    startX += chwidth;
                    n = 2;
                }
            }
            sub = lineText.substring(n);
            if (sub.length() == 0)
                return;
            else if (sub.length() == 1) {
                canvas.drawText(sub, startX, baseY, getPaint());
                return;
            }

            textWidth = paint.measureText(sub);
            // Gap = (right content edge − current x − width of the remaining text) / number of
            // gaps. Example: paddingLeft 10, startX 10, contentWidth 100, five characters
            // measuring 120 gives (100 + 10 − 10 − 120) / 4 = −5, so the glyphs are squeezed
            // together.
            spaceLen = (contentWidth + getPaddingLeft() - startX - textWidth) / (sub.length() - 1);
            for (i = 0; i < sub.length(); i++) {
                ch = String.valueOf(sub.charAt(i));
                chwidth = paint.measureText(ch);
                canvas.drawText(ch, startX, baseY, getPaint());
                // The last character gets no trailing gap.
                if (i < sub.length() - 1) {
                    startX += (chwidth + spaceLen);
                }
            }
        }
    }

    /*省略号处理*/
    private String ellipsizeText(String source, int maxWidth) {
        // Gives "" when there is no room or when "..." alone does not fit; otherwise the result is
        // never wider than maxWidth.
        if (maxWidth <= 0) {
            return "";
        }
        float width = paint.measureText("...");

        if (width > maxWidth) {
            return "";
        }
        if (TextUtils.isEmpty(source)) {
            return "...";
        }

        int n = source.length();
        // Drops characters from the end until prefix + "..." fits. Example: 10 px characters,
        // "..." at 15 px, maxWidth 100 and a 10-character source: n = 10 gives 115, n = 9 gives
        // 105, and n = 8 gives 95, the first fit. At n = 0 it gives "..." alone, which already
        // passed the width check.
        for (; n >= 0; n--) {
            String trimmed = source.substring(0, n) + "...";
            if (paint.measureText(trimmed) <= maxWidth) {
                return trimmed;
            }
        }
        return "...";
    }

    /*是否首行缩进2个字符长度*/
    private boolean hasIndent(int indent, String lineText) {
        //多于3个字符且以两个空格开头才算缩进
        return lineText.length() > 3 && lineText.charAt(0) == ' ' && lineText.charAt(1) == ' ';
    }

    /*计算折行后要显示的文本*/
    public void calculateLines() {
        // Starts from a fresh empty buffer, so every early return below leaves wrappedText empty
        // rather than null, and onDraw then sizes the view for a single blank line.
        wrappedText = new StringBuffer();
        truncated = false;
        if (text == null || paint == null)
            return;
        if (contentWidth <= 0)
            return;
        String s = text.toString();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        //分割文字
        String[] paragraphs = s.split("\n", -1);
        ArrayList<String> groups = new ArrayList<String>();
        for (String p : paragraphs) {
            if (TextUtils.isEmpty(p)) {
                groups.add("");
                continue;
            }
            String r = wrapText(p);
            if (TextUtils.isEmpty(r)) {
                groups.add("");
                continue;
            }
            String[] strs = r.split("\n", -1);
            for (String s2 : strs) {
                groups.add(s2);
            }
        }
        // maxLines of zero or less, including the -1 default, means no limit.
        if (maxLines <= 0) {
            joinLines(groups, groups.size());
        } else {
            LogUtils2.logError("caculateChangeLine maxLines = " + maxLines);
            //限制行数显示
            boolean hasMaxLines = maxLines > 0 && maxLines != Integer.MAX_VALUE;
            boolean hasSetEllipsize = getEllipsize() == TextUtils.TruncateAt.END;
            if (!hasMaxLines) {
                joinLines(groups, groups.size());
            } else {
                if (groups.size() <= maxLines) {
                    joinLines(groups, groups.size());
                } else {
                    // Lines are cut only when ellipsize is END; with any other ellipsize setting
                    // every wrapped line is kept, even past maxLines.
                    if (hasSetEllipsize) {
                        truncated = true;
                        for (int i = 0; i < maxLines; i++) {
                            if (i > 0) {
                                wrappedText.append("\n");
                            }
                            String line = groups.get(i);
                            if (i == maxLines - 1) {
                                // The kept line already fits contentWidth, so ellipsizeText drops
                                // trailing characters until the line plus "..." fits.
                                line = ellipsizeText(line, contentWidth);
                            }
                            wrappedText.append(line);
                        }
                    } else {
                        joinLines(groups, groups.size());
                    }
                }
            }
        }
    }

    /*绘制文本，超出内容宽度的行两端对齐
     * 该方法已重写，将自己计算文本宽度
     * */
    @Override
    protected void onDraw(Canvas canvas) {
        String s = getText() == null ? "" : getText().toString();
        // The paint is reconfigured from the current TextView state on every draw so that changes
        // to colour, size and typeface take effect; calculateLines and the drawing helpers all
        // measure with it.
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.drawableState = getDrawableState();
        paint = textPaint;
        //文字宽度 = 控件宽度 - padding
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (contentWidth <= 0) {
            return;
        }
        // Copies the current text into the field that calculateLines reads.
        text = new StringBuffer(s);
        truncated = false;
        this.calculateLines();
        if (wrappedText == null) {
            return;
        }
        // The TextView Layout is used only for its spacing multiplier and extra spacing; without
        // one, nothing is drawn.
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        final float lineSpacingAdd = layout.getSpacingAdd();
        final float lineSpacingMultiplier = layout.getSpacingMultiplier();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line advance = font box height × multiplier + extra. Example: top −30, bottom 8,
        // multiplier 1.2, extra 4 gives 38 × 1.2 + 4 = 49.6 px.
        final float height = (fm.bottom - fm.top) * lineSpacingMultiplier + lineSpacingAdd;
        String[] groups = wrappedText.toString().split("\n", -1);
        int realLines = groups.length;
        //重新调整控件的高度
        if (realLines > 0) {
            // setHeight requests a new layout and redraw, so requestedHeight remembers the last
            // request and the call is made only when the needed height changes. Example: 3 lines
            // at 49.6 px plus padding 10 + 10 gives (int) 148.8 + 20 = 168.
            int newHeight = (int) (realLines * height) + getPaddingTop() + getPaddingBottom();
            if (newHeight != requestedHeight) {
                requestedHeight = newHeight;
                setHeight(newHeight);
            }
        }
        // ascent is negative, so the first baseline sits |ascent| below the top padding. Every
        // line, empty or not, then moves the baseline down by the truncated line height.
        baseY = (int) (getPaddingTop() - fm.ascent);
        for (int i = 0; i < groups.length; i++) {
            String line = groups[i];
            if (TextUtils.isEmpty(line)) {//当前行为空
                baseY += (int) height;
                continue;
            }
            float lineWidth = paint.measureText(line);
            //省略显示时的最后一行
            if (truncated && i == groups.length - 1) {
                canvas.drawText(line, getPaddingLeft(), baseY, paint);
            } else {
                //超过内容宽度
                if (lineWidth > contentWidth) {
                    drawJustifiedLine(canvas, getPaddingLeft(), line, lineWidth, i);
                } else {
                    canvas.drawText(line, getPaddingLeft(), baseY, paint);
                }
            }
            baseY += (int) height;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // onSizeChanged 在Draw之前被调用的
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Before the first draw, paint is null and nothing is computed. After that, the lines are
        // rewrapped for the new width and a redraw is requested, and onDraw recomputes them as
        // well.
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        if (contentWidth <= 0 || paint == null) {
            return;
        }
        wrappedText = null;
        truncated = false;
        if (text != null)
            this.calculateLines();
        invalidate();
    }
}
