/*
 * Asks the server for the review status of a seal impression and returns the raw reply. If
 * anything throws, it returns errorPrefix, a colon and the exception message instead.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig

fun querySealStatus(paramsBean : ThirdAppParams): String {

    //返回结果
    var result: String


    //解析设备号取出uuid
    try {

        // The uuid is index 3, the fourth underscore-separated part; a name like "a_b_c" has no
        // such part, so the lookup throws and the catch answers.
        val nameList = paramsBean.deviceName.split("_")

        //准备参数
        val seriesParams: MutableMap<String, String> = ArrayMap()
        //用户关联的AppKey
        seriesParams["appKey"] = paramsBean.thirdAppKey
        //qr1_1_20_64422F76     第三段是uuid
        seriesParams["uuid"] = nameList[3]


        val client =
            HttpsClient(ServerConfig.apiUrl + "/certifyServer/impression/status.do")
        LogUtils.logSecureError("印模查询审核结果   "+ ServerConfig.apiUrl + "/certifyServer/impression/status.do")
        result = client.post(seriesParams)


    }catch (ex:java.lang.Exception){
        result= HttpsClient.errorPrefix+":"+ex.message
    }
    return result
}
