/*
 * Queries the seal impression service by posting the app key and a device id, returning the
 * response text. Any exception is turned into an error string.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig

/** 印模查询 */
@Suppress("SpellCheckingInspection")
internal suspend fun printCheck(paramsBean: ThirdAppParams): String {
    return try {
        // The device name needs at least four "_"-separated parts, and the fourth is sent:
        // "a_b_c_d" gives "d". With fewer parts it throws and falls into the catch.
        val devName = paramsBean.deviceName.split("_")
        val axMap = ArrayMap<String, String>()
        axMap.put("Appkey", paramsBean.thirdAppKey)
        axMap.put("uu_id", devName[3])
        val httpClient =
            HttpsClient(ServerConfig.apiUrl + "/certifyServer/impression/check_out.do")
        LogUtils.logSecureError("印模查询   " + ServerConfig.apiUrl + "/certifyServer/impression/check_out.do")
        return httpClient.post(axMap)
    } catch (e: Exception) {
        // The error comes back as the prefix, a colon, then the exception message.
        HttpsClient.errorPrefix.toString() + ":" + e.message
    }
}
