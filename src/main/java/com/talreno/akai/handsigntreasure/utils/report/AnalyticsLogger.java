/*
 * Writes events and errors to Logcat under one tag. The alias methods delegate to logEvent or
 * logError. without returns a filtered copy of a parameter map.
 */
package com.talreno.akai.handsigntreasure.utils.report;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点与错误上报。上报服务在本地不可用，事件与错误写入日志（标签 AnalyticsLogger）
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    public static void logEvent(String eventId, String eventName) {
        Log.i(TAG, "event " + eventId + ": " + eventName);
    }

    public static void log(String tag, String msg) {
        logEvent(tag, msg);
    }

    public static void reportEvent(String eventId, String eventName) {
        logEvent(eventId, eventName);
    }

    public static void logError(String errorId, String errorMsg, String stack, Map<String, String> extra) {
        // The extra map is printed through its toString, and a null map or stack shows as "null".
        // The stack goes on its own line after the message.
        Log.e(TAG, "error " + errorId + ": " + errorMsg + " " + extra + "\n" + stack);
    }

    public static void logErrorEvent(String errorId, String errorMsg, String stack, Map<String, String> extra) {
        logError(errorId, errorMsg, stack, extra);
    }

    public static void reportError(String errorId, String errorMsg, String stack, Map<String, String> extra) {
        logError(errorId, errorMsg, stack, extra);
    }

    /** A copy of the request parameters without {@code keys}, for a report that must not carry them; null stays null. */
    public static HashMap<String, String> without(Map<String, String> params, String... keys) {
        if (params == null) {
            return null;
        }
        // Copying into a new HashMap leaves the caller's map untouched. Keys that are not present
        // are ignored.
        HashMap<String, String> copy = new HashMap<>(params);
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }
}
