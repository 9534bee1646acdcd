/*
 * Queries the seal review status on a background dispatcher, turns the server reply into a
 * SignResult and passes its five fields to the callback with the seal-query flag. A reply starting
 * with the HTTP error prefix is reported as a general error. Otherwise the reply is parsed as
 * JSON, and a malformed body or a missing result_code or msg throws out of this function before
 * the callback runs.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * 协程方式查询服务器印章审核结果
 */
suspend fun sealResultCoroutine(paramsBean: ThirdAppParams, sealResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
    val resultBean = SignResult()
    resultBean.flag = CommandService.commands.sealQueryFlag()
    resultBean.businessNo = paramsBean.businessNo
    val resultStr = coroutineScope {
        async(Dispatchers.Default) {
            querySealStatus(paramsBean)
        }.await()
    }
    // Error strings from the HTTP layer carry this prefix, so the whole string becomes both the
    // description and the result.
    if (resultStr.startsWith(HttpsClient.errorPrefix)) {
        resultBean.resultCode = ResultCodes.generalErrorCode
        resultBean.resultDesc = resultStr
        resultBean.result = resultStr
    } else {
        LogUtils.logSecureError("印章查询审核结果 result $resultStr")
        val resultJson = JSONObject(resultStr)
        val resultCode = resultJson.getString("result_code")
        if (resultCode == "0") {
            resultBean.resultCode = resultCode
            // Only a reply with status yields fields: status "2" with shenqingTime "t" gives
            // {"status":"2","applyTime":"t"}, while without status the result is "{}" even if the
            // time fields exist.
            val tempJson = JSONObject()
            if (resultJson.has("status")) {
                tempJson.putOpt("status", resultJson.getString("status"))
                if (resultJson.has("shenqingTime")) {
                    tempJson.putOpt("applyTime", resultJson.getString("shenqingTime"))
                }
                if (resultJson.has("chuliTime")) {
                    tempJson.putOpt("handleTime", resultJson.getString("chuliTime"))
                }
            }
            resultBean.resultDesc = resultJson.getString("msg")
            resultBean.result = tempJson.toString()
        } else {
            // A non-zero code keeps the server's code and puts msg in both the description and the
            // result.
            resultBean.resultCode = resultCode
            resultBean.resultDesc = resultJson.getString("msg")
            resultBean.result = resultJson.getString("msg")
        }
    }
    sealResultCallback(resultBean.flag, resultBean.businessNo, resultBean.resultCode, resultBean.resultDesc, resultBean.result)
}
