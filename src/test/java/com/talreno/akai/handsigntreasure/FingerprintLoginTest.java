package com.talreno.akai.handsigntreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.Sensor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * J40 turning fingerprint login on, then J09 logging in with the finger (backend stand-in on loopback,
 * fingerprint sensor stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    @Before
    public void setUp() throws Exception {
        TestEnv.pointAppAtServers();
        Sensor.reset();
        // Logged in earlier with the password, as LoginThirdActivity saves it.
        FormBody body = new FormBody.Builder().add("hospitalId", "1").add("loginName", "13800000001")
                .add("password", "123456").build();
        Request request = new Request.Builder().url(TestEnv.backend().baseUrl() + "/sysUser/login.do").post(body).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject login = JsonParser.parseString(response.body().string()).getAsJsonObject();
            AccountInfoBean account = new Gson().fromJson(login.get("data"), AccountInfoBean.class);
            PreferenceHelper.getInstance().setAccountInfo(account);
            PreferenceHelper.getInstance().setUserId(account.getUserId());
            PreferenceHelper.getInstance().setHospitalId("1");
            PreferenceHelper.getInstance().setHospitalName("第一人民医院");
            PreferenceHelper.getInstance().setToken(account.getToken());
        }
    }

    @After
    public void tearDown() {
        Sensor.reset();
    }

    private void enrolFingerprintLogin() throws InterruptedException {
        LoginAuthSettingActivity settings = Robolectric.buildActivity(LoginAuthSettingActivity.class).setup().get();
        // Past ClickUtils' 500 ms guard against a click of an earlier test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.btnLoginAuth).performClick();
        Sensor.touch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((CompoundButton) settings.findViewById(R.id.swLoginAuth)).isChecked());
        assertTrue(AccountKeyHelper.getLFlag(""));
        Thread.sleep(520); // ClickUtils lets one tap through per 500 ms of wall-clock time: the login screen's tap is next
    }

    @Test
    public void fingerprintLoginOpensMain() throws Exception {
        enrolFingerprintLogin();

        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLoginFingerParent).getVisibility());
        login.findViewById(R.id.btnLoginFinger).performClick();
        Sensor.touch(true);

        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(TestEnv.backend().log().toString().contains("/sysUser/fingerMarkFaceLogin.do"));
    }

    @Test
    public void changedFingersTurnFingerprintLoginOff() throws Exception {
        enrolFingerprintLogin();
        Sensor.enrolment = "2";

        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        login.findViewById(R.id.btnLoginFinger).performClick();
        TestEnv.idle();

        assertEquals(login.getString(R.string.tips_finger_change_login), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountKeyHelper.getLFlag(""));
    }
}
