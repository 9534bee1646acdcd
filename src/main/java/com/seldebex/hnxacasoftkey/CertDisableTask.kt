/*
 * Sends a certificate-disable request to the server and returns its raw response text, or an error
 * string if anything throws. run builds a form map from the third-party parameters and posts it
 * synchronously. The map carries the certificate's card number when there is one, and otherwise
 * the user id taken from the device name.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.ServerConfig

// Asks the server to disable the user's certificate
class CertDisableTask(
    private val paramsBean: ThirdAppParams,
    private val userCertInfo: UserCertInfo2?
) {
    fun run(): String {
        try {
            // The device name is split on underscores: for "x_y_pkg_uid", index 2 is "pkg" and
            // index 3 is "uid". Fewer than three parts throws, and the catch below turns that into
            // the error string.
            val deviceName = paramsBean.deviceName.split("_")
            val map = ArrayMap<String, String?>()
            map["author_code"] = paramsBean.thirdAppKey
            map["app_user_package"] = deviceName[2]
            if (userCertInfo == null || userCertInfo.cardNum.isEmpty()) {
                map["app_user_id"] = deviceName[3]
            } else {
                map["cn"] = userCertInfo.cardNum
            }
            val serverConfig = ServerConfig.baseUrl + "/certifyServer/xasv/cert_disable"
            val httpsClient = HttpsClient(serverConfig)
            return httpsClient.post(map)
        } catch (e: java.lang.Exception) {
            // Callers detect failure by checking for errorPrefix at the start of the returned
            // text.
            return HttpsClient.errorPrefix + ":" + e.message
        }
    }
}
