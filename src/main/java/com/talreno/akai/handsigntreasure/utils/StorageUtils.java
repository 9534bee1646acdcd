/*
 * Checks whether external storage reports the mounted state and logs an error when it does not;
 * the method returns nothing.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.os.Environment;
import android.util.Log;

/**
 * 手机上的储存工具类，用于检查SD卡是否可用
 */

public class StorageUtils {

    public static void checkSdcard() {
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            Environment.getExternalStorageDirectory().getPath();
        }
        else {
            Log.e("PathUtils", "SDCard 不可用");
        }
    }
}
