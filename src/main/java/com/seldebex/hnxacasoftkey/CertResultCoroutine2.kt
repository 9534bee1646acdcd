/*
 * Sets up the native provider without verification and then checks the first PIN segment, all on
 * Dispatchers.Default, and hands the outcome to the callback with the check-PIN flag. The async
 * block returns a four-element array in a fixed order (business number, code, message, result
 * text), which the callback call reads by position.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 协程方式初始化Provider并验证pin码
 */
suspend fun certResultCoroutine2(paramsBean: ThirdAppParams, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
    val resultArray = coroutineScope {
        async(Dispatchers.Default) {
            // 数字证书Provider初始化
            val nativeMethodBridge = NativeMethodBridge
            val setProviderResult = nativeMethodBridge.setProviderNoVerify(paramsBean)
            if (setProviderResult != 0) {
                return@async arrayOf(paramsBean.businessNo, setProviderResult.toString(), nativeMethodBridge.lastErrorMsg, "初始化失败")
            }
            // pin验证
            val pin = paramsBean.pin
            // 去除最后的默认的空字符串
            val pinArray = pin.split("&&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val checkPinResult = nativeMethodBridge.checkPin(pinArray.firstOrNull() ?: "")
            if (checkPinResult != 0) {
                return@async arrayOf(paramsBean.businessNo, nativeMethodBridge.lastErrorCode.toString(), nativeMethodBridge.lastErrorMsg, "pin验证失败")
            }
            // Even on success, the code and message come from the bridge's last error fields.
            return@async arrayOf(paramsBean.businessNo, nativeMethodBridge.lastErrorCode.toString(), nativeMethodBridge.lastErrorMsg, "pin验证成功")
        }.await()
    }
    certResultCallback(CommandService.commands.checkPinFlag(), resultArray[0], resultArray[1], resultArray[2], resultArray[3])
}
