package com.talreno.akai.handsigntreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyHandWriteActivityTest {

    @Test
    public void drawnSignatureIsSavedAndReturned() throws Exception {
        MyHandWriteActivity activity = Robolectric.buildActivity(MyHandWriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pad = activity.findViewById(R.id.handWrite);
        TestEnv.stroke(pad);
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
