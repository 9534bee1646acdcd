/*
 * Signs a byte hash on Dispatchers.Default through CertBytesResultWorker. Then, back in the
 * caller's coroutine context, it passes the SignResult's flag, business number, code, description
 * and result to certResultCallback in that order.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CertBytesResultTask(
    private val certResultCallback: CertResultCallback,
    private val paramsBean: ThirdAppParams,
    private val hashData: ByteArray,
    private val instance: ZhongyuanInstance
) {
    suspend fun run() {
        val result = withContext(Dispatchers.Default) {
            CertBytesResultWorker(paramsBean, hashData, instance).run()
        }
        certResultCallback(
            result.flag,
            result.businessNo,
            result.resultCode,
            result.resultDesc,
            result.result
        )
    }
}
