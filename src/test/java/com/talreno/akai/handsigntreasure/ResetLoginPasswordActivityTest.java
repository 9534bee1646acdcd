/*
 * Sets a login password with an SMS code on the reset screen, then checks through direct backend
 * calls that the new password works and the old one no longer does. It also checks that form
 * errors are shown as toasts before anything is sent. The backend keeps its state for the whole
 * JVM, so restorePassword puts the seed password back after each test with its own code request
 * and reset. The post helper sends form pairs with OkHttp and returns the code field of the JSON
 * answer.
 */
package com.talreno.akai.handsigntreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.google.gson.JsonParser;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ResetLoginPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Setting the login password by SMS code, then logging in with it (backend stand-in on loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class ResetLoginPasswordActivityTest {
    /**
     * This phone number differs from the one the other login tests use, so changing its password
     * leaves their logins working.
     */
    private static final String PHONE = "13800000002";
    private ResetLoginPasswordActivity activity;

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
        // The screen reads the phone number and hospital id from these extras, as the login screen
        // sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetLoginPasswordActivity.class)
                .putExtra("conPhone", PHONE).putExtra("conHospitalId", "1");
        activity = Robolectric.buildActivity(ResetLoginPasswordActivity.class, intent).setup().get();
    }

    /** The shared backend keeps its state: the seed password comes back for the other tests. */
    @After
    public void restorePassword() throws Exception {
        // Asks the backend for a fresh code, so the reset call below can use lastSmsCode.
        post("/sysUser/centMsgByPhoneNum.do", "invalidTime", "3", "userPhone", PHONE, "opTypeCode", "2", "hospitalId", "1");
        post("/sysUser/modifyPassWordByCode.do", "hospitalId", "1", "userPhone", PHONE,
                "msgCode", TestEnv.backend().lastSmsCode(PHONE), "opTypeCode", "2", "password", "123456");
    }

    /**
     * Fills all three fields and submits in one step; each field must be on screen.
     */
    private void submit(String code, String password, String confirm) {
        TestEnv.onScreen((EditText) activity.findViewById(R.id.etCheckNum)).setText(code);
        TestEnv.onScreen((EditText) activity.findViewById(R.id.etLoginPassword)).setText(password);
        TestEnv.onScreen((EditText) activity.findViewById(R.id.etLoginPasswordConfirm)).setText(confirm);
        TestEnv.tap(activity.findViewById(R.id.actionSubmit));
    }

    /**
     * getLatestDialog can be null when no dialog was ever shown.
     */
    private static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void newPasswordBySmsCodeThenLoginWithIt() throws Exception {
        TestEnv.tap(activity.findViewById(R.id.getCheckNum));
        TestEnv.await(() -> "验证码发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        // Ten idles 50 ms apart give any further main-looper work time to show a dialog before the
        // check below.
        for (int i = 0; i < 10; i++) {
            TestEnv.idle();
            Thread.sleep(50);
        }
        // Only the code was asked for: the password is not set yet.
        assertFalse(showing(ShadowDialog.getLatestDialog()));

        submit(TestEnv.backend().lastSmsCode(PHONE), "abc12345", "abc12345");
        // the submit's progress HUD (a dialog too) shows first: wait for the one with the message
        TestEnv.await(() -> showing(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码设置成功，请重新登录", TestEnv.read((TextView) dialog.findViewById(R.id.tv_common_dialog_message)));
        TestEnv.tap(dialog.findViewById(R.id.tv_common_dialog_positive));

        assertEquals(LoginThirdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The backend's code is "0" with the new password and "1" with the old seed password.
        assertEquals("0", post("/sysUser/login.do", "hospitalId", "1", "loginName", PHONE, "password", "abc12345"));
        assertEquals("1", post("/sysUser/login.do", "hospitalId", "1", "loginName", PHONE, "password", "123456"));
    }

    @Test
    public void formMistakesAreToldBeforeAnythingIsSent() {
        submit("", "abc12345", "abc12345");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // "12345" fails the password format check even though both entries match.
        submit("123456", "12345", "12345");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        submit("123456", "abc12345", "abc54321");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
    }

    /** Posts a form to the backend and returns the answer's code. */
    private static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Takes the arguments in key/value pairs; an odd count throws an
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(TestEnv.backend().baseUrl() + path).post(body.build()).build();
        // try-with-resources closes the response, releasing the connection even when parsing
        // fails.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            // If the answer has no "code" field, get returns null and this throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsString();
        }
    }
}
