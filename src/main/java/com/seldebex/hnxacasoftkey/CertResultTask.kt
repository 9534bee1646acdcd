/*
 * Runs native work on Dispatchers.Default and reports to a five-string callback. CertResultTask
 * delegates to CertResultWorker and forwards the first four array entries after the flag from
 * CommandService.commands. runCertResult opens a digital envelope through NativeMethodBridge and
 * builds a four-entry array: business number, code, message and opened content. It then calls the
 * callback with CommandService.getFlag() first.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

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
        certResultCallback(
            CommandService.commands.certResultFlag(),
            result[0],
            result[1],
            result[2],
            result[3]
        )
    }
}

internal suspend fun CoroutineScope.runCertResult(
    certResultCallback: (String, String, String, String, String) -> Unit, // flag,bussId,code,message,信封
    paramsBean: ThirdAppParams,
    envelopedData: String,
) {
    // async followed directly by await runs the native calls on Dispatchers.Default while this
    // coroutine waits for the array.
    val result = async(Dispatchers.Default) {
        val bridge = NativeMethodBridge
        val initCode = bridge.setProvider(paramsBean)
        if (initCode != 0) {
            return@async arrayOf(
                paramsBean.businessNo,
                "" + initCode,
                bridge.lastErrorMsg,
                "初始化错误"
            )
        }
        // openEnvelope runs while this array is built, so its error is checked only afterwards. On
        // error the built array is dropped and a fixed failure text takes the content slot.
        val array = arrayOf(
            paramsBean.businessNo,
            ResultCodes.successCode,
            ResultCodes.successMessage,
            bridge.openEnvelope(envelopedData)
        )
        if (bridge.lastErrorCode != 0) {
            return@async arrayOf(
                paramsBean.businessNo,
                "" + bridge.lastErrorCode,
                bridge.lastErrorMsg,
                "数字信封解析错误"
            )
        }
        return@async array
    }.await()
    certResultCallback.invoke(
        CommandService.getFlag(),
        result[0],
        result[1],
        result[2],
        result[3]
    )
}
