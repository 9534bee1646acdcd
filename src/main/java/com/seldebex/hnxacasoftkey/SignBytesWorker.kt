/*
 * Wraps raw bytes in a digital envelope for a Base64 certificate through the native bridge, and
 * packs flag, business number, code, message and bytes into one SignResult. On failure, the bytes
 * carry an encoded error note instead of output.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

/**
 * 运行在 [Dispatchers.Default] 上的任务。
 */
internal fun signBytesWorker(paramsBean: ThirdAppParams, inputData: ByteArray, cert: String): SignResult {
    val nativeMethod = NativeMethodBridge.instance
    var signResult = SignResult()
    signResult.businessNo = paramsBean.businessNo
    signResult.flag = CommandService.commands.makeEnvelopeFlag()
    // Unlike the PIN and open-app paths, this uses setProvider rather than setProviderNoVerify.
    val retCode = nativeMethod.setProvider(paramsBean)
    if (retCode != 0) {
        signResult.resultCode = retCode.toString() + ""
        signResult.resultDesc = nativeMethod.lastErrorMsg
        signResult.resultBytes = "初始化错误".toByteArray()
        return signResult
    }

    val datab: ByteArray = inputData
    val certByte: ByteArray = Base64.decode(cert)
    val extendLength = 512 // 可扩展长度
    // The buffer allows 512 bytes beyond the input, so 1000 input bytes give a 1512-byte buffer
    // for the native call to fill.
    val outputResult = ByteArray(datab.size + extendLength)
    val lenretArr = IntArray(1)


    nativeMethod.makeEnvelopeByte(datab,
                                  datab.size,
                                  certByte,
                                  certByte.size,
                                  outputResult,
                                  lenretArr)
    if (nativeMethod.lastErrorCode != 0) {
        signResult.resultCode = nativeMethod.lastErrorCode.toString() + ""
        signResult.resultDesc = nativeMethod.lastErrorMsg
        signResult.resultBytes = "数字信封制作错误".toByteArray()
        return signResult
    }
    signResult.resultCode = ResultCodes.successCode
    signResult.resultDesc = ResultCodes.successMessage
    // The native call writes the real length into lenretArr[0], and only that prefix is returned,
    // for example 700 of 1512 bytes.
    signResult.resultBytes = outputResult.copyOfRange(0, lenretArr[0])
    return signResult
}
