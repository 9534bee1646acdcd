/*
 * Requests a certificate from the applyCert service, stores it through the native bridge, then
 * reports terminal details to the up_terminal_info service, returning a string array whose first
 * element is a result code. The steps run in order: set the provider, build a P10 request from the
 * user's X.500 subject, post the form fields, parse the JSON, save the sign certificate,
 * encryption certificate and encryption key, and upload. Error paths return three elements (code,
 * message, detail); full success returns five, adding the saveCert return value, isAlert and
 * alertMsg. After the certificate is saved, an upload reply that starts with "EXCEPTION", carries
 * a non-zero code or is not valid JSON calls deleteApp on the bridge before the error is returned.
 */
package com.seldebex.hnxacasoftkey

import android.annotation.SuppressLint
import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.json.JSONException
import org.json.JSONObject

/**
 * Both HTTP posts run synchronously, so the function returns only after both replies arrive;
 * applyCertLauncher calls it on Dispatchers.Default.
 */
@SuppressLint("NewApi")
 internal fun applyCertCoroutine(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2
    ): Array<String> {
        val nativeMethodBridge = NativeMethodBridge.instance
        var rv: Int

        // setProvider must succeed before any other bridge call here; a non-zero rv is returned as
        // the code together with the bridge's last error message.
        rv = nativeMethodBridge.setProvider(paramsBean)
        if (rv != 0) {
            return arrayOf("$rv", nativeMethodBridge.getLastErrorMsg(), "初始化错误")
        }

        // makeP10 returns the request text directly and reports failure only through
        // getLastErrorCode, so the check has to follow the call.
        val p10 = nativeMethodBridge.makeP10(userCertInfo.toX500String(), 6)

        if (nativeMethodBridge.getLastErrorCode() != 0) {
            return arrayOf("${nativeMethodBridge.getLastErrorCode()}", nativeMethodBridge.getLastErrorMsg(), "P10错误")
        }

        val url = ServerConfig.baseUrl + "/certifyServer/services/new_RA_certService_applyCert"
        val https = HttpsClient(url, null, false)
        val map = ArrayMap<String, String>()
        // 证书申请的参数

        if (paramsBean.thirdAppUserName.isNotEmpty()) {
            // Each optional field is added only when non-empty, so blank values are never sent;
            // monthCount and p10 are always included.
            map["serial"] = paramsBean.thirdAppUserName
        }
        if (userCertInfo.cardNum.isNotEmpty()) {
            map["cn"] = userCertInfo.cardNum
        }

        val userName = userCertInfo.userName
        if (userName.isNotEmpty()) {
            map["ou"] = userName
        }
        map["monthCount"] = "60"

        if (paramsBean.thirdAppKey.isNotEmpty()) {
            map["author_code"] = paramsBean.thirdAppKey
        }
        val manager = userCertInfo.manager
        if (manager.isNotEmpty()) {
            // The man field is capped at 10 characters: a 14-character manager sends its first 10,
            // while one of 10 or fewer is sent whole.
            if (manager.length < 10) {
                map["man"] = manager
            } else {
                val substring = manager.substring(0, 10)
                map["man"] = substring
            }
        }
        if (userCertInfo.certificateType.isNotEmpty()) {
            map["certType"] = userCertInfo.certificateType
        }
        if (userCertInfo.mobilePhone.isNotEmpty()) {
            map["phone"] = userCertInfo.mobilePhone
        }
        map["p10"] = p10
        if (userCertInfo.province.isNotEmpty()) {
            map["provId"] = userCertInfo.province
        }
        if (userCertInfo.local.isNotEmpty()) {
            map["l"] = userCertInfo.local
        }
        if (userCertInfo.regArea.isNotEmpty()) {
            map["regArea"] = userCertInfo.regArea
        }
        if (userCertInfo.regTax.isNotEmpty()) {
            map["regTax"] = userCertInfo.regTax
        }
        if (userCertInfo.extend1.isNotEmpty()) {
            map["extend1"] = userCertInfo.extend1
        }
        if (userCertInfo.extend2.isNotEmpty()) {
            map["extend2"] = userCertInfo.extend2
        }
        if (userCertInfo.extend3.isNotEmpty()) {
            map["extend3"] = userCertInfo.extend3
        }
        if (userCertInfo.extend4.isNotEmpty()) {
            map["extend4"] = userCertInfo.extend4
        }
        if (userCertInfo.extend5.isNotEmpty()) {
            map["extend5"] = userCertInfo.extend5
        }
        if (userCertInfo.extend6.isNotEmpty()) {
            map["extend6"] = userCertInfo.extend6
        }
        if (userCertInfo.extend7.isNotEmpty()) {
            map["extend7"] = userCertInfo.extend7
        }
        if (userCertInfo.extend8.isNotEmpty()) {
            map["extend8"] = userCertInfo.extend8
        }
        if (userCertInfo.extend9.isNotEmpty()) {
            map["extend9"] = userCertInfo.extend9
        }
        if (userCertInfo.extend10.isNotEmpty()) {
            map["extend10"] = userCertInfo.extend10
        }
        if(paramsBean.deviceName.isNotEmpty()){//手机客户端名称
            val regex = Regex("_")
            val strings1: Array<String> = regex.split(paramsBean.deviceName, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // packageName is the third underscore-separated part of deviceName, so
            // "u1_dev_com.app_7" sends "com.app".
            map["packageName"] = strings1[2]
        }

        val post = https.post(map)
        LogUtils.logSecureError("返回字符串：$post")
        var jsonObject: JSONObject? = null


        try {
            jsonObject = JSONObject(post)
            val result_code = jsonObject.getString("result_code")
            // Any result_code other than "0" returns the code, msg and the raw response without
            // calling the bridge again.
            if ("0" != result_code) {
                val msg = jsonObject.getString("msg")
                return arrayOf(result_code, msg, post)
            }
            val signCert = jsonObject.getJSONObject("data").getString("signCert")
            val encCert = jsonObject.getJSONObject("data").getString("encCert")
            val encKey = jsonObject.getJSONObject("data").getString("encKey")
            // isAlert and alertMSG are optional in the data object; when they are absent, the
            // values "1" and "MSG" are used.
            var isAlert = "1"
            if (jsonObject.getJSONObject("data").has("isAlert"))
                isAlert = jsonObject.getJSONObject("data").getString("isAlert")
            var alertMsg = "MSG"
            if (jsonObject.getJSONObject("data").has("alertMSG"))
                alertMsg = jsonObject.getJSONObject("data").getString("alertMSG")

            // resultArray holds the saveCert return value, but it is returned only if the upload
            // below succeeds; on a bridge error, the error array is returned instead.
            rv = nativeMethodBridge.saveCert(signCert, encCert, encKey)
            val resultArray = arrayOf(ResultCodes.successCode, ResultCodes.successMessage, "$rv", isAlert, alertMsg)
            if (nativeMethodBridge.getLastErrorCode() != 0) {
                return arrayOf("${nativeMethodBridge.getLastErrorCode()}", nativeMethodBridge.getLastErrorMsg(), "保存证书错误")
            }

            val map2: MutableMap<String, String>
            val strings: Array<String> // 声明一个字符串数组来存储分割结果

            val url2 =
                ServerConfig.baseUrl + "/certifyServer/services/up_terminal_info"
            val post2 = HttpsClient(url2, null)

            map2 = HashMap<String, String>()
            val regex = Regex("_")
             // deviceName is split on "_" again for the upload: "u1_dev_com.app_7" gives user_id
             // "u1", app_user_package "com.app" and app_user_id "7", and any missing part falls
             // back to the whole deviceName.
             strings  = regex.split(paramsBean.deviceName, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            map2["container_name"] = paramsBean.thirdAppUserName
            map2["user_id"] = strings.getOrElse(0) { paramsBean.deviceName }
            map2["terminal_info"]= paramsBean.deviceName
            map2["credentials"] = signCert
            map2["en_credentials"] = encCert
            map2["author_code"] = paramsBean.thirdAppKey
            try{
                map2["app_user_package"] = strings[2]
            }catch(e:Exception){
                map2["app_user_package"] = paramsBean.deviceName
            }
            try{
                map2["app_user_id"] = strings[3]
            }catch(e:Exception){
                map2["app_user_id"] = paramsBean.deviceName
            }


            return try {
                // author_code is left out of the logged map but is still sent in the post.
                LogUtils.logSecureError("申请证书-上传信息到服务器：${"map${map2.filterKeys { it != "author_code" }}"}")
                val result = post2.post(map2) //终端信息上传接口
                // A reply starting with "EXCEPTION" is treated as a transport failure, and that
                // text becomes the error message.
                if (result.startsWith("EXCEPTION")) {
                    nativeMethodBridge.deleteApp()
                    return arrayOf(ResultCodes.generalErrorCode, result, "抛信息到服务器错误")
                }
                try {
                    val resultObject = JSONObject(result)
                    val result_code = resultObject.getString("result_code")
                    if ("0"!=result_code) {
                        nativeMethodBridge.deleteApp()
                        // A non-zero upload code returns the server's msg as both the message and
                        // the detail.
                        arrayOf(result_code, resultObject.getString("msg"), resultObject.getString("msg"))
                    } else {
                        resultArray
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    nativeMethodBridge.deleteApp()
                    arrayOf(ResultCodes.generalErrorCode, result, e.message ?: "未知错误")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                arrayOf(ResultCodes.generalErrorCode, "http错误，返回字符串异常-applyCert", post)
            }
        } catch (e: JSONException) {
            // An unparseable applyCert reply, or one missing result_code, msg or a required data
            // key, ends here with the raw response as the detail.
            e.printStackTrace()
            return arrayOf(ResultCodes.generalErrorCode, "http错误，返回字符串异常-applyCert", post)
        }
    }
