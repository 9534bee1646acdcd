package com.talreno.akai.handsigntreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.briralia.handSignTreasure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyHandWriteActivityTest {

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void drawnSignatureIsSavedAndReturned() throws Exception {
        MyHandWriteActivity activity = Robolectric.buildActivity(MyHandWriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pad = activity.findViewById(R.id.handWrite);
        Rect area = new Rect();
        pad.getGlobalVisibleRect(area);
        // raw == local coordinates here: points inside the pad's on-screen area
        touch(pad, MotionEvent.ACTION_DOWN, area.left + 20, area.top + 20);
        touch(pad, MotionEvent.ACTION_MOVE, area.left + 120, area.top + 80);
        touch(pad, MotionEvent.ACTION_UP, area.left + 200, area.top + 60);
        assertEquals(View.GONE, activity.findViewById(R.id.tvDrawBg).getVisibility());

        activity.findViewById(R.id.confirm).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("SIGN_IMAGE_PATH");
        assertTrue(new File(path).length() > 0);
    }
}
