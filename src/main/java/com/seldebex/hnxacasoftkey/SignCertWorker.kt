/*
 * Makes a digital envelope from string input and a certificate through the native bridge. It
 * returns business number, code, message and the envelope text, or returns early if the provider
 * fails.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

/**
 * 运行在 [Dispatchers.Default] 上的任务。
 */
internal fun signCertWorker(paramsBean: ThirdAppParams, inputData: String, cert: String): Array<String> {
    val nativeMethod = NativeMethodBridge.instance
    val retCode = nativeMethod.setProvider(paramsBean)
    if (retCode != 0) {
        return arrayOf(paramsBean.businessNo, retCode.toString() + "", nativeMethod.lastErrorMsg, "初始化错误")
    }
    return arrayOf(paramsBean.businessNo, ResultCodes.successCode, ResultCodes.successMessage,
                   nativeMethod.makeEnvelope(inputData, cert)
    ).apply {
        // The envelope is computed before this check, so a nonzero lastErrorCode replaces it in
        // slot 3 with a failure note.
        if (nativeMethod.lastErrorCode != 0) {
            this[1] = nativeMethod.lastErrorCode.toString() + ""
            this[2] = nativeMethod.lastErrorMsg
            this[3] = "数字信封制作错误"
        }
    }
}
