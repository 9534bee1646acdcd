/*
 * Rescales the density fields of the application's and an activity's DisplayMetrics so the screen
 * width maps to 375 dp, keeping the user's font scale. The first call records the original density
 * and scaledDensity. It also registers a listener that refreshes the stored scaled density on
 * configuration changes, and later calls reuse these values.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配, 通过修改 DisplayMetrics.density 实现
 */
public class ScreenAdapter {

    /**
     * Zero until the first adaptScreen call; that zero is what triggers the one-time recording and
     * listener setup.
     */
    private static float sNoncompatDensity;

    private static float sNoncompatScaledDensity;

    /**
     * 按 375dp 设计宽度适配屏幕
     *
     * @param activity    需要同步修改 DisplayMetrics 的 activity
     * @param application 框架中需要统一适配的 application
     */
    public static void adaptScreen(Activity activity, Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        if (sNoncompatDensity == 0) {
            //首次调用时记录原始 density 与 scaledDensity
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            //监听字体的大小设置
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        //重新获取并赋值scaledDensity
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // 以 375dp 的设计宽度计算目标 density
        final float targetDensity = appDisplayMetrics.widthPixels * 1.0f / 375;
        // 按字体缩放比例计算目标 scaledDensity
        final float targetScaledDensity = targetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
        // Scaled from the 160 dpi baseline and truncated, so density 2.88 gives 460 rather than
        // 460.8.
        final int targetDensityDpi = (int) (160 * targetDensity);

        /**
         * 将计算后的值写入 Application 与 Activity 的 DisplayMetrics
         */
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

}
