/*
 * Sends two bitmaps to a remote image verification service as one signed multipart request and
 * returns whatever string uploadMultipart yields.
 */
package com.seldebex.commonpageinfo.page

import android.graphics.Bitmap
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.ScreenUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.ocr_liveness_module.auth.AuthSigner

fun uploadAutoRotateImages(frontBmp: Bitmap, backBmp: Bitmap): String {
    // Authorization header value built from the app credentials
    val ak = AuthSigner.sign("YOUR_APP_ID", "YOUR_APP_SECRET")
    val client = HttpsClient(
        "https://v2-auth-api.visioncloudapi.com/identity/image_verification/stateless",
        headers = mapOf("Authorization" to ak)
    )
    val formFields = HashMap<String, ByteArray>()
    val fileFields = HashMap<String, ByteArray>()
    // File keys carry both the form field name and the upload file name, joined by
    // ServerConfig.separator.
    fileFields["first_image_file" + ServerConfig.separator + "first_image_file.jpg"] =
        ScreenUtils.bitmapToPngBytes(frontBmp)
    fileFields["second_image_file" + ServerConfig.separator + "second_image_file.jpg"] =
        ScreenUtils.bitmapToPngBytes(backBmp)
    // Text form fields travel as raw bytes too, so the flag is sent as the UTF-8 text true.
    formFields["auto_rotate"] = "true".toByteArray()
    return client.uploadMultipart(formFields, fileFields)
}
