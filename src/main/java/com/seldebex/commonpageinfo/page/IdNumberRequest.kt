/*
 * Sends a name, an ID number and an image as one signed multipart upload and returns the reply
 * text, or an error string when the JSON is unusable.
 */
package com.seldebex.commonpageinfo.page

import android.graphics.Bitmap
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.ScreenUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.ocr_liveness_module.auth.AuthSigner
import org.json.JSONObject

suspend  fun idNumberRequest(jsonObj: JSONObject?, imgb: Bitmap?): String? {
    val autoV = AuthSigner.sign("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET")
    val client = HttpsClient("https://v2-auth-api.visioncloudapi.com/identity/idnumber_verification/stateless",
        headers = mapOf("Authorization" to autoV)
    )
    var map: HashMap<String,ByteArray> = HashMap()
    // A null object, a missing key or a non-string value throws here, which returns the EXCEPTION
    // message without sending any request.
    try {
        map.put("name",(jsonObj!!["name"] as String).toByteArray())
        map.put("idnumber",(jsonObj["id_number"] as String).toByteArray())
        map.put("auto_rotate","true".toByteArray())
    } catch (e:Exception) {
        return "EXCEPTION:身份参数错误"
    }
    val fileMap = HashMap<String,ByteArray>()
    // imgb must be non-null, and the part key joins the field name and the file name with
    // ServerConfig.separator.
    fileMap["image_file${ServerConfig.separator}image_file.jpg"] = ScreenUtils.bitmapToPngBytes(imgb!!)
    return client.uploadMultipart(map,fileMap)
}
