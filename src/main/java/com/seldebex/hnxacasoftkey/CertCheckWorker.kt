/*
 * Prepares the native provider without verification and, only when that returns 0, asks the native
 * layer to open the app. Otherwise it logs the code joined to the native error text and returns
 * that code.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

/**
 * 运行在 [Dispatchers.Default] 上的任务。
 */
internal fun certCheckWorker(paramsBean: ThirdAppParams) : Int {
    LogUtils.logSecureError("打开app测试是否有证书")
    val nativeMethod = NativeMethodBridge.instance
    val retCode = nativeMethod.setProviderNoVerify(paramsBean)
    if (retCode != 0) {
        LogUtils.logSecureError(retCode.toString() + nativeMethod.lastErrorMsg)
        return retCode
    }
    else return nativeMethod.openApp()
}
