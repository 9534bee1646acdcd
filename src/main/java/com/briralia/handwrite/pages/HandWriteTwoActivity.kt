/*
 * Hosts a HandWritingViewTwo signature panel and returns the saved image through the activity
 * result. The panel's isEmpty is checked first, so the back button and confirm show a toast
 * instead of acting when the panel state does not allow it. Confirm runs saveImage on the default
 * dispatcher, then on the main thread finishes with RESULT_OK and the path under SIGN_IMAGE_PATH,
 * or with the failure code. The save job is kept so onDestroy can wait for it before releasing the
 * panel's bitmaps.
 */
package com.briralia.handwrite.pages

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.briralia.handwrite.R
import com.briralia.handwrite.views.HandWritingViewTwo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**Signature writing activity class**/
class HandWriteTwoActivity: BaseActivity(), View.OnClickListener {

    //Views
    private lateinit var backView: TextView //Return button
    private lateinit var clearView: TextView //Clear button
    private lateinit var confirmView: TextView //Confirm button
    private lateinit var handWriteView: HandWritingViewTwo //Signature panel
    /**
     * Null until confirm starts a save with a non-empty panel; a later confirm replaces it with
     * the newer job.
     */
    private var saveJob: Job? = null //Pending signature save

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set a layout
        setContentView(R.layout.hand_write_two_activity)

        //Initialize layout views
        backView = findViewById(R.id.back)
        backView.setOnClickListener(this)
        clearView = findViewById(R.id.clear)
        clearView.setOnClickListener(this)
        confirmView = findViewById(R.id.confirm)
        confirmView.setOnClickListener(this)
        handWriteView = findViewById(R.id.handWrite)
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        v!!.apply {
            when (v.id) {
                // Unlike the system back in onBackPressed, which always cancels, this button
                // leaves only when nothing is drawn; otherwise it shows a toast and stays.
                R.id.back-> if (handWriteView.isEmpty()) {
                        setResult(RESULT_CANCELED)
                        finish()
                    } else {
                        Toast.makeText(this@HandWriteTwoActivity, null, Toast.LENGTH_LONG).apply {
                            setText("是否放弃绘制")
                            show()
                        }
                    }
                R.id.clear-> handWriteView.resetCanvas()
                R.id.confirm-> if (handWriteView.isEmpty()) {
                        Toast.makeText(this@HandWriteTwoActivity, null, Toast.LENGTH_LONG).apply {
                            setText("请先设置签名")
                            show()
                        }
                    } else {
                        saveJob = GlobalScope.launch(Dispatchers.Main) {
                            val result = async(Dispatchers.Default) {
                                handWriteView.saveImage()
                            }.await()
                            if (result.first && result.second.isNotEmpty()) {
                                intent.putExtra("SIGN_IMAGE_PATH", result.second)
                                setResult(RESULT_OK, intent)
                            } else {
                                setResult(this@HandWriteTwoActivity.getFailureResultCode())
                            }
                            // Runs on both branches, so unlike HandWriteActivity a failed save
                            // never leaves this screen open.
                            finish()
                        }
                    }
            }
        }
    }

    //Release the signature panel when the activity is destroyed, once any pending save has finished
    override fun onDestroy() {
        val job = saveJob
        if (job != null && job.isActive) {
            // GlobalScope jobs are not cancelled with the activity, so recycling waits until the
            // save completes normally, by exception or by cancellation, keeping recycleBitmaps
            // from running while saveImage may still be working on the panel.
            job.invokeOnCompletion { handWriteView.recycleBitmaps() }
        } else {
            handWriteView.recycleBitmaps()
        }
        super.onDestroy()
    }
}
