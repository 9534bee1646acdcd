/*
 * Submits a seal-making request off the calling thread and reports the outcome through a
 * four-string callback. submitSealRequest runs on Dispatchers.Default and is awaited at once, so
 * the caller suspends until it returns. Error text and unparsable replies both become the general
 * error code, with the raw text as both description and result.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONException
import org.json.JSONObject

suspend fun CoroutineScope.createSealSuspend(sealResultCallback: (String, String, String, String) -> Unit,paramsBean : ThirdAppParams, vcode : String, userSealInfo : SealInfo2) {

    //初始化对象
    val certResult = SignResult()
    certResult.flag = CommandService.commands.createSealFlag()

    val responseResult: String = async(Dispatchers.Default) {
        //提交制章申请
        submitSealRequest(paramsBean,vcode,userSealInfo)
    }.await()

    // submitSealRequest turns every exception into errorPrefix text, so this check separates
    // transport failures from server replies.
    if(responseResult.startsWith(HttpsClient.errorPrefix)){
        certResult.resultCode=ResultCodes.getGeneralErrorCode()
        certResult.resultDesc=responseResult
        certResult.result=responseResult

    }else{

        LogUtils.logSecureError("制作印章 result $responseResult")

        //从接口返回的数据中解析结果
        try {
        val data = JSONObject(responseResult)
        // A missing result_code or msg makes getString throw JSONException, which is caught below.
        var resultCode = data.getString("result_code")
        var resultMsg = data.getString("msg")
        certResult.resultCode= resultCode
        certResult.resultDesc= resultMsg


        if(data.has("data"))
        {
            certResult.result=data.getString("data")
        } else{
            certResult.result=data.getString("msg")
        }
        } catch (e: JSONException) {
            certResult.resultCode=ResultCodes.getGeneralErrorCode()
            certResult.resultDesc=responseResult
            certResult.result=responseResult
        }

    }

    // Reached on both branches, so the callback runs once per completed call.
    sealResultCallback(
        certResult.flag,
        certResult.resultCode,
        certResult.resultDesc,
        certResult.result
    )

}
