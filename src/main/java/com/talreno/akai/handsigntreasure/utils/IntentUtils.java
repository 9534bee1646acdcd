/*
 * Reads a Serializable extra as the requested class, using the typed lookup on API 33 and later
 * and a manual instance check before that.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Intent;
import android.os.Build;

import java.io.Serializable;

public class IntentUtils {
    public static <T extends Serializable> T getSerializableExtra(Intent intent, String key, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getSerializableExtra(key, clazz);
        } else {
            Serializable data = intent.getSerializableExtra(key);
            // isInstance is false for null, so a missing extra and one of another type both yield
            // null.
            if (!clazz.isInstance(data)) {
                return null;
            }
            return clazz.cast(data); // 安全类型转换
        }
    }
}
