/*
 * Opens a digital envelope through the native bridge and reports the result through a byte
 * callback. It first sets the provider from the params, and only then opens the envelope. The work
 * runs on Dispatchers.Default and is awaited before the callback fires. Every path, whether
 * success or failure, fills one SignResult with the flag, business number, code, description and
 * bytes.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.runCertResultByte(
    certResultCallbackByte: (flag: String, bussId: String, code: String, message: String, bytes: ByteArray) -> Unit,
    paramsBean: ThirdAppParams,
    envelopedData: ByteArray,
) {
    // Awaiting at once means the callback always runs after the native work ends, back in the
    // caller's coroutine.
    val result = async(Dispatchers.Default) {
        val bridge = NativeMethodBridge
        val returnResult = SignResult()
        returnResult.businessNo = paramsBean.businessNo
        returnResult.flag = CommandService.getFlag()
        val initCode = bridge.setProvider(paramsBean)
        // A nonzero provider code stops before the envelope is touched, and that code, as a
        // string, becomes the result code.
        if (initCode != 0) {
            returnResult.resultCode = "" + initCode
            returnResult.resultDesc = bridge.lastErrorMsg
            returnResult.resultBytes = "初始化错误".toByteArray()
            return@async returnResult
        }
        // 解析数字信封
        val data = ByteArray(envelopedData.size)
        // The bridge fills this one-element array with the opened length, and writes into data,
        // which is sized to the envelope input.
        val dataLen = IntArray(1)
        bridge.openEnvelopeByte(envelopedData, envelopedData.size, data, dataLen)
        // Failure is read from lastErrorCode rather than from a return value.
        if (bridge.lastErrorCode != 0) {
            returnResult.resultCode = "" + bridge.lastErrorCode
            returnResult.resultDesc = bridge.lastErrorMsg
            returnResult.resultBytes = "数字信封解析错误".toByteArray()
            return@async returnResult
        }
        // 返回结果
        returnResult.resultCode = ResultCodes.successCode
        returnResult.resultDesc = ResultCodes.successMessage
        // Only the filled part is returned: a 300-byte buffer with dataLen[0] of 200 yields 200
        // bytes.
        returnResult.resultBytes = data.copyOfRange(0, dataLen[0])
        return@async returnResult
    }.await()
    certResultCallbackByte.invoke(
        result.flag,
        result.businessNo,
        result.resultCode,
        result.resultDesc,
        result.resultBytes
    )
}
