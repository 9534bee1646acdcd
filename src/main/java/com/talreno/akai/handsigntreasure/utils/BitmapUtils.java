/*
 * Loads an image from a content Uri in two passes. A bounds-only decode reads the size, then the
 * full decode uses a power-of-two sample size that keeps both dimensions at or above the requested
 * ones. A read or permission failure returns null.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按目标尺寸缩小采样读取图片
 */
public class BitmapUtils {

    public static Bitmap loadBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample while one more halving still meets both sizes. For 4000x3000 with
            // a 1000x750 request it goes 1, 2, 4, then stops because 4000/8 is below 1000, so the
            // image decodes at about 1000x750.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
