/*
 * Shows a live camera preview, takes a photo on button press, decodes, rotates and caches it off
 * the main thread, then opens PreViewPhotoActivity for a result and passes that result back to its
 * own caller. The inner PreviewCallback owns the camera's lifecycle. It opens the camera when the
 * surface is created, sets sizes and starts the preview when the surface changes, and stops and
 * releases the camera when the surface is destroyed. The capturing flag blocks repeat captures
 * until the preview restarts. The resultDelivered flag decides whether finish sends a forwarded
 * result or the -10 abort code.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.seldebex.commonlibsinterface.http.ImageSaver
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.hnxacasdk.R
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class TakePhotoActivity : AppCompatActivity() {

    var camera: Camera? = null

    var todoCode = 0
        private set

    /**
     * Set only when the preview screen returns a code other than -10, so that finish keeps the
     * forwarded result instead of overwriting it.
     */
    private var resultDelivered = false

    /**
     * With no result forwarded, finish marks the intent with FINISH="1" and returns code -10, so
     * the caller can tell the page was closed abnormally.
     */
    override fun finish() {
        if (!resultDelivered) {
            intent.putExtra("FINISH", "1")
            setResult(-10, intent)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }
        super.finish()
    }

    lateinit var progress: ProgressBar

    private var capturing = false

    /**
     * The camera must already have been opened by surfaceCreated. The flag stays set until
     * surfaceChanged restarts the preview, so repeated taps take only one picture.
     */
    fun capturePhoto() {
        if (capturing) return
        camera!!.takePicture(null, null, PictureCallback())
        capturing = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the preview screen. On -10 the abort is passed on through finish,
        // which sets -10 itself. Any other code is forwarded with its data.
        if (requestCode == 1) {
            if (resultCode == -10) {
                finish()
            } else {
                resultDelivered = true
                setResult(resultCode, data)
                finish()
            }
        }
    }


    /**
     * Runs on the main dispatcher and shows the progress bar while decoding, rotating and saving
     * happen on the Default dispatcher. Whatever saveToCache returns is sent as the "BITMAP"
     * extra.
     */
    inner class PictureCallback : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            GlobalScope.launch(Dispatchers.Main) {
                progress.visibility = View.VISIBLE
                val bitmap = async(Dispatchers.Default) {
                    var bit = BitmapFactory.decodeByteArray(data, 0, data.size)
                    // The 90-degree turn matches the preview's display orientation of 90 set in
                    // surfaceChanged.
                    bit = ImageSaver.rotate(bit, 90f)
                    LogUtils.logSecureAtLevel(
                        null,
                        "bitmap>>>>",
                        bit.width.toString() + "," + bit.height.toString()
                    )
                    ImageSaver.saveToCache(bit)
                }
                val bitmapResult = bitmap.await()
                progress.visibility = View.GONE
                val preViewPhotoActivity = Intent(
                    this@TakePhotoActivity,
                    PreViewPhotoActivity::class.java
                )
                preViewPhotoActivity.putExtra("BITMAP", bitmapResult)
                preViewPhotoActivity.putExtra("TODO", todoCode)
                startActivityForResult(preViewPhotoActivity, 1)
            }
        }
    }


    lateinit var surfaceview: SurfaceView
    lateinit var btnBack: ImageView
    lateinit var takePhoto: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)
        todoCode = intent.getIntExtra("TODO", 0)
        progress = findView(R.id.progress, this)
        progress.visibility = View.GONE
        surfaceview = findView<SurfaceView>(R.id.preview, this)
        // Tapping the preview asks for autofocus, and does nothing before the camera is opened.
        surfaceview.setOnClickListener(View.OnClickListener { camera?.autoFocus(null) })
        surfaceview.holder.addCallback(PreviewCallback())
        btnBack = findView(R.id.btnBack, this)
        btnBack.setOnClickListener { finish() }
        takePhoto = findView<Button>(R.id.takePhoto, this)
        takePhoto.setOnClickListener { capturePhoto() }
    }

    override fun onResume() {
        super.onResume()
        // Cleared each time the activity returns to the foreground, so a later finish counts as
        // abnormal again.
        resultDelivered = false
    }

    private inner class PreviewCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            camera = Camera.open()
        }

        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            try {
                camera!!.apply {
                    val parameters = camera!!.parameters
                    val list_size = parameters.supportedPreviewSizes
                    var index = -1
                    // Picks the first supported preview size with height 1080, falling back to
                    // index 0. For example, with sizes [1920x1080, 1280x720, 3840x2160] it first
                    // takes 1920x1080. The last entry is wider, so 3840x2160 is used.
                    for ((i, size) in list_size.withIndex()) {
                        if (size.height == 1080) {
                            index = i
                            break
                        }
                    }
                    if (index < 0) index = 0
                    var wid = list_size[index].width
                    var hei = list_size[index].height
                    //最后一个尺寸更宽时，改用最后一个尺寸
                    if (wid < list_size[list_size.size - 1].width) {
                        wid = list_size[list_size.size - 1].width
                        hei = list_size[list_size.size - 1].height
                    }
                    LogUtils.logSecureAtLevel(null, "widPre", "$wid")
                    LogUtils.logSecureAtLevel(null, "heiPre", "$hei")
                    parameters.setPreviewSize(wid, hei)

                    // The picture size uses the same height-1080 search and index-0 fallback, but
                    // without the last-entry comparison.
                    index = -1
                    val list = parameters.supportedPictureSizes
                    for ((i, size) in list.withIndex()) {
                        if (size.height == 1080) {
                            index = i
                            break
                        }
                    }
                    if (index < 0) index = 0
                    val wid1 = list[index].width
                    val hei1 = list[index].height
                    LogUtils.logSecureAtLevel(null, "wid", "$wid1")
                    LogUtils.logSecureAtLevel(null, "hei", "$hei1")
                    parameters.setPictureSize(wid1, hei1)
                    setParameters(parameters)
                    setDisplayOrientation(90)
                    setPreviewDisplay(surfaceview.holder)
                    startPreview()
                    // Clearing the flag here lets capture work again once the preview is running,
                    // including after returning from the preview screen.
                    capturing = false
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Releasing the camera here pairs with Camera.open in surfaceCreated, so the next
            // surfaceCreated can open it again.
            camera!!.apply {
                stopPreview()
                release()
            }
        }
    }


}
