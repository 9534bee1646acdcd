/*
 * Checks permissions in two ways. hasRequiredPermissions asks the system for the current grant
 * state of a fixed list and stops at the first one missing. allGranted only inspects the result
 * array returned by a permission request.
 */
package com.talreno.akai.handsigntreasure.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 页面初始化前必须具备的权限：网络访问；另判断一次权限请求的结果是否全部授予
 */
public class PermissionChecker {
    private static final String[] REQUIRED = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : REQUIRED) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether every result of a permission request is a grant. */
    public static boolean allGranted(int[] grantResults) {
        // An empty results array returns true, since it holds no denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
