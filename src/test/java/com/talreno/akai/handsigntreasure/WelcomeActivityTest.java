/*
 * Drives the launcher screen in Robolectric against the servers that TestEnv.pointAppAtServers
 * sets up, and checks the two ways it starts. On a first run the screen shows the privacy dialog,
 * and accepting or declining it decides both the next screen and the first-run flag in
 * PreferenceHelper. When a token is stored, the screen refreshes the account and routes to the
 * main screen, or shows a dialog that clears the session. Each test launches through launch(),
 * then advances the main looper by hand, because the screen's work is posted or delayed. Intents
 * started by the screen are read from its Robolectric shadow.
 */
package com.talreno.akai.handsigntreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.WelcomeActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The launcher's first-run privacy dialog and the routing after it, against the backend
 * stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() {
        // Runs before every test, so the app's requests from the token tests reach the local
        // servers and not the configured ones.
        TestEnv.pointAppAtServers();
    }

    private ActivityController<WelcomeActivity> launch() {
        // setup() takes the activity through create, start, resume and visible, and
        // windowFocusChanged(true) then reports focus as a shown window would; the controller is
        // returned so tests can reach the activity and its shadow.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class);
        controller.setup().windowFocusChanged(true);
        return controller;
    }

    /** Runs the main looper until the screen starts another activity (network answers come on other threads). */
    private Intent waitForNextActivity(ActivityController<WelcomeActivity> controller) {
        // A one-slot array lets the lambda hand back the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        TestEnv.await(() -> {
            // Each poll moves the main looper's clock on by 600 ms, so posted and delayed
            // callbacks run while answers from other threads arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // getNextStartedActivity removes the intent it returns from the shadow's queue, so it
            // is kept in next[0] instead of being asked for again.
            return (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Test
    public void firstRunPrivacyDialogAcceptedWithoutTokenOpensLogin() throws Exception {
        ActivityController<WelcomeActivity> controller = launch();
        // Two seconds of looper time let the screen's delayed start run, so the dialog is showing
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("隐私政策与用户协议", TestEnv.read((TextView) dialog.findViewById(R.id.tv_common_dialog_title)));
        TestEnv.tap(dialog.findViewById(R.id.tv_common_dialog_positive));

        assertEquals(LoginThirdActivity.class.getName(),
                waitForNextActivity(controller).getComponent().getClassName());
        // Accepting must finish the welcome screen and also clear the first-run flag, so that the
        // next launch skips the dialog.
        assertTrue(controller.get().isFinishing());
        assertFalse(PreferenceHelper.getInstance().isFirstIn());
    }

    @Test
    public void declinedPrivacyDialogClosesAndAsksAgainNextTime() {
        ActivityController<WelcomeActivity> controller = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative));

        assertTrue(controller.get().isFinishing());
        // Null means that declining started no screen at all.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Because the flag is still set, the dialog comes back on the next launch.
        assertTrue(PreferenceHelper.getInstance().isFirstIn());
    }

    @Test
    public void storedTokenRefreshesAccountAndOpensMainWithPendingCount() throws Exception {
        // Logging in first leaves a token in preferences, so this launch takes the stored-token
        // path instead of the dialog.
        AccountInfoBean account = TestEnv.login("13800000001");

        ActivityController<WelcomeActivity> controller = launch();
        Intent next = waitForNextActivity(controller);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The expected count comes from the same endpoint with the same account ids, so the
        // assertion holds however many pending documents the backend has.
        assertEquals(TestEnv.post("/sysSignFile/getToBeSignedNumCertStatus.do", "userId", account.getUserId(),
                        "loginName", account.getLoginName(), "hospitalId", account.getHospitalId())
                        .getAsJsonObject("data").get("toBeSignedNum").getAsString(),
                next.getStringExtra("num"));
        // Only the presence of the expire extra is checked, not its value.
        assertTrue(next.hasExtra("expire"));
    }

    @Test
    public void tokenNoLongerValidShowsLoginConflictDialogThatClearsTheSession() throws Exception {
        TestEnv.login("13800000001");
        // Overwriting the token that the login stored makes the app present a token other than the
        // one the login left.
        PreferenceHelper.getInstance().setToken("token-of-another-device");

        ActivityController<WelcomeActivity> controller = launch();
        // The dialog is waited for, because the token check is answered off the main thread.
        TestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录状态已失效，请重新登录", TestEnv.read((TextView) dialog.findViewById(R.id.tv_common_dialog_message)));
        TestEnv.tap(dialog.findViewById(R.id.tv_common_dialog_positive));

        // The positive button clears the stored token to an empty string.
        assertEquals("", PreferenceHelper.getInstance().getToken());
        // This is read without waiting, so the tap itself must already have started the login
        // screen.
        assertEquals(LoginThirdActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
