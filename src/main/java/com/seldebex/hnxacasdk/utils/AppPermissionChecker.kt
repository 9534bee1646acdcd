/*
 * Checks the host app's own manifest. It returns true only when both the Internet and the
 * network-state permissions are requested, and false when the manifest requests no permissions at
 * all.
 */
package com.seldebex.hnxacasdk.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * SDK 调用前的检查：宿主应用须在清单中声明访问证书服务所需的网络权限
 */
object AppPermissionChecker {
    private val permissions = arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)

    fun checkPermission(context: Context): Boolean {
        // Checks declared, not granted, permissions; both are normal permissions, so declaring
        // them is enough for them to be granted at install.
        val declared = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions ?: return false
        return permissions.all { it in declared }
    }
}
