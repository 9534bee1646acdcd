/*
 * Generates random bytes of the requested length through the native bridge and returns a
 * four-element array: business number, code, message, and the random value or a fixed failure
 * text. The provider must be set up first, and a nonzero setup code ends the call early with that
 * code and the bridge's last error message.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

class RandomBytesTask(
    private val paramsBean: ThirdAppParams,
    private val len: Int
) {
    fun run(): Array<String> {
        val provider = NativeMethodBridge.setProviderNoVerify(paramsBean)
        if (provider != 0) {
            return arrayOf(
                paramsBean.businessNo, "" + provider, NativeMethodBridge.getLastErrorMsg(),
                "初始化错误"
            )
        }
        val result = arrayOf(
            paramsBean.businessNo,
            ResultCodes.getSuccessCode(),
            ResultCodes.getSuccessMessage(),
            NativeMethodBridge.generateRandom(len)
        )
        // generateRandom already ran while building result, so the last error code here reflects
        // that call. Any nonzero code replaces the success array with the error code and message.
        return if (NativeMethodBridge.getLastErrorCode() != 0) {
            arrayOf(
                paramsBean.businessNo,
                "" + NativeMethodBridge.getLastErrorCode(),
                NativeMethodBridge.getLastErrorMsg(),
                "生成真随机数失败"
            )
        } else {
            result
        }
    }
}
