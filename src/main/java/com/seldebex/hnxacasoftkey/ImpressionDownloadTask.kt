/*
 * Posts the app key, a device id taken from the device name and the verification code to the seal
 * download endpoint, and returns the response body or an error-prefixed message.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.ServerConfig

/**
 * 请求服务器下载印章，出错时返回错误前缀加异常信息
 */
suspend fun impressionDownloadTask(paramsBean: ThirdAppParams, vCode: String): String {
    return try {
        // The fourth underscore-separated part is the uu_id, so "a_b_c_d" gives "d"; fewer parts
        // throw, and the exception is returned as an error string.
        val params = paramsBean.deviceName.split("_")
        val resultParams = ArrayMap<String, String>()
        resultParams["Appkey"] = paramsBean.thirdAppKey
        resultParams["uu_id"] = params[3]
        resultParams["verification_code"] = vCode
        HttpsClient(ServerConfig.apiUrl + "/certifyServer/impression/download.do").post(resultParams)
    } catch (e: Exception) {
        "${HttpsClient.errorPrefix}:${e.message}"
    }
}
