/*
 * Display and bitmap helpers: one reads the screen's pixel size from the context's display metrics
 * and logs it, and the other encodes a bitmap as PNG bytes for ImageSaver.
 */
package com.seldebex.commonlibsinterface.http

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point

import java.io.ByteArrayOutputStream

object ScreenUtils {
private const val logTag = "DevLog"
fun getScreenSize(context: Context): Point {
    val metrics = context.resources.displayMetrics
    val width = metrics.widthPixels
    val height = metrics.heightPixels
    LogUtils.logSecureAtLevel(null, logTag, "Screen---" + "Width = " + width
            + " Height = " + height + " densityDpi = " + metrics.densityDpi)
    return Point(width, height)
}
fun bitmapToPngBytes(bitmap: Bitmap): ByteArray {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 100 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
    return baos.toByteArray()
}
}
