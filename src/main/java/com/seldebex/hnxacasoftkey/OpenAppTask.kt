/*
 * Runs certCheckWorker for the params on Dispatchers.Default, waits for it, then passes its
 * integer result to the callback.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** 打开应用任务 */
internal suspend fun CoroutineScope.runOpenApp(
    openAppCallback: (Int) -> Unit,
    paramsBean: ThirdAppParams
) {
    val result = async(Dispatchers.Default) {
        certCheckWorker(paramsBean)
    }.await()
    openAppCallback.invoke(result)
}
