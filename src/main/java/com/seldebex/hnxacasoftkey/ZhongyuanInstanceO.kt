/*
 * Runs zhongyuanInstanceOA on the Default dispatcher and forwards its SignResult fields to the
 * callback. Unlike the array-based wrappers, it takes the flag from the result object itself.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun zhongyuanInstanceO(
    certResultCallback: (String, String, String, String, String) -> Unit,
    paramsBean: ThirdAppParams, data: ByteArray, algorithm: String
) {
    coroutineScope {
        async(Dispatchers.Default) {
            zhongyuanInstanceOA(paramsBean, data, algorithm)
        }.await().apply {
            certResultCallback.invoke(this.flag, this.businessNo, this.resultCode,
                this.resultDesc, this.result)
        }
    }
}
