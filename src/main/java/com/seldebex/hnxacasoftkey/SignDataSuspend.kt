/*
 * Runs signDataWorker on Dispatchers.Default and suspends until it finishes. It then hands the
 * flag, business number, result code, description and output bytes to the callback in that order,
 * which differs from createSealSuspend, where no business number is passed.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.signDataSuspend(certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit,paramsBean : ThirdAppParams, data : ByteArray, symkey : ByteArray, pcIV:ByteArray, algorithm : Int) {

    val result: SignResult = async(Dispatchers.Default) {
        signDataWorker(paramsBean,data,symkey, pcIV, algorithm)
    }.await()

    certResultCallbackByte(
        result.flag,
        result.businessNo,
        result.resultCode,
        result.resultDesc,result.resultBytes
    )
}
