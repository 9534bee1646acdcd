/*
 * Opens screens straight from intents under Robolectric, drives them with taps and typed text, and
 * checks what they start, what they toast, what they store in PreferenceHelper and what they leave
 * in the backend's state. Each test begins in setUp, which points the app at the servers, and ends
 * in letAnswersLand, so late network answers reach the screens that asked for them. The open
 * helper builds a screen through create, start and resume. The click helper waits out the app's
 * click throttle before tapping, and the started helper waits for and takes the next intent a
 * screen launched. Several tests first set the session with login or clearSession, because the
 * screens branch on it.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.briralia.handSignTreasure.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.activity.MedMainActivity;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab.MedAuthHomeFragment;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab.MedHomeFragment;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab.MedMineFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpTargetActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginSecondActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignResultFailAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignResultSuccAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.GuideActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.seldebex.commonpageinfo.page.ActivityServerPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Screens nothing in the app starts (the older login screens, the medical variant, the jump
 * target, the two result screens), opened from an intent as Android would, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class UnreachableScreensJobsTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test and before any screen exists, so the screens' requests go to the
        // servers TestEnv sets up.
        TestEnv.pointAppAtServers();
        app = RuntimeEnvironment.getApplication();
    }

    /** Answers still on their way belong to this test's screens: let them land before the next test resets the app. */
    @After
    public void letAnswersLand() throws InterruptedException {
        // Sleeping first gives answers still in flight half a second of real time before
        // TestEnv.idle is called.
        Thread.sleep(500);
        TestEnv.idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent becomes an explicit one for the screen itself, and setup() takes the
        // activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    private MedMainActivity openMed() {
        return TestEnv.openLaidOut(MedMainActivity.class, new Intent(app, MedMainActivity.class));
    }

    private static void click(View v) {
        try {
            Thread.sleep(520); // ClickUtils lets one click through per 500 ms
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the sleep cleared; the tap still happens.
            Thread.currentThread().interrupt();
        }
        TestEnv.tap(v);
    }

    private static Intent started(Activity a) {
        // peek leaves the intent in place, so the wait does not consume it; getNextStartedActivity
        // then removes it, and a second call returns the screen's following start.
        TestEnv.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String screenOf(Intent intent) {
        // Only explicit intents carry a component; for an implicit one getComponent returns null
        // and this line throws NullPointerException.
        return intent.getComponent().getClassName();
    }

    @Test
    public void guidePagesLeadToLoginOrMain() {
        // With a first run and no session, skipping must lead to LoginThirdActivity and clear the
        // first-run flag.
        PreferenceHelper.getInstance().setFirstIn(true);
        PreferenceHelper.getInstance().clearSession();
        GuideActivity guide = open(GuideActivity.class, null);
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.enter).getVisibility());
        TestEnv.tap(guide.findViewById(R.id.skip));
        assertEquals(LoginThirdActivity.class.getName(), screenOf(started(guide)));
        assertFalse(PreferenceHelper.getInstance().isFirstIn());
        assertTrue(guide.isFinishing());

        // With a session, the same skip goes to MainActivity instead.
        TestEnv.login("13800000001");
        GuideActivity again = open(GuideActivity.class, null);
        TestEnv.tap(again.findViewById(R.id.skip));
        assertEquals(MainActivity.class.getName(), screenOf(started(again)));
    }

    private static void type(Activity a, int id, String text) {
        // The cast throws ClassCastException if the id names a view that is not an EditText.
        TestEnv.onScreen((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the hospital the way the two older screens do: the phone's hospitals in a picker. */
    private static void pickHospital(Activity a) {
        // The phone goes in first because the picker lists that phone's hospitals.
        type(a, R.id.etLoginPhone, "13800000001");
        click(a.findViewById(R.id.tvHospital));
        // The latest dialog must be showing and must hold btnSubmit, so an older dialog, or one
        // still without its content, does not end the wait.
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
    }

    @Test
    public void olderLoginScreensLogInWithThePassword() {
        PreferenceHelper.getInstance().clearSession();
        LoginActivity tabs = open(LoginActivity.class, null);
        pickHospital(tabs);
        type(tabs, R.id.etLoginPwd, "123456");
        click(tabs.findViewById(R.id.btnLogin));
        assertEquals("请阅读并同意《平台使用协议》", ShadowToast.getTextOfLatestToast());
        // The box is found by the appcompat library's checkbox id, not by an id from the app's R.
        TestEnv.tap(tabs.findViewById(androidx.appcompat.R.id.checkbox));
        click(tabs.findViewById(R.id.btnLogin));
        assertEquals(MainActivity.class.getName(), screenOf(started(tabs)));
        // Phone 13800000001 with password 123456 logs in as user 1, and the session then holds
        // that id.
        assertEquals("1", PreferenceHelper.getInstance().getUserId());

        // Clears the session again so the second screen also starts logged out.
        PreferenceHelper.getInstance().clearSession();
        LoginSecondActivity second = open(LoginSecondActivity.class, null);
        pickHospital(second);
        type(second, R.id.etLoginPwd, "654321");
        TestEnv.tap(second.findViewById(androidx.appcompat.R.id.checkbox));
        click(second.findViewById(R.id.btnLogin));
        // A wrong password gets the backend's error toast, which is awaited because it arrives
        // with the answer and not on the tap.
        TestEnv.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(second, R.id.etLoginPwd, "123456");
        click(second.findViewById(R.id.btnLogin));
        assertEquals(MainActivity.class.getName(), screenOf(started(second)));
        assertEquals("1", PreferenceHelper.getInstance().getUserId());
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // getFragments lists only the fragments added to this manager, not their children, and the
        // first one of the type or a subclass is returned.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // A missing fragment fails the test with its class's simple name as the message.
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void medicalMainShowsItsTabsPendingCountAndAccount() {
        TestEnv.login("13800000001");
        MedMainActivity med = openMed();
        MedHomeFragment home = fragment(med, MedHomeFragment.class);
        // The auth home tab is only checked to exist.
        assertNotNull(fragment(med, MedAuthHomeFragment.class));
        MedMineFragment mine = fragment(med, MedMineFragment.class);

        GridView grid = home.requireView().findViewById(R.id.girdView);
        // The first cell's count badge turns visible once the pending count has come back from the
        // backend.
        TestEnv.await(() -> grid.getChildAt(0).findViewById(R.id.tvCount).getVisibility() == View.VISIBLE);
        TestEnv.seen(TestEnv.onScreen(grid).getChildAt(0).findViewById(R.id.tvCount));
        assertEquals("第一人民医院", TestEnv.read((TextView) home.requireView().findViewById(R.id.tvHospitalName)));
        // MineJobsTest.tab finds the tab by its label; the user's name then fills in
        // asynchronously on the mine tab.
        TestEnv.tap(MineJobsTest.tab(med, "我的"));
        TestEnv.await(() -> "张明".equals(((TextView) mine.requireView().findViewById(R.id.tvUserName)).getText().toString()));
        TestEnv.onScreen(mine.requireView().findViewById(R.id.tvUserName));
    }

    @Test
    public void medicalScanEndsAtTheLicenceRefusalFromTheAppAndBehindItConfirmsTheWebLogin() {
        TestEnv.login("13800000005"); // a soft-key container of its own (user 4's password is changed by the login jobs)
        MedMainActivity med = openMed();
        MedHomeFragment home = fragment(med, MedHomeFragment.class);
        // The backend registers a pending QR login for hospital 1 and returns its URL, whose
        // transactionID query parameter is read below.
        String qr = TestEnv.backend().newQrLogin("1", "网页端");

        // Hands the QR text to the home tab as the scanner's result for request code 1, under the
        // extra key the tab reads.
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("intent_extra_key_qr_scan", qr));
        TestEnv.idle();
        typePin(ShadowDialog.getLatestDialog(), "111111");
        TestEnv.await(() -> shadowOf(med).peekNextStartedActivity() != null);
        // Robolectric only records started activities, so the page the app asked for is built and
        // run by hand.
        Robolectric.buildActivity(ActivityServerPage.class, shadowOf(med).getNextStartedActivity()).setup();
        TestEnv.await(() -> "获取签名值失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        String tx = Uri.parse(qr).getQueryParameter("transactionID");
        // The refused scan leaves the QR login in state 0, still pending.
        assertEquals("0", TestEnv.backend().qrLogin(tx).get("state").getAsString());

        // behind the check: with a certificate in the soft key, the PIN signs the transaction (PKCS#7) and the
        // signature goes with the query to the scanned URL
        CertJobsTest.applyCertificate(PreferenceHelper.getInstance().getAccountInfo(), "111111");
        // Repeats the same scan, now with a certificate applied under the same PIN.
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("intent_extra_key_qr_scan", qr));
        TestEnv.idle();
        typePin(ShadowDialog.getLatestDialog(), "111111");
        hubBehindCheck(med);
        // State 1 means the scan confirmed the web login; the stored signData must be longer than
        // 100 characters to pass as a signature.
        TestEnv.await(() -> "1".equals(TestEnv.backend().qrLogin(tx).get("state").getAsString()));
        String p7 = TestEnv.backend().qrLogin(tx).get("signData").getAsString();
        assertTrue(p7, p7.length() > 100);
    }

    /** Presses the PIN dialog's keys by their digits (the keyboard may place them anywhere). */
    static void typePin(android.app.Dialog dialog, String pin) {
        // custom_key_board is the keyboard view inside the dialog, so the dialog passed must be
        // the one shown last.
        typeKeys(dialog.findViewById(R.id.custom_key_board), pin);
    }

    /** Presses the keys of a PIN keyboard by their digits. */
    static void typeKeys(View keyboard, String pin) {
        // Each digit is pressed separately, so "111111" taps the same key six times.
        for (char digit : pin.toCharArray()) {
            java.util.ArrayList<View> keys = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any text that contains the digit, ignoring case, so a
            // key reading "10" could also be found for "1".
            keyboard.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            for (View key : keys) {
                // Only a key whose whole text is the digit is tapped, at most once per digit; a
                // digit with no such key is skipped without failing.
                if (String.valueOf(digit).equals(((TextView) key).getText().toString())) {
                    TestEnv.tap(key);
                    break;
                }
            }
        }
    }

    /**
     * What the SDK's hub does once its licence check has passed: the command it was started for, on the soft key,
     * answered through the hub's broadcast (CertJobsTest's).
     */
    private void hubBehindCheck(Activity from) {
        TestEnv.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // The intent is removed from the screen's queue here, and CertJobsTest.behindCheck answers
        // the command it carries.
        CertJobsTest.behindCheck(shadowOf(from).getNextStartedActivity());
    }

    private Intent jumpIntent(String sceneId) {
        HashMap<String, String> params = new HashMap<>();
        // The params map travels as one extra; sourceUrlScheme is the scheme the answer is sent
        // back to, as the assertions on the returned URI show.
        params.put("sceneId", sceneId);
        params.put("sourceUrlScheme", "thirdapp");
        params.put("hospitalNo", "H0001");
        return new Intent(app, JumpTargetActivity.class).putExtra("params", params);
    }

    @Test
    public void jumpTargetAuthorisesTheCallingAppOrCancels() {
        TestEnv.login("13800000002");
        JumpTargetActivity jump = open(JumpTargetActivity.class, jumpIntent("10000"));
        click(jump.findViewById(R.id.btn_confirm));
        // Confirming launches a URI back to thirdapp with code 10000 and with data as JSON holding
        // the user's userNo, which is A2001 for phone 13800000002.
        Uri back = started(jump).getData();
        assertEquals("thirdapp", back.getScheme());
        assertEquals("10000", back.getQueryParameter("code"));
        JsonObject data = JsonParser.parseString(back.getQueryParameter("data")).getAsJsonObject();
        assertEquals("A2001", data.get("userNo").getAsString());
        assertTrue(jump.isFinishing());

        JumpTargetActivity cancel = open(JumpTargetActivity.class, jumpIntent("10000"));
        click(cancel.findViewById(R.id.btn_cancel));
        Uri refused = started(cancel).getData();
        // Cancelling answers with code 10001 and a cancellation message.
        assertEquals("10001", refused.getQueryParameter("code"));
        assertEquals("取消授权", refused.getQueryParameter("msg"));
    }

    @Test
    public void resultScreensCloseThemselvesAndTheirCaller() {
        // The raw Class array lets both result screens run the same steps, and each pass opens a
        // fresh caller.
        for (Class<? extends Activity> screen : new Class[]{SignResultSuccAct.class, SignResultFailAct.class}) {
            // A SettingActivity opened just before serves as the caller, and confirming the result
            // screen must finish it too.
            Activity caller = open(SettingActivity.class, null);
            Activity result = open(screen, null);
            click(result.findViewById(R.id.btnConfirm));
            assertTrue(result.isFinishing());
            assertTrue(caller.isFinishing());
        }
    }

    @Test
    @Config(shadows = MineJobsTest.TextSetLaterToast.class)
    public void packageHandWritePadAsksForADrawingThenReturnsIt() {
        com.briralia.handwrite.pages.HandWriteActivity pad = open(com.briralia.handwrite.pages.HandWriteActivity.class, null);
        // Confirming an empty pad only shows a toast and keeps the screen open.
        TestEnv.tap(pad.findViewById(com.briralia.handwrite.R.id.confirm));
        TestEnv.await(() -> "请先绘制签名".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pad.isFinishing());

        // After one drawn stroke, confirm finishes the pad with RESULT_OK and returns the path of
        // a saved image.
        TestEnv.stroke(TestEnv.onScreen(pad.findViewById(com.briralia.handwrite.R.id.handWrite)));
        TestEnv.tap(pad.findViewById(com.briralia.handwrite.R.id.confirm));
        TestEnv.await(pad::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // File.length is 0 for a path with no file, so this checks that the image was written and
        // is not empty.
        assertTrue(new java.io.File(shadowOf(pad).getResultIntent().getStringExtra("SIGN_IMAGE_PATH")).length() > 0);
    }
}
