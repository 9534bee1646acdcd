/*
 * Shows a captured photo whose file path arrives in the "BITMAP" extra and, on commit, uploads it
 * as a multipart file to a business-license OCR endpoint, returning the recognized text to the
 * caller. The upload runs in a background coroutine while a progress bar is shown, then the result
 * code and extras are set on the launching intent and the activity finishes. The resultDelivered
 * flag links recognizeLicense and finish: any close that did not come from a completed upload
 * reports code -10 instead. onResume clears the flag on every return to the foreground.
 */
package com.seldebex.commonpageinfo.page

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.hnxacasdk.R
import com.seldebex.ocr_liveness_module.auth.AuthSigner
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PreViewPhotoActivity : AppCompatActivity() {
    val ocrUrl = "https://v2-auth-api.visioncloudapi.com/ocr/business_license/stateless"

    private var imagePath: String? = null
    lateinit var preview: ImageView
    lateinit var btnBack: ImageView
    lateinit var commit: Button
    lateinit var progress: ProgressBar
    var mode = 0
        private set

    // 标记是否已通过 setResult 返回过结果，避免 finish 中重复设置结果
    var resultDelivered = false

    /**
     * Runs on every close, including the back button and the end of recognizeLicense, so the
     * caller can tell an abandoned preview (-10 with FINISH "1") from a recognition outcome.
     */
    override fun finish() {
        if (!resultDelivered) {
            // 结果未返回过，按异常关闭处理，设置错误码
            intent.putExtra("FINISH", "1")
            setResult(-10, intent)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_photo_activity)
        imagePath = intent.getStringExtra("BITMAP")
        mode = intent.getIntExtra("TODO", 0)
        progress = findView(R.id.progress, this)
        progress.visibility = View.GONE
        preview = findView(R.id.preview, this)
        if (!imagePath.isNullOrEmpty()) {
            // The photo is decoded from the file into the view's background, while a missing path
            // falls back to the default icon as the image source.
            preview.background = BitmapDrawable.createFromPath(imagePath)
        } else {
            preview.setImageResource(R.drawable.icon_default)
        }
        btnBack = findView(R.id.btnBack, this)
        btnBack.setOnClickListener { onBackClick(this, it) }
        commit = findView(R.id.commit, this)
        commit.setOnClickListener { onCommitClick(this, it) }
    }

    override fun onResume() {
        super.onResume()
        resultDelivered = false
    }

    //联网识别营业执照，并通过 setResult 返回结果
    private fun recognizeLicense(imagePath: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            // 显示等待框
            progress.visibility = View.VISIBLE

            // 在后台线程中执行网络请求
            val result = async(Dispatchers.Default) {
                val url = if (mode == 5 || mode == 6) {
                    ocrUrl
                } else {
                    ocrUrl
                }
                // 准备HTTP请求头
                val headerMap = mapOf("Authorization" to AuthSigner.sign("YOUR_API_KEY", "YOUR_API_SECRET"))

                val httpsClient =
                    HttpsClient(url, headers = headerMap)
                // The file is read here on the Default dispatcher, off the main thread; its bytes
                // go under the same "license_image" name that is passed to the upload call.
                val fileMap = ArrayMap<String, ByteArray>().apply {
                    if (!imagePath.isNullOrEmpty()) {
                        val bytes = File(imagePath).readBytes()
                        put("license_image", bytes)
                    }
                }

                val params = emptyMap<String, ByteArray>()
                httpsClient.uploadMultipartWithFiles(params, fileMap,"license_image")
            }.await()

            // resultDelivered must be set before finish below, or finish would overwrite the
            // result with -10.
            progress.visibility = View.GONE
            // 标记结果已交付，阻止 finish 中重复处理
            resultDelivered = true

            // A failed upload is signalled by a string starting with "EXCEPTION" and maps to -11
            // with a generic message; any other string counts as success, code 0, with the raw
            // response in "WORD".
            if (result.startsWith("EXCEPTION")) {
                // 网络请求异常
                intent.putExtra("ERROR_MSG", "未知错误")
                setResult(-11, intent)
            } else {
                // 成功
                intent.putExtra("ERROR_MSG", "成功")
                intent.putExtra("WORD", result)
                setResult(0, intent)
            }
            // 关闭当前页面
            finish()
        }
    }

    private fun onBackClick(preViewPhotoActivity: PreViewPhotoActivity, view: View) {
        preViewPhotoActivity.finish()
    }

    private fun onCommitClick(preViewPhotoActivity: PreViewPhotoActivity, view: View) {
        // Without a path, the user only sees a toast and the page stays open.
        if (!imagePath.isNullOrEmpty()) {
            // 向服务器发送请求
            recognizeLicense(imagePath)
        } else {
            Toast.makeText(this, "拍照出错", Toast.LENGTH_SHORT).show()
        }
    }

}
