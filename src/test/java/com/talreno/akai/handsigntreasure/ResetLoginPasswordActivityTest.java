package com.talreno.akai.handsigntreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.google.gson.JsonParser;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ResetLoginPasswordActivity;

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
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendServer;

/**
 * J10: setting the login password by SMS code, then logging in with it (backend stand-in on loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class ResetLoginPasswordActivityTest {
    private static final String PHONE = "13800000002";
    private BackendServer backend;
    private ResetLoginPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        // Normal permissions are granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        backend = BackendServer.start(0);
        AppConfig.signToken = backend.baseUrl();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetLoginPasswordActivity.class)
                .putExtra("conPhone", PHONE).putExtra("conHospitalId", "1");
        activity = Robolectric.buildActivity(ResetLoginPasswordActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    private void submit(String code, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.etCheckNum)).setText(code);
        ((EditText) activity.findViewById(R.id.etLoginPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.etLoginPasswordConfirm)).setText(confirm);
        activity.findViewById(R.id.actionSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void newPasswordBySmsCodeThenLoginWithIt() throws Exception {
        activity.findViewById(R.id.getCheckNum).performClick();
        await(() -> "验证码发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Only the code was asked for: the password is not set yet.
        assertFalse(showing(ShadowDialog.getLatestDialog()));

        submit(backend.lastSmsCode(PHONE), "abc12345", "abc12345");
        await(() -> showing(ShadowDialog.getLatestDialog()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码设置成功，请重新登录",
                ((TextView) dialog.findViewById(R.id.tv_common_dialog_message)).getText().toString());
        dialog.findViewById(R.id.tv_common_dialog_positive).performClick();

        assertEquals(LoginThirdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", login("abc12345"));
        assertEquals("1", login("123456"));
    }

    @Test
    public void formMistakesAreToldBeforeAnythingIsSent() {
        submit("", "abc12345", "abc12345");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        submit("123456", "12345", "12345");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        submit("123456", "abc12345", "abc54321");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
    }

    private String login(String password) throws Exception {
        FormBody body = new FormBody.Builder().add("hospitalId", "1").add("loginName", PHONE)
                .add("password", password).build();
        Request request = new Request.Builder().url(backend.baseUrl() + "/sysUser/login.do").post(body).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsString();
        }
    }
}
