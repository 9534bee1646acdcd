/*
 * Screen helpers that convert dp to pixels, read the screen size from the display metrics, and
 * encode a bitmap as PNG bytes.
 */
package com.briralia.handwrite.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import java.io.ByteArrayOutputStream

//屏幕相关信息的工具类
object DisplayUtils {

    // 根据手机的分辨率从 dp 的单位转成为 px(像素)
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (dp * scale + 0.5f).toInt()
    }


    // 获取屏幕尺寸
    fun getScreenSize(context: Context): Point {
        val dm = context.resources.displayMetrics
        val width: Int = dm.widthPixels
        val height = dm.heightPixels
        Log.i(TAG, (("Screen---Width = " + width).toString() + " Height = " + height) + " densityDpi = " + dm.densityDpi)
        return Point(width, height)
    }

    private val TAG = "DisplayUtils"

    // 位图转成 png格式的字节数组
    fun bitmapToPng(bm: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG,100,baos)
        val bs = baos.toByteArray()
        return bs
    }
}
