/*
 * Uploads two images, normalB and backB, as one signed multipart request with auto_rotate enabled
 * and returns the server's reply text.
 */
package com.seldebex.commonpageinfo.page

import android.graphics.Bitmap
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.ScreenUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.ocr_liveness_module.auth.AuthSigner

suspend fun watermarkRequest(normalB: Bitmap, backB: Bitmap): String? {
    val autoV = AuthSigner.sign("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET")
    val client = HttpsClient("https://v2-auth-api.visioncloudapi.com/identity/watermark_verification/stateless",
        headers = mapOf("Authorization" to autoV)
    )
    var map = HashMap<String,ByteArray>()
    val fileMap = HashMap<String,ByteArray>()
    // Each part key joins the field name and its file name with ServerConfig.separator, and both
    // images are encoded through bitmapToPngBytes.
    fileMap["image_n_file${ServerConfig.separator}image_n_file.jpg"] = ScreenUtils.bitmapToPngBytes(normalB)
    fileMap["image_w_file${ServerConfig.separator}image_w_file.jpg"] = ScreenUtils.bitmapToPngBytes(backB)
    map.put("auto_rotate","true".toByteArray())
    return client.uploadMultipart(map,fileMap)
}
