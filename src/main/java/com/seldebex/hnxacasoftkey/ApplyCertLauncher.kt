/*
 * Runs applyCertCoroutine on Dispatchers.Default, waits for it, and passes the current command
 * name and the first three result elements to the callback, so isAlert and alertMsg from a success
 * result are not forwarded.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

 internal suspend fun CoroutineScope.applyCertLauncher(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2,
        certResultCallback: (String, String, String, String) -> Unit
    ) {
        val deferred = async(Dispatchers.Default) {
            applyCertCoroutine(paramsBean, userCertInfo)
        }
        val ss = deferred.await()
        certResultCallback.invoke(CommandService.commands.commandName(), ss[0], ss[1], ss[2])
    }
