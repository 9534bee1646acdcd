/*
 * Converts dp to whole pixels using a display density that is cached on the first call.
 */
package com.talreno.akai.handsigntreasure.widget.comdialog;

import android.content.Context;

public class DensityUtil {

    private static float density = 0;

    public static int dpToPx(float dpValue, Context c) {
        // Only the first call's Context is read; later calls reuse the static density.
        if (density == 0) {
            density = c.getResources().getDisplayMetrics().density;
        }
        // The cast truncates, so 1.5 dp at density 3.0 gives 4 px, not 5.
        return (int) (dpValue * density);
    }
}
