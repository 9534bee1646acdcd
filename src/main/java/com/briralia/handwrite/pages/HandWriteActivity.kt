/*
 * Lets the user draw a signature on a HandWritingView and hands it back to the caller as an
 * activity result. The back button and the system back both finish with RESULT_CANCELED, and clear
 * empties the panel. Confirm saves the drawing off the main thread before choosing a result. On
 * success the saved path goes into the activity's own launch intent under SIGN_IMAGE_PATH with
 * RESULT_OK. A "noPainting" reply keeps the activity open with a toast, and any other failure
 * finishes with the code from getFailureResultCode.
 */
package com.briralia.handwrite.pages

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.briralia.handwrite.R
import com.briralia.handwrite.views.HandWritingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**Signature writing activity class**/
class HandWriteActivity: BaseActivity(), View.OnClickListener {

    //Views
    private lateinit var backView: ImageView //Return button
    private lateinit var clearView: ImageView //Clear button
    private lateinit var confirmView: ImageView //Confirm button
    private lateinit var handWriteView: HandWritingView //Signature panel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Set a layout
        setContentView(R.layout.hand_write_activity)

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
            // Ids other than the three buttons fall through with no action.
            when (v.id) {
                R.id.back-> {
                    setResult(RESULT_CANCELED)
                    finish()
                }
                R.id.clear-> handWriteView.clear()
                R.id.confirm-> {
                    //Save the current canvas on a background dispatcher and wait for the result on the main thread
                    GlobalScope.launch(Dispatchers.Main) {
                        val result = async(Dispatchers.Default) {
                            handWriteView.saveDrawing()
                        }.await()
                        // Both checks are needed: a pair of (true, "") still fails here and, since
                        // its text is not "noPainting", finishes with the failure code.
                        if (result.first && result.second.isNotEmpty()) {
                            intent.putExtra("SIGN_IMAGE_PATH", result.second)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            //Show a hint if there is no signature
                            if ("noPainting" == result.second) {
                                // The activity stays open so the user can draw and confirm again.
                                Toast.makeText(this@HandWriteActivity, null, Toast.LENGTH_SHORT)
                                    .apply {
                                        setText("请先绘制签名")
                                        show()
                                    }
                            } else {
                                // That code is 2, distinct from RESULT_OK (-1) and RESULT_CANCELED
                                // (0), so the caller can tell a failed save from a cancel.
                                setResult(this@HandWriteActivity.getFailureResultCode())
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
