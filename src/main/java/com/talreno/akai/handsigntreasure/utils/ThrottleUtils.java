/*
 * Rate-limits calls per string key. It records the time of the last accepted call in a shared
 * concurrent map and rejects any call that arrives before the threshold has passed.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ThrottleUtils {

    /**
     * Holds one entry per key, never removed, each storing the last accepted time in milliseconds.
     */
    private static final ConcurrentHashMap<String, AtomicLong> lastCallTimes = new ConcurrentHashMap<>();

    static {
        new ConcurrentHashMap<>();
        Collections.newSetFromMap(new ConcurrentHashMap<>());
        new ConcurrentHashMap<>();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean tryAcquireForObject(Object caller, Class<?> clickedClass) {

        // The key joins the caller's class name and the clicked class name, with a fixed 500 ms
        // window.
        String key = caller.getClass().getName() + "#" + clickedClass.getName();
        return tryAcquire(key, 500);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean tryAcquire(String key, long thresholdMs) {
        // A zero or negative threshold accepts every call and leaves the map untouched.
        if (thresholdMs <= 0) {
            return true;
        }

        AtomicLong atomicTime = lastCallTimes.computeIfAbsent(key, k -> new AtomicLong(0));
        long currentTime = System.currentTimeMillis();
        long lastTime = atomicTime.get();

        // The first call for a key always passes, because the stored time starts at 0. With 500
        // ms: accepted at 1000, rejected at 1300, accepted at 1500.
        if (currentTime - lastTime >= thresholdMs) {
            atomicTime.set(currentTime);
            return true;
        }
        return false;
    }
}
