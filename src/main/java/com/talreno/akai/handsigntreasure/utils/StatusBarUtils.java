/*
 * Adjusts the status bar of the Activity passed in as a Context, mostly through StatusBarHelper.
 * Every method casts the Context to Activity, so it must be one. setStatusBar and its two aliases
 * make the bar transparent first and then switch to dark icons.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 状态栏设置，按页面需要选择透明或深色图标
 */
public class StatusBarUtils {

    public static void setStatusBar(Context context) {
        StatusBarHelper.setTransparentStatusBar((Activity) context);
        StatusBarHelper.setDarkStatusBar((Activity) context);
    }

    public static void adaptStatusBar(Context context) {
        setStatusBar(context);
    }

    public static void initStatusBar(Context context) {
        setStatusBar(context);
    }

    public static void setTranslucentStatusBar(Context context) {
        StatusBarHelper.setTransparentStatusBar((Activity) context);
    }

    public static void setStatusBarColor(Context context, int color) {
        ((Activity) context).getWindow().setStatusBarColor(color);
    }

    /**
     * type 为 StatusBarHelper.setDarkStatusBar 的返回值：1 MIUI，2 Flyme，3 系统方式
     */
    public static void setStatusBarMode(Context context, int type, boolean dark) {
        Activity activity = (Activity) context;
        // Any type other than 1, 2 or 3 leaves the bar unchanged.
        if (type == 1) {
            StatusBarHelper.setMiuiDarkIcon(activity, dark);
        } else if (type == 2) {
            StatusBarHelper.setMeizuDarkIcon(activity.getWindow(), dark);
        } else if (type == 3) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; all other visibility flags already
            // on the decor view are kept. Setting the bit gives dark icons.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
