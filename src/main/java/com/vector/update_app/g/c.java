/*
 * Builds rounded, solid-color backgrounds that change with state. a derives a darker pressed color
 * through b.a. b makes one GradientDrawable per color using c. d combines them into a
 * StateListDrawable with a gray fallback.
 */
package com.vector.update_app.g;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class c {
    public static StateListDrawable a(int cornerRadius, int normalColor) {
        int pressedColor = b.a(normalColor);
        return b(cornerRadius, pressedColor, normalColor);
    }

    public static StateListDrawable b(int cornerRadius, int pressedColor, int normalColor) {
        Drawable pressed = c(cornerRadius, pressedColor);
        Drawable normal = c(cornerRadius, normalColor);
        return d(pressed, normal);
    }

    public static GradientDrawable c(int cornerRadius, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(cornerRadius);
        shape.setColor(color);
        shape.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        return shape;
    }

    public static StateListDrawable d(Drawable pressed, Drawable normal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        // The empty state set matches any state, so it must be added last, where it acts as the
        // disabled look. StateListDrawable uses the first matching entry, so placing this one
        // earlier would hide the others.
        GradientDrawable disable = c(10, Color.GRAY);
        stateListDrawable.addState(new int[]{}, disable);
        return stateListDrawable;
    }
}
