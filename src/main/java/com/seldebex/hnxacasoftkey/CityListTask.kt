/*
 * Fetches the child regions of a given parent id from the server and hands them to the callback as
 * a raw data string. The request runs on the default dispatcher and the caller awaits it. The
 * reply is then sorted into three outcomes: a client error string, a JSON body whose result_code
 * is "0", or any other code. Each outcome sets code, description and cities string before the
 * single callback call.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONException
import org.json.JSONObject

class CityListTask(private val paramsBean: ThirdAppParams, private val getCityCallback: ((
	signMethod: String,
	businessNo: String,
	resultCode: String,
	resultDesc: String,
	citiesString: String
) -> Unit), private val id: String) {
	suspend operator fun CoroutineScope.invoke() {
		// The flag and business number are set before the request, so every outcome path reports
		// them unchanged.
		val callResult = SignResult().apply { businessNo = paramsBean.businessNo }
		callResult.flag = CommandService.commands.cityListFlag()

		val getCitiesLst: Deferred<String> = async(Dispatchers.Default) {
			val url = ServerConfig.baseUrl + "/certifyServer/switchs/check_address_code"
			val nameValuePairs = ArrayMap<String, String>()
			nameValuePairs["author_code"] = paramsBean.thirdAppKey
			nameValuePairs["parentId"] = id
			val argResult = HttpsClient(url, null).post(nameValuePairs)
			LogUtils.logSecureError("区域列表结果字符串：$argResult")
			return@async argResult

		}

		val resultString = getCitiesLst.await()

		// the client reports failures as a string starting with its error prefix
		if (resultString.startsWith(HttpsClient.errorPrefix)) {
			callResult.resultCode = ResultCodes.generalErrorCode()
			callResult.resultDesc = "网络错误，请稍候重试"
			callResult.resultCitiesString = ""
		} else {
			try {
				val jsonObject = JSONObject(resultString)
				val resultCode = jsonObject.getString("result_code")
				// Only the exact string "0" counts as success; the "data" field is passed on as a
				// string, unparsed.
				if ("0" == resultCode) {
					val result = jsonObject.getString("data")
					callResult.resultCode = resultCode
					callResult.resultDesc = jsonObject.getString("msg")
					callResult.resultCitiesString = result
				} else {
					val errResult = resultCode + jsonObject.getString("msg")
					callResult.resultCode = resultCode
					callResult.resultDesc = jsonObject.getString("msg")
					callResult.resultCitiesString = ""
				}
			} catch (e: JSONException) {
				e.printStackTrace()
				callResult.resultCode = ResultCodes.generalErrorCode()
				callResult.resultDesc = "网络错误，请稍候重试"
				callResult.resultCitiesString = ""
			}
		}

		getCityCallback(
			callResult.flag,
			callResult.businessNo,
			callResult.resultCode,
			callResult.resultDesc,
			callResult.resultCitiesString)
	}
}
