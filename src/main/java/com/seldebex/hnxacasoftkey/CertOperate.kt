/*
 * Runs a certificate check request on the default dispatcher, waits for it, and reports the
 * outcome to the callback as five strings. A SignResult holds the business number and command
 * flag. It is then filled either from the transport error text or from fields of the JSON reply.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

internal suspend fun CoroutineScope.CertOperate(
    paramsBean: ThirdAppParams, certOperateCallback: (String, String, String, String, String) -> Unit,
    userCertInfo: UserCertInfo2?
) {
    val signResult = SignResult()
    signResult.businessNo = paramsBean.businessNo
    signResult.flag = CommandService.flag()
    val data = async(Dispatchers.Default) {
        CertCheckRequest(paramsBean, userCertInfo)()
    }.await()

    // Transport failures come back as text that starts with the client's error prefix, and that
    // text fills both the description and the result.
    if (data.startsWith(HttpsClient.errorPrefix)) {
        signResult.resultCode = ResultCodes.generalErrorCode
        signResult.resultDesc = data
        signResult.result = data
    } else {
        val response = JSONObject(data)
        signResult.resultCode = response.getString("result_code")
        signResult.resultDesc = response.getString("msg")
        // When the reply has no data field, the message is used as the result as well.
        if (response.has("data")) {
            signResult.result = response.getString("data")
        } else {
            signResult.result = response.getString("msg")
        }
    }
    certOperateCallback(
        signResult.flag,
        signResult.businessNo,
        signResult.resultCode,
        signResult.resultDesc,
        signResult.result
    )
}
