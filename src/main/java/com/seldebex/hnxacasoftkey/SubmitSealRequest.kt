/*
 * Posts a seal-making application to the server and returns its raw reply. On any failure it
 * returns errorPrefix, a colon and the exception message instead, and createSealSuspend detects
 * that case by the prefix.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig

//返回制章结果
fun submitSealRequest(paramsBean : ThirdAppParams,vcode : String, userSealInfo : SealInfo2): String {

    //返回结果
    var result:String

    // The uu_id value is index 3 of the underscore split, the fourth part, so "a_b_c_d" gives "d";
    // fewer parts throw here and end in the catch.
    try{

        //解析设备号取出uuid
        val nameList = paramsBean.deviceName.split("_")

        //准备参数
        val seriesParams: MutableMap<String, String> = ArrayMap()
        //用户关联的AppKey
        seriesParams["Appkey"] = paramsBean.thirdAppKey
        //qr1_1_20_64422F76     第三段是uuid
        seriesParams["uu_id"] = nameList[3]
        //收到的验证码
        seriesParams["verification_code"] = vcode
        // An empty picture is left out, but a type is always sent: 1 maps to jpg and any other
        // value to png.
        if(userSealInfo.sealPic.length != 0 )
            seriesParams["seal_pic"] = userSealInfo.sealPic
        if(userSealInfo.sealPicType == 1)
            seriesParams["seal_pic_type"] = "jpg"
        else
            seriesParams["seal_pic_type"] = "png"

        //用户证书
        seriesParams["user_sign_cert"] = userSealInfo.userSigCert

        val client = HttpsClient(ServerConfig.apiUrl + "/certifyServer/impression/product_application.do")
        val responseJsonStr = client.post(seriesParams)
        result = responseJsonStr

        LogUtils.logSecureError("提交制章申请 "+ responseJsonStr)

    }catch (ex: java.lang.Exception){
        result = HttpsClient.errorPrefix+":"+ex.message
    }

    return result
}
