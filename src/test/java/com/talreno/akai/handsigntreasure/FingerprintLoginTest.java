/*
 * Tests turning fingerprint login on and then using it on the login screen. Each test first logs
 * in account 13800000001 through TestEnv. enrolFingerprintLogin then taps the settings button,
 * checks the prompt texts and simulates a matching finger with Sensor; the switch turns on and
 * AccountKeyHelper's flag is set. One test then logs in by finger and expects MainActivity and a
 * request to the backend; the other changes the enrolment and expects a toast and the flag turned
 * off. Sensor keeps static state, so it is reset before and after each test.
 */
package com.talreno.akai.handsigntreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.Sensor;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Turning fingerprint login on, then logging in with the finger (backend stand-in on loopback,
 * fingerprint sensor stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    @Before
    public void setUp() {
        // This runs before the login so that TestEnv.login sends its request to the loopback
        // backend.
        TestEnv.pointAppAtServers();
        Sensor.reset();
        // Logged in earlier with the password, as LoginThirdActivity saves it.
        TestEnv.login("13800000001");
    }

    @After
    public void tearDown() {
        // Without this, a touch or enrolment value left by one test would carry into the next
        // test.
        Sensor.reset();
    }

    private void enrolFingerprintLogin() throws InterruptedException {
        LoginAuthSettingActivity settings = Robolectric.buildActivity(LoginAuthSettingActivity.class).setup().get();
        // Past ClickUtils' 500 ms guard against a click of an earlier test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tap fails unless the button is visible on screen, then clicks it and runs the main
        // looper.
        TestEnv.tap(settings.findViewById(R.id.btnLoginAuth));
        assertEquals("指纹验证|请按下指纹|取消", prompt());
        // A matching touch; the one-second idle lets the result reach the switch and the stored
        // flag.
        Sensor.touch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestEnv.onScreen((CompoundButton) settings.findViewById(R.id.swLoginAuth)).isChecked());
        assertTrue(AccountKeyHelper.getLFlag(""));
        Thread.sleep(520); // ClickUtils lets one tap through per 500 ms of wall-clock time: the login screen's tap is next
    }

    /** The fingerprint prompt's texts as a user reads them, from the top. */
    private static String prompt() {
        // Assumes the newest dialog is the fingerprint prompt; if no dialog was shown, d is null
        // and the next line throws.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = TestEnv.onScreen(d.findViewById(R.id.tv_finger_dialog_title));
        TextView des = TestEnv.onScreen(d.findViewById(R.id.tv_finger_dialog_des));
        TextView cancel = TestEnv.onScreen(d.findViewById(R.id.tv_finger_dialog_cancel));
        // The texts are joined only after checking that title, description and cancel are stacked
        // in that order from the top.
        assertTrue(title.getTop() < des.getTop() && des.getTop() < cancel.getTop());
        return TestEnv.read(title) + "|" + TestEnv.read(des) + "|" + TestEnv.read(cancel);
    }

    @Test
    public void fingerprintLoginOpensMain() throws Exception {
        enrolFingerprintLogin();

        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        // Fails unless the finger-login area is visible on the new login screen, which was built
        // after enrolment.
        TestEnv.onScreen(login.findViewById(R.id.llLoginFingerParent));
        TestEnv.tap(login.findViewById(R.id.btnLoginFinger));
        assertEquals("指纹验证|请按下指纹|取消", prompt());
        Sensor.touch(true);

        // A one-element array lets the lambda store the intent, because getNextStartedActivity
        // removes it from the queue.
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The backend's request log must contain the fingerprint login path, so the login screen
        // really called the backend.
        assertTrue(TestEnv.backend().log().toString().contains("/sysUser/fingerMarkFaceLogin.do"));
    }

    @Test
    public void changedFingersTurnFingerprintLoginOff() throws Exception {
        enrolFingerprintLogin();
        // Sets an enrolment value different from the one present when fingerprint login was turned
        // on.
        Sensor.enrolment = "2";

        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        TestEnv.tap(login.findViewById(R.id.btnLoginFinger));

        assertEquals(login.getString(R.string.tips_finger_change_login), ShadowToast.getTextOfLatestToast());
        // The changed enrolment must also clear the stored flag, not just show the toast.
        assertFalse(AccountKeyHelper.getLFlag(""));
    }
}
