/*
 * Switches the status bar to dark icons or to a transparent background. Vendor window flags are
 * tried through reflection before the standard system UI visibility flags. setDarkStatusBar tries
 * three strategies in order and stops at the first one that succeeds: a reflective setExtraFlags
 * call, then a reflective layout-params flag field, then SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on API
 * 23+. The reflective helpers return success as a boolean and swallow exceptions, so a missing
 * field or method just moves on to the next strategy.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏帮助类
 */
public class StatusBarHelper {

    /**
     * Reads a dark-icon bit from a static field and sets or clears it in the layout params' flags
     * field, then reapplies the params. Returns true only if every reflective step worked.
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works only for a static field. Otherwise it throws into the catch,
                // and false is returned.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    // AND with the complement clears just this bit and keeps the others. For
                    // example, value 0b1010 with bit 0b0010 becomes 0b1000.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean setMiuiDarkIcon(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // The same flag serves as both value and mask. Passing (flag, flag) sets it, and
                // (0, flag) clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Success is recorded once the reflective call returns, before the API 23 step. On
                // API 23+ the decor view's visibility is then set to match.
                result = true;

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // SYSTEM_UI_FLAG_VISIBLE replaces the whole visibility value, so
                        // LAYOUT_FULLSCREEN and any other flags on the decor view are dropped as
                        // well.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }

            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 依次尝试 MIUI、Flyme 和系统方式设置深色状态栏图标，返回所用方式（0 表示未设置）
     */
    public static int setDarkStatusBar(Activity activity) {
        int result = 0;
        // Below KitKat nothing is tried and 0 is returned. Otherwise the result is 1 for the
        // extra-flags call, 2 for the layout-params field, or 3 for the standard flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (setMiuiDarkIcon(activity, true)) {
                result = 1;
            } else if (setMeizuDarkIcon(activity.getWindow(), true)) {
                result = 2;
            } else if (android.os.Build.VERSION.SDK_INT >= 23) {
                // Replaces the entire visibility value. If this runs after
                // setTransparentStatusBar, the LAYOUT_STABLE flag set there is lost.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                result = 3;
            }
        }
        return result;
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTransparentStatusBar(Activity activity) {
        // On Lollipop+ the translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // added for setStatusBarColor to take effect. The layout flags let content draw beneath
        // the bar. KitKat only offers the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
    }
}
