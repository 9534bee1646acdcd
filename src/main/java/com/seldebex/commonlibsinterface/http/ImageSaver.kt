/*
 * Writes bitmaps to disk as PNG files. saveToCache picks a timestamped name under external storage
 * and passes it to saveBitmap, which creates the folder and writes the bytes from
 * ScreenUtils.bitmapToPngBytes. rotate returns a turned copy of a bitmap.
 */
package com.seldebex.commonlibsinterface.http

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageSaver {
    /**
     * createBitmap with the matrix builds a new rotated bitmap, and the input bitmap is not
     * changed.
     */
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
    }

    fun saveBitmap(bitmap: Bitmap, parentDic: String, fileName: String): Boolean {
        var fout: FileOutputStream? = null
        try {
            val parent = File(parentDic)
            if (!parent.exists()) {
                parent.mkdirs()
            }
            val file = File(parent, fileName)
            fout = FileOutputStream(file)
            val buff = ScreenUtils.bitmapToPngBytes(bitmap)
            fout.write(buff)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (fout != null) {
                    fout.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // This return in finally replaces the earlier true, so a failed close reports
                // failure even after the bytes were written.
                return false
            }
        }
        return false
    }

    fun saveToCache(img: Bitmap): String {
        val cache = Environment.getExternalStorageDirectory().toString() + "/zzCert/imageCache/"
        val fileName = System.currentTimeMillis().toString() + ".png"
        return if (saveBitmap(img, cache, fileName)) {
            cache + fileName
        } else {
            ""
        }
    }
}
