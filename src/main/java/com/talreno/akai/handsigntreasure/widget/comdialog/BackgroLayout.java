/*
 * Paints a LinearLayout with a rounded-rectangle GradientDrawable whose color and corner radius
 * can be changed after construction. Every constructor and each setter calls applyBackground,
 * which builds a new drawable from the given color and radius and replaces the view's background.
 * The two fields hold the last values so that changing one keeps the other.
 */
package com.talreno.akai.handsigntreasure.widget.comdialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BackgroLayout extends LinearLayout {

    private int baseColor;
    private float cornerRadius;

    public BackgroLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BackgroLayout(Context context) {
        super(context);
        initBackground();
    }

    @TargetApi(11)
    public BackgroLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground();
    }

    private void initBackground() {
        int defaultColor = Color.parseColor("#b1000000");
        baseColor = defaultColor;
        // cornerRadius still holds its field default of 0 here, so the first background has square
        // corners.
        float defaultCornerRadius = cornerRadius;
        applyBackground(defaultColor, defaultCornerRadius);
    }

    private void applyBackground(int color, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius(radius);
        // setBackground exists only from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public void setBaseColor(int color) {
        baseColor = color;
        applyBackground(color, cornerRadius);
    }

    /**
     * The radius is taken in dp and stored in whole pixels: 10 dp at density 2.75 gives 27.5,
     * stored as 27.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = DensityUtil.dpToPx(radius, getContext());
        applyBackground(baseColor, cornerRadius);
    }
}
