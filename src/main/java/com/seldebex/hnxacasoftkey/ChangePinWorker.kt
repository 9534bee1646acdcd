/*
 * Changes the PIN through the native bridge and returns four strings: business number, code,
 * message, and the native return value or a failure note.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

/**
 * 运行在 [Dispatchers.Default] 上的任务。
 */
internal fun changePinWorker(paramsBean: ThirdAppParams, newPin: String): Array<String> {
    val nativeMethod = NativeMethodBridge.instance
    val retCode = nativeMethod.setProviderNoVerify(paramsBean)
    if (retCode != 0) {
        return arrayOf(paramsBean.businessNo, retCode.toString() + "", nativeMethod.lastErrorMsg, "初始化错误")
    }
    // Only the text before the first "&&" is used, so "1234&&x" gives "1234". An empty pin leaves
    // no element, and [0] throws.
    val oldPin = paramsBean.pin.split("&&".toRegex()).dropLastWhile(String::isEmpty)[0]
    val newPinArr = newPin.split("&&".toRegex()).dropLastWhile {it.isEmpty()}[0]
    return arrayOf(paramsBean.businessNo, ResultCodes.successCode, ResultCodes.successMessage, nativeMethod.changePin(oldPin, newPinArr)
                                               .toString() + "").apply {
        // A nonzero code after changePin overwrites slots 1 to 3.
        if (nativeMethod.lastErrorCode != 0) {
            this[1] = nativeMethod.lastErrorCode.toString() + ""
            this[2] = nativeMethod.lastErrorMsg
            this[3] = "修改密码失败"
        }
    }
}
