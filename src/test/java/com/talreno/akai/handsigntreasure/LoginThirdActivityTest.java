/*
 * Drives the login screen against the loopback backend: password login, input errors and the
 * server's error message, SMS code login, choosing the service address, and opening the password
 * reset screen. setUp points the app at the servers and builds a fresh LoginThirdActivity for each
 * test. Helpers type into and tap views only after checking that they are on screen. Answers
 * arrive from OkHttp threads, so await idles the main looper until a condition holds or 30 s pass.
 */
package com.talreno.akai.handsigntreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ResetLoginPasswordActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;


/**
 * The login screen's jobs against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdActivityTest {
    private static final String PHONE = "13800000001";
    private LoginThirdActivity activity;

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
        // Built after pointAppAtServers, so the screen's requests go to the loopback backend.
        activity = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
    }

    private void await(BooleanSupplier condition) {
        TestEnv.await(condition);
    }

    private void click(int id) {
        TestEnv.tap(activity.findViewById(id));
    }

    private void type(int id, String text) {
        // setText skips the keyboard, but onScreen first fails if the field is hidden.
        TestEnv.onScreen((EditText) activity.findViewById(id)).setText(text);
    }

    /** The picker the screen opened (a dialog with a submit button): takes its preselected row. */
    private void submitPicker() {
        // Other dialogs may be the newest one for a while, so this waits for a showing dialog that
        // has a submit button.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
    }

    private void pickHospital() {
        // The phone number is typed into its field before the hospital picker is opened.
        type(R.id.etLoginPhone, PHONE);
        click(R.id.tvHospital);
        submitPicker();
    }

    /** The row of the bottom menu shown last that reads {@code title}. */
    private static View menuRow(String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the title, ignoring case; asserting exactly
        // one match keeps a similar row from being tapped by mistake.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    private Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void passwordLoginAfterPickingHospitalAndAgreeingOpensMain() throws Exception {
        pickHospital();
        // The preselected row is hospital "1", and picking it saves its id in the preferences.
        assertEquals("第一人民医院", TestEnv.read((TextView) activity.findViewById(R.id.tvHospital)));
        assertEquals("1", PreferenceHelper.getInstance().getHospitalId());
        type(R.id.etLoginPwd, "123456");
        click(R.id.btnLogin);
        // Agreement not ticked yet: the privacy dialog asks first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestEnv.tap(dialog.findViewById(R.id.tv_common_dialog_positive));

        Intent next = awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("num"));
        // A non-empty stored token shows that the session was saved.
        assertFalse(PreferenceHelper.getInstance().getToken().isEmpty());
    }

    @Test
    public void loginMistakesShowTheCodesAndTheServersMessages() throws Exception {
        click(R.id.btnLogin);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short, so the screen rejects the number before sending anything.
        type(R.id.etLoginPhone, "1380000");
        click(R.id.btnLogin);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        pickHospital();
        // Ticks the agreement box so that no privacy dialog gets in the way of the login.
        click(androidx.appcompat.R.id.checkbox);
        // The seeded password is 123456, as TestEnv.login uses, so 654321 makes the backend refuse
        // the login.
        type(R.id.etLoginPwd, "654321");
        click(R.id.btnLogin);
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed login must leave the stored token as an empty string.
        assertEquals("", PreferenceHelper.getInstance().getToken());
    }

    @Test
    public void smsCodeLoginOpensMain() throws Exception {
        // 切换登录方式 -> 验证码登录
        click(R.id.tvChangeLoginType);
        // Switches the screen to SMS code login through the bottom menu.
        TestEnv.tap(menuRow("验证码登录"));
        pickHospital();
        click(androidx.appcompat.R.id.checkbox);
        click(R.id.getCheckNum);
        await(() -> "验证码发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));

        // Reads the code the backend last sent to this phone, so the test needs no real SMS.
        type(R.id.etCheckNum, TestEnv.backend().lastSmsCode(PHONE));
        click(R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void choosingTheServiceSavesItsAddressAsBaseUrl() throws Exception {
        // Clears the base URL first, so the saved address can only come from the picker.
        PreferenceHelper.getInstance().setBaseUrl("");
        // Past ClickUtils' 500 ms guard against a click of an earlier test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.ivSetOrgan);
        submitPicker();

        // Both the AppConfig field and the stored preference must equal the backend's base URL.
        assertEquals(TestEnv.backend().baseUrl(), AppConfig.signToken);
        assertEquals(TestEnv.backend().baseUrl(), PreferenceHelper.getInstance().getBaseUrl());
    }

    @Test
    public void setPasswordOpensResetWithPhoneAndHospital() throws Exception {
        pickHospital();
        click(androidx.appcompat.R.id.checkbox);
        // No request is involved, so the started intent is read right away without awaiting.
        click(R.id.tvSetPwd);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetLoginPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("conPhone"));
        assertEquals("1", next.getStringExtra("conHospitalId"));
    }
}
