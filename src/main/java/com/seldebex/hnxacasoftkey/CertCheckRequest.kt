/*
 * Posts a certificate check built from the caller's app key, device name and optional card number,
 * returning the server's reply or an error-prefixed string when anything throws.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.ServerConfig

class CertCheckRequest(
		private val paramsBean: ThirdAppParams,
		private val userCertInfo: UserCertInfo2?
) {

	suspend operator fun invoke(): String {
		try {
			// For deviceName "a_b_c_d", index 2 yields package "c" and index 3 yields user id "d";
			// too few parts throws and hits the catch.
			val list = paramsBean.deviceName.split("_")
			val url = ServerConfig.baseUrl + "/certifyServer/xasv/check_new_cert"
			val nameValuePairs = ArrayMap<String, String>()
			nameValuePairs["author_code"] = paramsBean.thirdAppKey
			nameValuePairs["app_user_package"] = list[2]
			if (userCertInfo != null && userCertInfo.cardNum.isNotEmpty()) {
				nameValuePairs["cn"] = userCertInfo.cardNum
			} else {
				nameValuePairs["app_user_id"] = list[3]
			}

			return HttpsClient(url).post(nameValuePairs)
		} catch (e: Exception) {
			return HttpsClient.errorPrefix + ":" + e.message
		}

	}
}
