// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport. The served AAR
// (com.tencent.bugly:crashreport) starts threads that upload to the vendor's servers, which no run here may
// reach, so this stand-in reports nothing anywhere: it only writes the calls to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {

    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d(TAG, "initCrashReport " + appId);
    }

    public static void setDeviceModel(Context context, String model) {
        Log.d(TAG, "setDeviceModel " + model);
    }

    public static void setUserId(Context context, String userId) {
        Log.d(TAG, "setUserId " + userId);
    }
}
