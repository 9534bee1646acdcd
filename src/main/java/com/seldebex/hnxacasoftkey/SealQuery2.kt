/*
 * Queries the remote seal record for a user and reports, through a five-argument callback, whether
 * a seal exists and whether the local copy can be updated. printCheck and readSealLength run on
 * the Default dispatcher and are awaited one after the other. A response carrying the error
 * prefix, or a nonzero result_code, is passed back as received. Otherwise the remote seal_version
 * is compared with the local version, and the outcome is sent as a small JSON string holding
 * hasSeal and canUpdate.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

suspend fun CoroutineScope.sealQuery2(paramsBean: ThirdAppParams,sealResultCallback:
  (flag:String,businessNo:String,resultCode: String, resultDesc: String, result: String) -> Unit ) {
  var signResult = SignResult()
  val sealFlag = CommandService.sealFlag()
  signResult.flag = sealFlag
  signResult.businessNo = paramsBean.businessNo
  //查询
  val querySealInfoResult = async(Dispatchers.Default) { printCheck(paramsBean) }.await()
  // A response starting with errorPrefix is reported before any JSON parsing is attempted.
  if (querySealInfoResult.startsWith(HttpsClient.errorPrefix)) {
    signResult.resultCode = ResultCodes.generalErrorCode
    signResult.resultDesc = querySealInfoResult
    signResult.result = querySealInfoResult
    sealResultCallback(signResult.flag,signResult.businessNo,signResult.resultCode,signResult.resultDesc,signResult.result)
    return
  }
  LogUtils.logSecureError("印章查询 result $querySealInfoResult")
  //普通字符串解析
  val jsonResultObject = JSONObject(querySealInfoResult)
  val resultCode = jsonResultObject.getString("result_code")
  if (resultCode != "0") {
    signResult.resultCode = resultCode
    signResult.resultDesc = jsonResultObject.getString("msg")
    signResult.result = jsonResultObject.getString("msg")
    sealResultCallback(signResult.flag,signResult.businessNo,signResult.resultCode,signResult.resultDesc,signResult.result)
    return
  }
  // Without a data member, the callback gets the flag and businessNo, with resultCode, resultDesc
  // and result left as they were when the SignResult was created.
  if (!jsonResultObject.has("data")) {
    sealResultCallback(signResult.flag,signResult.businessNo,signResult.resultCode,signResult.resultDesc,signResult.result)
    return
  }
  // The data member is read with getString and then parsed again into its own object.
  val jsonDataObject = JSONObject(jsonResultObject.getString("data"))
  //获取远端版本号
  val version = jsonDataObject.getString("seal_version").toInt()
  val newTime = jsonDataObject.getString("new_time")
  val jsonObject = JSONObject()
  if (version == 0) {
    jsonObject.putOpt("hasSeal", 0)
    signResult.resultDesc = "该用户无印章"
  } else {
    val localVersion = async(Dispatchers.Default) { readSealLength(paramsBean) }.await()
    // A localVersion of -1 is treated as no usable local seal, so an update is offered. Otherwise
    // canUpdate is 1 only when the remote version is greater: remote 3 against local 2 gives 1,
    // and remote 2 against local 2 gives 0.
    if (localVersion != -1) {
      if (version > localVersion) {
        jsonObject.putOpt("hasSeal", 1)
        jsonObject.putOpt("canUpdate", 1)
        signResult.resultDesc =
          "最新的印章于${newTime} 制作,印章版本号为${version},请下载最新印章使用"
      } else {
        jsonObject.putOpt("hasSeal", 1)
        jsonObject.putOpt("canUpdate", 0)
        signResult.resultDesc =
          "最新的印章于${newTime} 制作,印章版本号为${version}，目前本地已是最新版本"
      }
    } else {
      jsonObject.putOpt("hasSeal", 1)
      jsonObject.putOpt("canUpdate", 1)
      signResult.resultDesc =
        "最新的印章于${newTime} 制作,印章版本号为${version},请下载最新印章使用"
    }
    
  }
  // Every path that reaches here has resultCode "0", and result carries the JSON, for example
  // {"hasSeal":1,"canUpdate":0}.
  signResult.resultCode = resultCode
  signResult.result = jsonObject.toString()
  sealResultCallback(signResult.flag,signResult.businessNo,signResult.resultCode,signResult.resultDesc,signResult.result)
}
