package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Runs the native call on Dispatchers.Default and then calls the callback in the caller's own
 * coroutine context, because the callback sits outside the async block.
 */
private suspend fun decryptAndNotify(
    paramsBean: ThirdAppParams, encryptData: String, symkey: String, algorithm: Int,
    certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String?, resultStr: String?) -> Unit
) {
    coroutineScope {
        val result = async(Dispatchers.Default) {
            decryptString(paramsBean, encryptData, symkey, algorithm)
        }.await()
        // Indices 0..3 must match the order decryptString builds: businessNo, result code,
        // description, payload.
        certResultCallback(
            CommandService.commands.symmDecryptFlag(),
            result[0], result[1], result[2], result[3]
        )
    }
}

private fun decryptString(
    paramsBean: ThirdAppParams, encryptData: String, symkey: String, algorithm: Int,
): Array<String> {
    val nativeMethodBridge = NativeMethodBridge
    val initResult = nativeMethodBridge.setProvider(paramsBean)
    // setProvider must return 0 before any native crypto call. Any other value is passed back as
    // the result code, with a fixed text as payload.
    if (initResult != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + initResult,
            nativeMethodBridge.lastErrorMsg,
            "初始化错误"
        )
    }
    val resultStr = nativeMethodBridge.symmDecrypt(encryptData, symkey, algorithm)
    val resultSignature: Array<String> = arrayOf(
        paramsBean.businessNo,
        ResultCodes.successCode,
        ResultCodes.successMessage,
        resultStr
    )
    // lastErrorCode can only be checked after symmDecrypt has run, so the success array built
    // above is thrown away on error.
    if (nativeMethodBridge.lastErrorCode != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + nativeMethodBridge.lastErrorCode,
            nativeMethodBridge.lastErrorMsg,
            "对称解密错误"
        )
    }
    return resultSignature
}

private suspend fun decryptBytesAndNotify(
    paramsBean: ThirdAppParams, encryptData: ByteArray, symkey: ByteArray, pcIV: ByteArray, algorithm: Int,
    certResultCallbackByte: (flag: String, businessNo: String, resultCode: String, resultDesc: String?, resultByte: ByteArray) -> Unit
) {
    coroutineScope {
        val signResult  = async(Dispatchers.Default) {
            decryptBytes(paramsBean, encryptData, symkey, pcIV, algorithm)
        }.await()
        with(signResult) {
            certResultCallbackByte(flag, businessNo, resultCode, resultDesc, resultBytes)
        }
    }
}

private fun decryptBytes(
    paramsBean: ThirdAppParams, encryptData: ByteArray, symkey: ByteArray, pcIV: ByteArray, algorithm: Int,
): SignResult {
    val nativeMethodBridge = NativeMethodBridge
    val signResult = SignResult()
    signResult.businessNo = paramsBean.businessNo
    // The flag is set before init so that failure results also carry the decrypt flag.
    signResult.flag = CommandService.commands.symmDecryptFlag()
    val initResult = nativeMethodBridge.setProvider(paramsBean)
    if (initResult != 0) {
        signResult.resultCode = "" + initResult
        signResult.resultDesc = nativeMethodBridge.lastErrorMsg
        signResult.resultBytes = "初始化错误".toByteArray()
        return signResult
    }
    // Output buffer; the native call reports the real length in pcOriDataLen[0]
    val pcOriData = ByteArray(encryptData.size + 16)
    val pcOriDataLen = IntArray(1)
    // Fills pcOriData and writes the real output length into pcOriDataLen[0]. The returned value
    // is ignored and errors are read from lastErrorCode.
    nativeMethodBridge.symmDecryptByte(
        encryptData, encryptData.size,
        pcIV, pcIV.size,
        symkey, symkey.size,
        algorithm,
        pcOriData,
        pcOriDataLen
    )
    if (nativeMethodBridge.lastErrorCode != 0) {
        signResult.resultCode = "" + nativeMethodBridge.lastErrorCode
        signResult.resultDesc = nativeMethodBridge.lastErrorMsg
        signResult.resultBytes = "对称解密错误".toByteArray()
        return signResult
    }
    signResult.resultCode = ResultCodes.successCode
    signResult.resultDesc = ResultCodes.successMessage
    // For 32 input bytes the buffer holds 48. If pcOriDataLen[0] is 20, only the first 20 bytes
    // are returned. A length above the buffer size makes copyOfRange throw.
    signResult.resultBytes = pcOriData.copyOfRange(0, pcOriDataLen[0])
    return signResult
}

private suspend fun encryptAndNotify(
    data: String, symkey: String, algorithm: Int,
    paramsBean: ThirdAppParams,
    certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String?, resultStr: String?) -> Unit
) {
    coroutineScope {
        val result = async(Dispatchers.Default) {
            encryptString(paramsBean, data, symkey, algorithm)
        }.await()
        // Indices 0..3 must match the order encryptString builds.
        certResultCallback(
            CommandService.commands.symmEncryptFlag(),
            result[0], result[1], result[2], result[3]
        )
    }
}

private fun encryptString(
    paramsBean: ThirdAppParams, data: String, symkey: String, algorithm: Int,
): Array<String> {
    val nativeMethodBridge = NativeMethodBridge
    val initResult = nativeMethodBridge.setProvider(paramsBean)
    if (initResult != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + initResult,
            nativeMethodBridge.lastErrorMsg,
            "初始化错误"
        )
    }
    val resultStr = nativeMethodBridge.symmEncrypt(data, symkey, algorithm)
    val resultSignature: Array<String> = arrayOf(
        paramsBean.businessNo,
        ResultCodes.successCode,
        ResultCodes.successMessage,
        resultStr
    )
    if (nativeMethodBridge.lastErrorCode != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + nativeMethodBridge.lastErrorCode,
            nativeMethodBridge.lastErrorMsg,
            "对称加密错误"
        )
    }
    return resultSignature
}
