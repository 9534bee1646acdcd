/*
 * Runs three environment checks in a fixed order (root, app key authorization, network) and
 * returns the first failure as a "code,message" string, or code 0 when all pass. Each check logs a
 * timestamped finish line whether it passes or fails.
 */
package com.seldebex.commonpageinfo.page

import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.RootChecker
import com.seldebex.commonlibsinterface.http.SignatureUtils

/**
 * 环境检查：1.手机是否root；3.授权验证；4.网络状态验证
 */

class EnvironmentCheckTask internal constructor(private val activityPage: ActivityServerPage) {
    /**
     * The number before the comma tells which check failed; this method returns 1, 3, 4 or 0,
     * never 2.
     */
    fun check(): String {
        LogUtils.logSecureAtLevel(null, "System.environment", "check.start." + System.currentTimeMillis())

        // 判断手机是否已经root
        if (RootChecker.isRooted() || RootChecker.isRooted(activityPage)) {
            LogUtils.logSecureAtLevel(null, "System.environment", "check.one.finish." + System.currentTimeMillis())
            return "1,手机已被root，请更换手机使用"
        }
        LogUtils.logSecureAtLevel(null, "System.environment", "check.one.finish." + System.currentTimeMillis())

        // 授权验证
        if (!SignatureUtils.verifyThirdAppKey(activityPage, activityPage.getAppId() ?: "", activityPage.getAppKey() ?: "", activityPage.getKeyVersion())) {
            LogUtils.logSecureAtLevel(null, "System.environment", "check.three.finish." + System.currentTimeMillis())
            return "3,授权码异常"
        }
        LogUtils.logSecureAtLevel(null, "System.environment", "check.three.finish." + System.currentTimeMillis())

        // 网络验证
        if (!SignatureUtils.isNetworkConnected(activityPage)) {
            LogUtils.logSecureAtLevel(null, "System.environment", "check.four.finish." + System.currentTimeMillis())
            return "4,网络异常"
        }
        LogUtils.logSecureAtLevel(null, "System.environment", "check.four.finish." + System.currentTimeMillis())

        return "0,环境正常"
    }
}
