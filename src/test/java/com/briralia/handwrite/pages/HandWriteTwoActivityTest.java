/*
 * Draws a signature on the pad of HandWriteTwoActivity with synthetic touch events, taps confirm,
 * and then reads the PNG whose path comes back in the activity's result intent. The test checks
 * that the image matches the pad's width and that pixels on the stroke are not fully transparent.
 */
package com.briralia.handwrite.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.briralia.handwrite.R;
import com.briralia.handwrite.views.HandWritingViewTwo;
import com.talreno.akai.handsigntreasure.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandWriteTwoActivityTest {

    @Test
    public void drawnSignatureIsReturnedAsNonEmptyImage() throws Exception {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before any touch is sent.
        ActivityController<HandWriteTwoActivity> controller = Robolectric.buildActivity(HandWriteTwoActivity.class).setup();
        HandWriteTwoActivity activity = controller.get();
        HandWritingViewTwo pad = TestEnv.onScreen(activity.findViewById(R.id.handWrite));
        assertTrue(pad.isEmpty());

        // All events share down time t, and each move adds 10 ms. The stroke runs from (35,28) at
        // i=1 to (170,100) at i=10, and the UP lands on that same last point.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 100, 0));
        assertFalse(pad.isEmpty());

        TestEnv.tap(activity.findViewById(R.id.confirm));
        // Each pass idles the main looper so posted work runs, then sleeps 10 ms, for at most 500
        // passes. The loop stops as soon as the activity is finishing; if it never does, the
        // asserts below fail.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] png = Files.readAllBytes(Paths.get(shadowOf(activity).getResultIntent().getStringExtra("SIGN_IMAGE_PATH")));
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // An equal width means the saved image is not scaled or cropped across.
        assertEquals(pad.getWidth(), image.getWidth());
        // (95,60) is the fifth move point and (170,100) is the end point. The sum is zero only if
        // both pixels are fully transparent, so either inked pixel passes.
        assertNotEquals(0, alphaAt(image, 20 + 5 * 15, 20 + 5 * 8) + alphaAt(image, 170, 100));
    }

    private static int alphaAt(Bitmap b, int x, int y) {
        // The unsigned shift keeps the top byte of the ARGB int, the alpha, as 0..255 with no sign
        // extension.
        return b.getPixel(x, y) >>> 24;
    }
}
