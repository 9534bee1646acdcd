/*
 * A signature pad view in which each touch gesture becomes one Pen whose path is smoothed with
 * quadratic curves. All pens are kept in stroke order and redrawn on every frame. clear drops
 * them, and takeSnapshot renders them into a new bitmap the size of the view. saveDrawing writes
 * that snapshot as PNG to a fixed file and reports the outcome as a pair.
 */
package com.briralia.handwrite.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.briralia.handwrite.config.Constants
import com.briralia.handwrite.config.Settings
import com.briralia.handwrite.core.DisplayUtils
import com.briralia.handwrite.core.Pen
import java.io.File

// 签名面板：触摸生成笔画(每笔一支Pen)，清空，取快照，保存为PNG
class HandWritingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val strokes = ArrayList<Pen>()
    /**
     * The pen that receives move events; it is null between gestures, so moves without a down are
     * ignored.
     */
    private var currentPen: Pen? = null
    /**
     * The previous touch point, which serves as the control point of the next curve segment.
     */
    private var lastX = 0f
    private var lastY = 0f
    private val penWidth = DisplayUtils.dpToPx(context, Settings.defaultPenWidth.toFloat())

    // 清空所有笔画
    fun clear() {
        strokes.clear()
        currentPen = null
        invalidate()
    }

    // 当前签名的位图
    fun takeSnapshot(): Bitmap {
        // coerceAtLeast(1) keeps createBitmap from failing while the view is not yet laid out and
        // has a width or height of 0.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        ArrayList(strokes).forEach { it.draw(canvas) }
        return bitmap
    }

    // 保存签名: (true, 文件路径)；没有笔画时 (false, "noPainting")；写文件失败时 (false, "")
    fun saveDrawing(): Pair<Boolean, String> {
        if (strokes.isEmpty()) {
            return Pair(false, "noPainting")
        }
        val bitmap = takeSnapshot()
        return try {
            val file = File(Constants.rootDir + Constants.imageDir, Constants.signImageName)
            file.parentFile?.mkdirs()
            // Each save overwrites the previous signature image at the same path.
            file.writeBytes(DisplayUtils.bitmapToPng(bitmap))
            Pair(true, file.absolutePath)
        } catch (e: Exception) {
            Pair(false, "")
        } finally {
            // The caller only gets the path, so the snapshot is recycled whether or not the write
            // succeeded.
            bitmap.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        strokes.forEach { it.draw(canvas) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val pen = Pen(penWidth, Constants.penColor, Paint.Style.STROKE)
                pen.path.moveTo(x, y)
                strokes.add(pen)
                currentPen = pen
            }
            // The curve runs to the midpoint between the last and the current point, with the last
            // point as control. For example, last (0,0) and now (10,4) give a segment ending at
            // (5,2).
            MotionEvent.ACTION_MOVE -> currentPen?.path?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Extends the path to the final point, which the midpoint curves always stop short
                // of.
                currentPen?.path?.lineTo(x, y)
                currentPen = null
            }
        }
        lastX = x
        lastY = y
        invalidate()
        // Returning true claims the gesture, so the later move and up events are delivered here.
        return true
    }
}
