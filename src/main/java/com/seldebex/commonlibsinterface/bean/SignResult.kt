/*
 * Gathers the outcome of a signing call in lateinit properties that callers fill as needed.
 * Reading one that was never assigned throws UninitializedPropertyAccessException. The class is
 * Serializable so it can be passed as a whole.
 */
package com.seldebex.commonlibsinterface.bean

import org.json.JSONArray
import java.io.Serializable

class SignResult:Serializable {
    lateinit var signDatas: MutableMap<String, String> //签名返回值
    lateinit var signData: String
    lateinit var signCert: String
    lateinit var signContent: String
    lateinit var resultDesc: String
    lateinit var flag: String
    lateinit var result: String
    lateinit var resultBytes: ByteArray
    lateinit var results: MutableMap<String, ByteArray>
    lateinit var businessNo: String
    lateinit var resultCitiesString: String
    lateinit var resultCities: JSONArray
    lateinit var resultCode: String //结果码
}
