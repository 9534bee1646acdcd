/*
 * Color helpers: a brightness test, and a darkening step used for pressed states.
 */
package com.vector.update_app.g;

import android.graphics.Color;

public class b {
    public static boolean b(int color) {
        // Weighted luminance above 180 counts as light: white scores 255, mid gray 128 does not.
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) > 180;
    }

    public static int a(int color) {
        // Scales each RGB channel to 80% and keeps alpha, so a channel of 200 becomes 160.
        final float amount = 0.2f;
        int alpha = Color.alpha(color);
        int red = (int) (Color.red(color) * (1 - amount));
        int green = (int) (Color.green(color) * (1 - amount));
        int blue = (int) (Color.blue(color) * (1 - amount));
        return Color.argb(alpha, red, green, blue);
    }
}
