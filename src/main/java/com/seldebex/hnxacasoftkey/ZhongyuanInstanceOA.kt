/*
 * Hashes a byte array through the native bridge and reports the digest as Base64 inside a
 * SignResult. businessNo and the hash-data flag are set before any call, so every return path
 * carries them. Only the code, description and result differ between failure and success.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

internal suspend fun zhongyuanInstanceOA(
    paramsBean: ThirdAppParams, data: ByteArray, algorithm: String
): SignResult {
    val zokInterface = NativeMethodBridge.instance

    val signResult = SignResult()
    signResult.businessNo = paramsBean.businessNo
    signResult.flag = CommandService.commands.hashDataFlag()

    var rc: Int = zokInterface.setProvider(paramsBean);

    if (rc != 0) {
        signResult.resultCode = rc.toString()
        signResult.resultDesc = zokInterface.lastErrorMsg
        signResult.result = "初始化错误"
        return signResult
    }

    var hash_value = ByteArray(100)
    val hash_value_len = IntArray(1) { 0 }

    // The bridge writes the digest into hash_value and its byte length into hash_value_len[0].
    zokInterface.hashDataByte(data, data.size, algorithm.toInt(), hash_value, hash_value_len)

    if (zokInterface.lastErrorCode != 0) {
        signResult.resultCode = zokInterface.lastErrorCode.toString()
        signResult.resultDesc = zokInterface.lastErrorMsg
        signResult.result = "Hash函数异常"
        return signResult
    }

    signResult.resultCode = ResultCodes.successCode
    signResult.resultDesc = ResultCodes.successMessage
    // Only the written bytes are encoded, e.g. a 32-byte digest becomes a 44-character Base64
    // string.
    signResult.result =
        Base64.toBase64String(hash_value.copyOfRange(0, hash_value_len[0]))

    return signResult
}
