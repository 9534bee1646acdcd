/*
 * Makes a string-based envelope on the default dispatcher and passes the make-envelope flag, then
 * the worker's four strings in array order, to the callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 内部协程启动器（非对外接口）：把 signCertWorker 的结果交给对外回调。
 */
internal suspend fun CoroutineScope.signCertCoroutine(certResultCallback: (String, String, String, String, String) -> Unit,
                                                      paramsBean: ThirdAppParams, inputData: String, cert: String) {
    // The await finishes before the callback, so the callback only sees the completed array.
    val arr = async(Dispatchers.Default) {
        signCertWorker(paramsBean, inputData, cert)
    }.await()
    certResultCallback(CommandService.commands.makeEnvelopeFlag(),
                       arr[0], arr[1], arr[2], arr[3])
}
