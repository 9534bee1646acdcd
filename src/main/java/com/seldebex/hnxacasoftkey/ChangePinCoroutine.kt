/*
 * Runs the PIN change off the caller's thread and passes the worker's four strings to the
 * callback, with the change-PIN flag added in front.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.changePinCoroutine(certResultCallback: (String, String, String, String, String) -> Unit,
                                                       paramsBean: ThirdAppParams, newPin: String) {
    // Because the await comes right after async, this suspends until the worker ends, so the
    // callback runs on the caller's dispatcher.
    val arr = async(Dispatchers.Default) {
        changePinWorker(paramsBean, newPin)
    }.await()
    certResultCallback(CommandService.commands.changePinFlag(),
                       arr[0], arr[1], arr[2], arr[3])
}
