/*
 * Writes debug and error messages to logcat, cutting any message longer than 3,072 characters into
 * consecutive pieces. The variants without a tag use the application's package name as the tag. A
 * static switch, on by default, turns every method into a no-op when false, and null or empty
 * messages log nothing.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.text.TextUtils;
import android.util.Log;

import com.talreno.akai.handsigntreasure.application.HandSignApplication;

/**
 * 日志输出工具类。超过 3K 的日志分段输出,以免日志被截短,保证日志完整性
 */
public class LogUtils2 {

    /**
     * Every method checks this first; when it is false, nothing is logged.
     */
    private static boolean enabled = true;

    public static void logDebug(String msg) {
        if (!enabled) {
            return;
        }

        // Needs the application instance to exist, since the tag comes from its package name.
        String tag = HandSignApplication.getInstance().getPackageName();
        if (!TextUtils.isEmpty(msg)) {
            if(msg.length() <= 3*1024) {
                Log.d(tag, msg);
            }
            else{
                // Logs 3,072-character pieces from the front until at most that many remain, then
                // logs the rest. A 7,000-character message logs 3,072, 3,072 and 856 characters.
                while(msg.length() > 3*1024){
                    String itemMsg = msg.substring(0, 3*1024 );
                    msg = msg.substring(3*1024);
                    Log.d(tag,itemMsg);
                }
                Log.d(tag, msg);
            }
        }
    }

    public static void logDebugWithTag(String tag,String msg) {
        if (!enabled) {
            return;
        }

        // Uses the same size threshold as logDebug, with the caller's tag.
        if (!TextUtils.isEmpty(msg)) {
            if(msg.length() <= 3*1024) {
                Log.d(tag, msg);
            }
            else{
                while(msg.length() > 3*1024){
                    String itemMsg = msg.substring(0, 3*1024 );
                    msg = msg.replace(itemMsg,"");
                    Log.d(tag,itemMsg);
                }
                Log.d(tag, msg);
            }
        }
    }

    public static void logError(String msg) {
        if (!enabled) {
            return;
        }

        // Error-level counterpart of logDebug, tagged with the package name.
        String tag = HandSignApplication.getInstance().getPackageName();
        if (!TextUtils.isEmpty(msg)) {
            if(msg.length() <= 3*1024) {
                Log.e(tag, msg);
            }
            else{
                while(msg.length() > 3*1024){
                    String itemMsg = msg.substring(0, 3*1024 );
                    msg = msg.replace(itemMsg,"");
                    Log.e(tag,itemMsg);
                }
                Log.e(tag, msg);
            }
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (!enabled) {
            return;
        }

        if (!TextUtils.isEmpty(msg)) {
            // Error-level counterpart of logDebugWithTag, using the caller's tag.
            if(msg.length() <= 3*1024) {
                Log.e(tag, msg);
            }
            else{
                while(msg.length() > 3*1024){
                    String itemMsg = msg.substring(0, 3*1024 );
                    msg = msg.replace(itemMsg,"");
                    Log.e(tag,itemMsg);
                }
                Log.e(tag, msg);
            }
        }
    }

}
