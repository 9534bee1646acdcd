/*
 * Runs SealDataReader on the default dispatcher into a new SealInfo. It then passes the seal flag,
 * the first four elements of the returned array and that SealInfo to the callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasdk.bean.SealInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.SealQuery(
    sealResultCallback: (String, String, String, String, String, SealInfo) -> Unit,
    paramsBean: ThirdAppParams,
    instance: ZhongyuanInstance
) {
    val sealInfo = SealInfo()
    val empty = async(Dispatchers.Default) {
        SealDataReader(paramsBean, sealInfo, instance)
    }.await()
    // Every array that SealDataReader returns has four or five elements, so indices 0 to 3 are
    // present in either branch.
    if (empty.size == 5) {
        sealResultCallback(
            CommandService.sealFlag(),
            empty[0], empty[1], empty[2], empty[3], sealInfo
        )
    } else {
        sealResultCallback(
            CommandService.sealFlag(),
            empty[0], empty[1], empty[2], empty[3], sealInfo
        )
    }
}
