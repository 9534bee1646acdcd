package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Wraps CertSignWorker so the native signing work does not run on the caller's thread.
 */
internal class CertSignTask(
    private val certSignCallback: CertSignCallback,
    private val paramsBean: ThirdAppParams,
    private val hashData: ByteArray,
    private val instance: ZhongyuanInstance
) {
    suspend fun run() {
        // Signing runs on Dispatchers.Default. The callback runs after withContext returns, back
        // in the caller's context.
        val signResult = withContext(Dispatchers.Default) {
            CertSignWorker(paramsBean, hashData, instance).run()
        }
        certSignCallback(
            signResult.flag,
            signResult.businessNo,
            signResult.resultCode,
            signResult.resultDesc,
            signResult.signCert,
            signResult.signData,
            signResult.signContent
        )
    }
}
