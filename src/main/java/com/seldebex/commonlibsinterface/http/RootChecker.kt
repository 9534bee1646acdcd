/*
 * Two separate checks for signs of root. One looks for su binaries or a superuser APK at fixed
 * file paths. The other asks the package manager whether any of the listed root-manager packages
 * is installed. Each check returns true on its first hit and false otherwise.
 */
package com.seldebex.commonlibsinterface.http

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * root 检测：常见 su 路径，以及已安装的 root 管理应用
 */
object RootChecker {
    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su",
        "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/system/app/Superuser.apk"
    )
    private val rootPackages = arrayOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser")

    fun isRooted(): Boolean {
        return suPaths.any { File(it).exists() }
    }

    fun isRooted(context: Context): Boolean {
        for (pkg in rootPackages) {
            try {
                context.packageManager.getPackageInfo(pkg, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        return false
    }
}
