package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs CertResultWorker on Dispatchers.Default and reports certResultFlag plus the first four
 * array entries.
 */
class CertResultTask(
    private val certResultCallback: CertResultCallback,
    private val hashData: String,
    private val paramsBean: ThirdAppParams,
    private val instance: ZhongyuanInstance
) {
    suspend fun run() {
        val result = withContext(Dispatchers.Default) {
            CertResultWorker(hashData, paramsBean, instance).run()
        }
        // Indexes 0 to 3 are read without a size check. Every array CertResultWorker returns has
        // at least four entries.
        certResultCallback(
            CommandService.commands.certResultFlag(),
            result[0],
            result[1],
            result[2],
            result[3]
        )
    }
}
