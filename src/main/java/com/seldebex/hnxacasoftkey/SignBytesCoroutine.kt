/*
 * Makes a byte-array envelope on the default dispatcher and spreads the returned SignResult into
 * the byte callback. Its flag comes from the worker rather than being added here.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.signBytesCoroutine(certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit,
                                                       paramsBean: ThirdAppParams, inputData: ByteArray, cert: String) {
    val result = async(Dispatchers.Default) {
        signBytesWorker(paramsBean, inputData, cert)
    }.await()
    certResultCallbackByte(result.flag, result.businessNo,
                           result.resultCode, result.resultDesc, result.resultBytes)
}
