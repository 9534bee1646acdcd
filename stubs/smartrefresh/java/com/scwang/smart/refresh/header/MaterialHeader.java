// Stand-in for SmartRefreshLayout 2.x's MaterialHeader (com.scwang.smart.refresh.header), which no usable registry build
// serves: a round progress spinner that SmartRefreshLayout shows above its content while a refresh runs.
// Shrunk name as the app calls it: l = setColorSchemeColors.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MaterialHeader extends FrameLayout {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** setColorSchemeColors */
    public MaterialHeader l(int... colors) {
        if (colors != null && colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
        return this;
    }
}
