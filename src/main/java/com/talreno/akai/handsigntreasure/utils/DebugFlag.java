/*
 * Holds one process-wide debug switch, off by default, read and written through static accessors.
 */
package com.talreno.akai.handsigntreasure.utils;

public class DebugFlag {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DebugFlag.enabled = enabled;
    }
}
