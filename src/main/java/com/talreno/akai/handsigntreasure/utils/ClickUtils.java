/*
 * Throttles clicks with one static timestamp shared by every caller in the process, so an accepted
 * click on any control blocks all others for 500 ms. The alias methods all delegate to
 * isValidClick.
 */
package com.talreno.akai.handsigntreasure.utils;

/**
 * 防止快速重复点击：距上次放行的点击不足 500 毫秒时返回 false
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isValidClick() {
        long now = System.currentTimeMillis();
        // A rejected click leaves lastClickTime unchanged, so clicks at 0, 300 and 600 ms are
        // allowed, rejected and allowed.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean canClick() {
        return isValidClick();
    }

    public static boolean isClickAllowed() {
        return isValidClick();
    }

    public static boolean isNotFastClick() {
        return isValidClick();
    }
}
