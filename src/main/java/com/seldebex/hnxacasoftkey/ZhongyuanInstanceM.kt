/*
 * Runs the seal-information lookup of zhongyuanInstanceMA on the Default dispatcher and waits for
 * its array. It then hands the caller's callback the seal-info flag followed by the first four
 * entries of that array.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun zhongyuanInstanceM(
    sealResultCallback: (String, String, String, String, String) -> Unit,
    paramsBean: ThirdAppParams, item: String
) {
    coroutineScope {
        async(Dispatchers.Default) {
            zhongyuanInstanceMA(paramsBean, item)
        }.await().apply {
            sealResultCallback.invoke(
                CommandService.commands.sealInfoFlag(), this[0], this[1], this[2], this[3]
            )
        }
    }
}
