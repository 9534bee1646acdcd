/*
 * Glide bitmap transformation that center-crops the image through CenterCrop and then masks it to
 * a rounded rectangle with the given corner radius. equals, hashCode and updateDiskCacheKey all
 * combine a fixed ID with the radius, so Glide's memory and disk caches keep a separate result for
 * each radius and share one between equal radii.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerCrop extends CenterCrop {

    private static final String ID = "com.talreno.akai.handsigntreasure.widget.RoundedCornerCrop";
    /**
     * Encoded once with Glide's Key.CHARSET and fed into the disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private int radius = 0;

    public RoundedCornerCrop(int radius) {
        this.radius = radius;
    }

    /**
     * Draws the source into a same-sized ARGB_8888 bitmap through a BitmapShader, painting only
     * the rounded rectangle so the four corners are left unpainted; a null input gives null.
     */
    private Bitmap applyRoundCorners(BitmapPool bitmapPool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }
        Bitmap result = bitmapPool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        // The same radius is used for x and y, and a radius of 0 gives square corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerCrop && ((RoundedCornerCrop) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius follows the ID as 4 big-endian bytes, which is ByteBuffer's default order.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // CenterCrop runs first, so the corners are rounded on the bitmap at its final output
        // size.
        return applyRoundCorners(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }
}
