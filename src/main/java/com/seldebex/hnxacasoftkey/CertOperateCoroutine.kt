/*
 * Deletes the application held by the native bridge on a background dispatcher and reports the
 * outcome through a five-string callback. The provider must be set up before deleteApp is called,
 * and a non-zero setup code stops the work early. A SignResult built inside the async block
 * carries the flag, business number, code, description and result text back to the caller, and
 * syncResultCode copies the bridge's last error code into that object.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 协程方式执行软件证书删除操作
 */
suspend fun certOperateCoroutine(paramsBean: ThirdAppParams, certOperateCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
    // The async block is awaited at once, so the caller suspends until the native work finishes on
    // Dispatchers.Default; an exception thrown there leaves coroutineScope and the callback never
    // runs.
    val resultBean = coroutineScope {
        async(Dispatchers.Default) {
            val nativeMethodBridge = NativeMethodBridge
            val resultBean = SignResult()
            resultBean.businessNo = paramsBean.businessNo
            resultBean.flag = CommandService.commands.deleteCertFlag()
            var resultCode: String
            run {
                val setProviderResult = nativeMethodBridge.setProvider(paramsBean)
                // Any non-zero setup code, for example 5, becomes resultCode "5" with the bridge's
                // last error message and a fixed initialization-error text.
                if (setProviderResult != 0) {
                    resultBean.resultCode = setProviderResult.toString()
                    resultBean.resultDesc = nativeMethodBridge.lastErrorMsg
                    resultBean.result = "初始化错误"
                    return@async resultBean
                }
            }
            nativeMethodBridge.deleteApp()
            // This call already writes the code into resultBean, so the failure branch only fills
            // the description and text.
            resultCode = nativeMethodBridge.syncResultCode(resultBean)
            if (resultCode != "0") {
                resultBean.resultDesc = nativeMethodBridge.lastErrorMsg
                resultBean.result = "删除失败"
                return@async resultBean
            }
            // Overwrites the code that syncResultCode wrote.
            resultBean.resultCode = ResultCodes.successCode
            resultBean.resultDesc = ResultCodes.successMessage
            resultBean.result = "删除成功"
            return@async resultBean
        }.await()
    }
    certOperateCallback(resultBean.flag, resultBean.businessNo, resultBean.resultCode, resultBean.resultDesc, resultBean.result)
}

/**
 * 获取最后一次操作的结果码，转成字符串写入结果对象并返回
 * @param commandResult 要写入结果码的SignResult对象
 * @return 返回获取到的结果码字符串
 */
private fun NativeMethodBridge.syncResultCode(commandResult: SignResult): String {
    commandResult.resultCode = lastErrorCode.toString()
    return commandResult.resultCode
}
