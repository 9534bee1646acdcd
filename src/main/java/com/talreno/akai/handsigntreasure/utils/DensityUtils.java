/*
 * Caches the display's scaled density once through init and uses it to convert sp to pixels. Init
 * must run before sp2px, because until then the density is 0 and every result is 0.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DensityUtils {
    private static float scaledDensity;
    /**
     * 初始化
     */
    public static void init(Context context){
         DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        //屏幕分辨率
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int densityDpi = displayMetrics.densityDpi;
        scaledDensity = displayMetrics.scaledDensity;
    }
    /**
     * sp 转 px
     */
    public static int sp2px(float spValue){
        // Adding 0.5 before truncating rounds to the nearest pixel: 14 sp at 2.75 gives 38.5, plus
        // 0.5 makes 39.
        return (int)(spValue * scaledDensity + 0.5f);
    }
}
