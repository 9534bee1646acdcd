/*
 * Shrinks bitmaps by JPEG re-encoding, renders text as a QR code bitmap, and stamps one bitmap
 * onto another. compressAndSample downsamples by an integer factor taken from the decoded bounds,
 * then passes the result to compressToSize, which lowers JPEG quality in steps of ten.
 * overlayBitmap draws onto a fresh ARGB_8888 canvas and returns null or the base bitmap for
 * missing or empty inputs.
 */
package com.seldebex.commonlibsinterface.http

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * 对bitmap进行压缩处理，直到bitmap对应的大小不超过50KB
 *
 * @param image 需要进行压缩的bitmap
 * @return 一个byte长度不超过50KB的bitmap
 */
fun compressToSize(image: Bitmap): Bitmap {
    val baos = ByteArrayOutputStream()
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos) //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
    var options = 100
    // Integer division means sizes up to 51,199 bytes already count as 50 KB and end the loop, and
    // the first pass re-encodes at quality 100 before options starts falling.
    while (baos.toByteArray().size / 1024 > 50) {    //循环判断如果压缩后图片是否大于50kb,大于继续压缩
        baos.reset()// 重置baos即清空baos
        image.compress(Bitmap.CompressFormat.JPEG, options, baos)// 这里按质量options压缩，把压缩后的数据存放到baos中
        options -= 10// 每次都减少10
        // Qualities tried run 100, 90 and so on down to 10; after the pass at 10, options becomes
        // 0 and the loop stops, so the result may still exceed 50 KB.
        if (options <= 0)
            break
    }
    val isBm = ByteArrayInputStream(baos.toByteArray())// 把压缩后的数据baos存放到ByteArrayInputStream中
    // The non-null assertion throws if the re-encoded bytes fail to decode.
    return BitmapFactory.decodeStream(isBm, null, null)!!// 把ByteArrayInputStream数据生成图片
}

/**
 * 对bitmap进行采样和质量压缩处理，生成50kb以下的bitmap
 *
 * @param image 需要进行压缩的bitmap
 * @return 一个byte长度不超过50KB的bitmap
 */
fun compressAndSample(image: Bitmap): Bitmap {

    val baos = ByteArrayOutputStream()
    image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    // 判断如果图片大于1MB,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
    if (baos.toByteArray().size / 1024 > 1024) {
        baos.reset()// 重置baos即清空baos
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos)// 这里按质量50压缩，把压缩后的数据存放到baos中
    }
    var isBm = ByteArrayInputStream(baos.toByteArray())

    val newOpts = BitmapFactory.Options()
    /*
    开始读入图片，此时把options.inJustDecodeBounds 设为true，只读取图片尺寸
    */
    newOpts.inJustDecodeBounds = true
    // Decoding with inJustDecodeBounds set fills only outWidth and outHeight and consumes isBm,
    // which is why a new stream is built before the real decode.
    BitmapFactory.decodeStream(isBm, null, newOpts)
    newOpts.inJustDecodeBounds = false
    val w = newOpts.outWidth
    val h = newOpts.outHeight
    val hh = 800f//这里设置高度为800f
    val ww = 480f//这里设置宽度为480f
    // 使用int型的sampleSize,是因为按比例缩放而不是直接指定大小，否则
    // 解析的图片数据将会变形。
    var be = 1//be=1表示不缩放
    if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
        // For a 1920x1080 image, 1920/480 gives 4, so each side is read at a quarter; the factor
        // is truncated, so a width of 900 gives 1.
        be = (newOpts.outWidth / ww).toInt()
    } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
        be = (newOpts.outHeight / hh).toInt()
    }
    if (be <= 0) {
        be = 1
    }
    newOpts.inSampleSize = be//设置了缩放比例
    //重新存入ByteArrayInputStream
    isBm = ByteArrayInputStream(baos.toByteArray())
    //按缩放比例解码图片
    val bitmap1 = BitmapFactory.decodeStream(isBm, null, newOpts)!!

    //压缩好比例大小后再进行质量压缩
    return compressToSize(bitmap1)
}

/**
 * 创建二维码
 *
 * @param str String 二维码内容
 * @return Bitmap 图片
 */
@Throws(WriterException::class)
fun createQrCode(str: String): Bitmap {
    val map = HashMap<EncodeHintType, Any>()
    map[EncodeHintType.CHARACTER_SET] = "UTF-8"
    // 容错级别
    map[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
    val matrix: BitMatrix = MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, 300, 300, map)
    val width = matrix.width
    val height = matrix.height
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        for (x in 0 until width) {
            if (matrix.get(x, y)) {//是否是黑点
                // -0x1000000 is opaque black in ARGB; unset entries stay 0, which is fully
                // transparent, so light modules are see-through rather than white.
                pixels[y * width + x] = -0x1000000//黑色
            }
        }
    }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    return bitmap
}

/**
 * 两张图片融合
 *
 * @param bitmap Bitmap?
 * @param over Bitmap?
 * @return Bitmap?
 */
fun overlayBitmap(bitmap: Bitmap?, over: Bitmap?): Bitmap? {

    if (bitmap == null) {
        return null
    }

    if (over == null) {
        return bitmap
    }

    val width = bitmap.width
    val height = bitmap.height

    val overWidth = over.width
    val overHeight = over.height

    if (width == 0 || height == 0) {
        return null
    }


    if (overWidth == 0 || overHeight == 0) {
        return bitmap
    }

    // The overlay is scaled so that its width becomes one fifth of the base width: a base of 500
    // and an overlay of 200 give a scale of 0.5, or 100 px.
    val scale = width * 1.0f/5/ overWidth
    val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    try {
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // The scale pivots on the base centre, so the draw coordinates that follow are transformed
        // around that point.
        canvas.scale(scale, scale, (width / 2).toFloat(), (height / 2).toFloat())
        canvas.drawBitmap(over, ((width - overWidth) / 2).toFloat(), ((height - overHeight) / 2).toFloat(), null)
        canvas.save()
        canvas.restore()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

    return newBitmap
}
