package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.Sensor;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DealActivityTwo;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ResetLoginPasswordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.WelcomeActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Issue 13 (J01 deep link and push payload, J02, J09, J10) from the start against the backend replacement.
 * J01's first run and token routing and J03 are in WelcomeActivityTest, J05-J08 in LoginThirdActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
    }

    @After
    public void tearDown() {
        Sensor.reset();
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the buttons' double-tap guard (ClickUtils, on the wall clock) accept the next tap. */
    private static void settle() throws InterruptedException {
        pass(600);
        Thread.sleep(600);
    }

    /** The launcher with a stored session (consent given before) started by {@code intent}; what it opens. */
    private static Intent launch(Intent intent) {
        PreferenceHelper.getInstance().setFirstIn(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().windowFocusChanged(true).get();
        pass(600);
        return Steps.next(welcome);
    }

    @Test
    public void j01DeepLinkOfThisAccountReachesMainAndAMismatchIsDropped() {
        Steps.login("13800000001", "123456");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "hnxacasqbandroid://sqbappscene?authCode=A1&hospitalNo=H0001&phoneNumber=13800000001&sceneId=10000"));
        Intent main = launch(link);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_scheme", false));
        assertEquals("A1", ((HashMap<?, ?>) main.getSerializableExtra("scheme_param")).get("authCode"));

        main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hnxacasqbandroid://sqbappscene?authCode=A1&hospitalNo=H0002")));
        assertEquals("医院信息不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getSerializableExtra("scheme_param"));
    }

    @Test
    public void j01PushPayloadIsHandedToMain() {
        Steps.login("13800000002", "123456");
        String payload = "{\"userId\":\"2\",\"hospitalId\":\"1\",\"businessGUID\":\"g7\"}";
        Intent main = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("payload", payload).putExtra("gttask", "t1").putExtra("gtaction", "90001"));
        assertEquals(payload, main.getStringExtra("gt_params"));
        assertEquals("t1", main.getStringExtra("gttask"));
    }

    @Test
    public void j02PolicyLinkOfTheFirstRunDialogOpensTheServedPage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
        pass(2000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppConfig.privacyPolicyUrl, page.getStringExtra("msgUrl"));
        assertTrue(AppConfig.privacyPolicyUrl.startsWith(TestEnv.backend().baseUrl()));

        DealActivityTwo deal = Robolectric.buildActivity(DealActivityTwo.class, page).setup().get();
        WebView web = deal.findViewById(com.seldebex.hnxacasdk.R.id.webView);
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(web).getLastLoadedUrl());
        try (okhttp3.Response served = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.privacyPolicyUrl).build()).execute()) {
            assertTrue(served.body().string().contains("隐私政策"));
        }
        // without an address the page shows the privacy policy
        DealActivityTwo plain = Robolectric.buildActivity(DealActivityTwo.class).setup().get();
        assertEquals(AppConfig.privacyPolicyUrl,
                shadowOf((WebView) plain.findViewById(com.seldebex.hnxacasdk.R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void j09FingerprintLoginWithTheDetailsSavedAtEnrolment() throws Exception {
        Steps.login("13800000001", "123456");
        LoginAuthSettingActivity settings = Robolectric.buildActivity(LoginAuthSettingActivity.class).setup().get();
        settle();
        settings.findViewById(R.id.btnLoginAuth).performClick();
        Sensor.touch(true);
        pass(100);
        assertEquals("已开启指纹登录", ShadowToast.getTextOfLatestToast());
        PreferenceHelper.getInstance().clearSession();

        // the login screen opens on the fingerprint screen
        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLoginFingerParent).getVisibility());
        settle();
        login.findViewById(R.id.btnLoginFinger).performClick();
        Sensor.touch(false);
        Sensor.touch(true);
        assertEquals(MainActivity.class.getName(), Steps.next(login).getComponent().getClassName());
        assertTrue(TestEnv.backend().log().stream().anyMatch(l -> l.contains("/sysUser/fingerMarkFaceLogin.do") && l.contains("-> 0")));
        assertFalse(PreferenceHelper.getInstance().getToken().isEmpty());

        // enrolled fingers changed since: fingerprint login is refused and switched off
        Sensor.enrolment = "2";
        settle();
        login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        settle();
        login.findViewById(R.id.btnLoginFinger).performClick();
        assertEquals("指纹信息发生变化，请使用其他方式登录后重新开启指纹登录", ShadowToast.getTextOfLatestToast());
        settle();
        login.findViewById(R.id.btnLoginFinger).performClick();
        assertEquals("未开启指纹登录，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j10ResetPasswordBySmsCodeThenLogInWithTheNewOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetLoginPasswordActivity.class)
                .putExtra("conPhone", "13800000004").putExtra("conHospitalId", "1");
        ResetLoginPasswordActivity reset = Robolectric.buildActivity(ResetLoginPasswordActivity.class, intent).setup().get();
        reset.findViewById(R.id.getCheckNum).performClick();
        TestEnv.await(() -> "验证码发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.etCheckNum)).setText(TestEnv.backend().lastSmsCode("13800000004"));
        ((EditText) reset.findViewById(R.id.etLoginPassword)).setText("abc12345");
        ((EditText) reset.findViewById(R.id.etLoginPasswordConfirm)).setText("abc12346");
        reset.findViewById(R.id.actionSubmit).performClick();
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.etLoginPasswordConfirm)).setText("abc12345");
        reset.findViewById(R.id.actionSubmit).performClick();
        TestEnv.await(() -> Steps.showing() && Steps.dialogText().endsWith("密码设置成功，请重新登录"));
        Steps.clickDialog(R.id.tv_common_dialog_positive);
        assertEquals(LoginThirdActivity.class.getName(), Steps.next(reset).getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), Steps.login("13800000004", "abc12345").getComponent().getClassName());
    }
}
