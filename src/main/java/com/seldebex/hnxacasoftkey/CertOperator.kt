/*
 * Runs the certificate-disable request off the caller's thread and reports the outcome through a
 * five-argument callback. run tags a SignResult with the business number and the disable flag,
 * then waits for CertDisableTask on Dispatchers.Default. It fills code, description and result
 * either from the error text or from the server's JSON reply, then invokes the callback once.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

class CertOperator(
    private val paramsBean: ThirdAppParams,
    private val certOperateCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit,
    private val userCertInfo: UserCertInfo2?
) {
    suspend fun run() {
        val signResult = SignResult()
        signResult.businessNo = paramsBean.businessNo
        signResult.flag = CommandService.commands.certDisableFlag()
        // coroutineScope with an awaited async suspends run until the blocking post finishes on
        // the Default pool, so the callback always receives the finished result.
        val result: String = coroutineScope {
            async(Dispatchers.Default) {
                CertDisableTask(
                    paramsBean,
                    userCertInfo
                ).run()
            }.await()
        }
        if (result.startsWith(HttpsClient.errorPrefix)) {
            signResult.resultCode = ResultCodes.getGeneralErrorCode()
            signResult.resultDesc = result
            signResult.result = result
        } else {
            // getString throws JSONException when the reply is not JSON or lacks result_code or
            // msg. That exception leaves run, and the callback is not invoked.
            val resultBean = JSONObject(result)
            signResult.resultCode = resultBean.getString("result_code")
            signResult.resultDesc = resultBean.getString("msg")
            signResult.result = resultBean.getString("msg")
        }
        certOperateCallback(
            signResult.flag,
            signResult.businessNo,
            signResult.resultCode,
            signResult.resultDesc,
            signResult.result
        )
    }
}
