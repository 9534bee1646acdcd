/*
 * Runs the hashing of zhongyuanInstanceNA on the Default dispatcher and waits for its four-entry
 * array. It then passes the hash-data flag and those four entries, in the same order, to the
 * caller's callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun zhongyuanInstanceN(
    certResultCallback: (String, String, String, String, String) -> Unit,
    paramsBean: ThirdAppParams, data: String, algorithm: String
) {
    coroutineScope {
        async(Dispatchers.Default) {
            zhongyuanInstanceNA(paramsBean, data, algorithm)
        }.await().apply {
            certResultCallback.invoke(
                CommandService.commands.hashDataFlag(), this[0], this[1], this[2], this[3]
            )
        }
    }
}
