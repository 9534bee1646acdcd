/*
 * Runs a handwritten-signature screen where the user draws on HandWritingViewTwo, then clears,
 * goes back or confirms. Confirm saves the drawing on a background dispatcher and finishes with
 * the image path in the launching Intent, or with a failure code. Every back path finishes with
 * RESULT_CANCELED, but the back button first asks before discarding a non-empty canvas. uiScope
 * ties the save coroutine to the activity: onDestroy cancels it and defers bitmap recycling until
 * its job completes.
 */
package com.talreno.akai.handsigntreasure.widget

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.briralia.handSignTreasure.R
import com.briralia.handwrite.config.Constants
import com.briralia.handwrite.core.DisplayUtils
import com.briralia.handwrite.views.HandWritingViewTwo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MyHandWriteActivity : AppCompatActivity(), View.OnClickListener, HandWritingViewTwo.OnDrawListener {
    private lateinit var back: TextView
    private lateinit var clear: TextView
    private lateinit var confirm: TextView
    private lateinit var tvDrawBg: TextView
    private lateinit var radioG: RadioGroup
    private lateinit var handWrite: HandWritingViewTwo
    /**
     * Main-thread scope for the save coroutine; it is cancelled in onDestroy, so a save still
     * awaiting its result does not go on to set a result or finish.
     */
    private val uiScope = MainScope()

    /**
     * 返回失败。
     */
    fun Activity.getFailResultCode() = Activity.RESULT_FIRST_USER + 1
    private fun cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The hint background stays hidden while a stroke is in progress and comes back when drawing
     * stops.
     */
    override fun onDrawingStateChanged(drawing: Boolean) {
        if (drawing) {
            tvDrawBg.visibility = View.GONE
        } else {
            tvDrawBg.visibility = View.VISIBLE
        }
    }

    /**
     * 获取存储权限
     */
    protected fun requestStoragePermission() {
        // The all-files-access setting and isExternalStorageManager exist only from API 30 (R), so
        // older devices return without prompting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        if (Environment.isExternalStorageManager()) {
            // 有所有的文件管理权限.
            return
        }

        val ac = this
        // The dialog cannot be dismissed by back or by an outside tap, so the user must either
        // cancel, which closes the activity, or open the system all-files-access settings.
        val dialog =
            AlertDialog.Builder(this).setTitle("提示").setNegativeButton("取消") { di, _ ->
                di.cancel()
                ac.finish()
            }.setPositiveButton("去设置") { di, _ ->
                di.cancel()
                startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 20092)
            }.create().apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }
        dialog.show()
        // Dialog buttons exist only after show(), so recolouring them must come after it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from settings the check runs again, so the dialog keeps coming back until
        // access is granted or the user cancels.
        if (requestCode == 20092) {
            requestStoragePermission()
        }
    }

    /**
     * System back cancels at once, without the discard prompt that the on-screen back button
     * shows.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                // A non-empty canvas needs confirmation before it is discarded, while an empty one
                // cancels immediately.
                if (!handWrite.isEmpty) {
                    showDiscardDialog()
                } else {
                    cancelAndFinish()
                }
            }
            R.id.clear -> handWrite.resetCanvas()
            R.id.confirm -> {
                // 判断屏幕上是否有内容
                if (handWrite.isEmpty) {
                    Toast.makeText(this, null, Toast.LENGTH_LONG).apply {
                        setText("请先绘制签名")
                    }.show()
                    return
                }
                // saveImage runs on Dispatchers.Default, off the UI thread, and the coroutine
                // resumes on Main so setResult and finish run on the UI thread.
                uiScope.launch(Dispatchers.Main) {
                    val result = async(Dispatchers.Default) {
                        // 后台线程保存签名
                        handWrite.saveImage()
                    }.await()
                    // Success needs both a true first value and a non-empty path; anything else
                    // finishes with the failure code.
                    if(result.first && result.second.isNotEmpty()) {
                        // 把签名图片路径放入当前 Intent 返回
                        intent.putExtra("SIGN_IMAGE_PATH", result.second)
                        setResult(RESULT_OK, intent)
                    } else {
                        setResult(getFailResultCode())
                    }
                    finish()
                }
            }
        }
    }

    private fun showDiscardDialog() {
        val builder = CommonDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("您正在绘制手绘签名，是否放弃绘制？")
        builder.setCancelable(false)
        builder.setNegativeButton("取消", null)
        // Choosing "放弃" finishes with RESULT_CANCELED, and a null negative handler just closes the
        // dialog.
        builder.setPositiveButton("放弃") { _ ->
            cancelAndFinish()
        }
        builder.show()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hand_write_two_activity)
        back = findViewById<TextView>(R.id.back)
        back.setOnClickListener(this)
        clear = findViewById<TextView>(R.id.clear)
        clear.setOnClickListener(this)
        confirm = findViewById<TextView>(R.id.confirm)
        confirm.setOnClickListener(this)
        tvDrawBg = findViewById<TextView>(R.id.tvDrawBg)
        handWrite = findViewById<HandWritingViewTwo>(R.id.handWrite)
        handWrite.setOnDrawListener(this)
        var lineStyle = resources.displayMetrics.density
        radioG = findViewById<RadioGroup>(R.id.radioG)
        // Each line-width option sets the stroke to a dp size converted to pixels for this screen;
        // any other id leaves the stroke unchanged.
        radioG.setOnCheckedChangeListener{ _: RadioGroup, i: Int ->
            when (i) {
                R.id.rbBoldLine -> handWrite
                    .setstyle(DisplayUtils.dpToPx(this, Constants.TextSizes.large))
                R.id.rbNormalLine -> handWrite
                    .setstyle(DisplayUtils.dpToPx(this, Constants.TextSizes.medium))
                R.id.rbThinLine -> handWrite
                    .setstyle(DisplayUtils.dpToPx(this, Constants.TextSizes.small))
            }
        }
        // 在下一帧设置签名范围
        handWrite.post {
            // Before layout the view has no size, so the visible rect is read inside post, once
            // the view has been measured and placed, in window coordinates.
            val rect = Rect()
            handWrite.getGlobalVisibleRect(rect)
            handWrite.setSignArea(rect.left, rect.top, rect.width(), rect.height())
        }
    }
    override fun onDestroy() {
        uiScope.cancel()
        // Bitmaps are recycled once any save still running has returned.
        uiScope.coroutineContext[Job]?.invokeOnCompletion { handWrite.recycleBitmaps() }
        super.onDestroy()
    }
}
