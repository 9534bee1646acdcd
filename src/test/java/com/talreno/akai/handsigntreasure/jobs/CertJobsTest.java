/*
 * Checks the certificate, PIN, fingerprint and signature-format screens, and also the SDK's own
 * pages and calls. A job started from the app makes the SDK start its hub activity. hubIntent
 * takes that intent from the application's started-activity queue; runHub builds the hub through
 * onCreate, while behindCheck builds it without onCreate, calls runCommand and waits for it to
 * finish, so the hub's answer reaches the SDK instance and then the screen. applyCertificate uses
 * this to put a certificate into the soft key before the tests that need one. The static clicked
 * flag marks a guarded click, so that the after-method waits out the pages' click guard before the
 * next test.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.Sensor;
import com.codersun.fingerprintcompat.g;
import com.seldebex.commonpageinfo.constants.PageConstants;
import com.seldebex.commonpageinfo.page.ActivityServerPage;
import com.seldebex.commonpageinfo.page.ApplyCertActivity;
import com.seldebex.commonpageinfo.page.ChangePinActivity;
import com.seldebex.commonpageinfo.page.InputPinActivity;
import com.seldebex.commonpageinfo.page.InputVerificationCodeAndPinActivity;
import com.seldebex.commonpageinfo.page.PreViewPhotoActivity;
import com.seldebex.commonpageinfo.page.TakePhotoActivity;
import com.seldebex.ocr_liveness_module.page.IdCardActivity;
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.seldebex.commonpageinfo.page.InputVerificationCodeActivity;
import com.seldebex.commonpageinfo.page.SetPinActivity;
import com.seldebex.commonpageinfo.page.SetVerificationCodeActivity;
import com.seldebex.commonlibsinterface.http.CryptoUtil;
import com.seldebex.hnxacasdk.ClientSDKBase;
import com.seldebex.hnxacasdk.ClientSDKFactory;
import com.seldebex.hnxacasdk.bean.UserCertInfo;
import com.seldebex.hnxacasdk.enums.SoftKeySuppliers;
import com.seldebex.hnxacasdk.interfaces.ClientCertApplyCallback;
import com.seldebex.hnxacasdk.interfaces.ClientCertOperateCallback;
import com.seldebex.hnxacasdk.interfaces.ClientCertSignCallback;
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo;
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethods;
import com.seldebex.hnxacasdk.impls.ClientSDKImplZY;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.CertInfoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.OpenSignAuthPreActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.OpenSignAuthVerpwdAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.PwdServiceCheckActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignFormatActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ChangeSignPasswordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertTimeOutActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Date;

/**
 * Certificate and PIN jobs. From the app each SDK command ends at the hub's licence refusal
 * ("3,授权码异常"); the rest of each job is run from behind that check: the hub built from the intent the SDK
 * started runs its command (runCommand, what onCreate runs once the check has passed) and answers the SDK
 * instance the app made.
 */
@RunWith(RobolectricTestRunner.class)
public class CertJobsTest {
    /**
     * The Robolectric application, whose shadow holds the started intents and the registered
     * receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by click and changePin; it is static so that letTheClickGuardPass can tell whether a
     * guarded click happened in the test just run.
     */
    private static boolean clicked;

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
    }

    /** The pages drop clicks within 500 ms of the last one (a static clock): the next test's first click counts. */
    @After
    public void letTheClickGuardPass() throws InterruptedException {
        if (clicked) {
            // 510 ms is just past the 500 ms guard, so the next test's first click is accepted.
            Thread.sleep(510);
            clicked = false;
        }
    }

    @Test
    public void fromTheAppCertificateJobsEndAtTheLicenceRefusal() {
        TestEnv.login("1", "13800000001", "123456");
        Activity certInfo = Robolectric.buildActivity(CertInfoActivity.class).setup().get();
        // The page's own certificate query ends at the hub's refusal, which leaves the no-data
        // view showing.
        runHub();
        TestEnv.onScreen(certInfo.findViewById(R.id.llNoData));

        String[] answer = {null};
        CertSdkManager.fetchCert(certInfo, new CertSdkManager.CertFetchCallback() {
            public void onSuccess(CertSdkManager.CertInfo certInfo) { }
            public void onLocked() { }
            // Only the error code is recorded; success and lock leave answer[0] null, and the
            // assertion below then fails.
            public void onError(String errorCode) { answer[0] = errorCode; }
        });
        runHub();
        // "3" is the code in front of the comma in the hub's refusal.
        assertEquals("3", answer[0]);
    }

    /** The certificate page shows the validity of the certificate in the soft key. */
    @Test
    public void certificatePageShowsTheValidityOfTheKeysCertificate() {
        AccountInfoBean account = TestEnv.login("1", "13800000001", "123456");
        applyCertificate(account, "123456");

        Activity page = Robolectric.buildActivity(CertInfoActivity.class).setup().get();
        // The page's certificate read is answered from behind the check, so the details view
        // shows.
        behindCheck();

        TestEnv.onScreen(page.findViewById(R.id.llCertInfo));
        assertEquals("张明", text(page, R.id.tvUserName));
        Calendar c = Calendar.getInstance();
        // Validity runs from today to 60 months on, both in the page's year-month-day format, and
        // the expected dates are computed at run time.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()), text(page, R.id.tvTimeBegin));
        c.add(Calendar.MONTH, 60);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()), text(page, R.id.tvTimeEnd));
    }

    /**
     * Applying for a certificate: SMS code (op 3), confirm the personal data, the code checked, the certificate applied for behind
     * the check and issued into the soft key, then /sysAuth/grantAuth.do for an account without one.
     */
    @Test
    public void applyingForACertificateIssuesItAndGrantsTheAccount() {
        TestEnv.login("2", "13800000001", "654321");
        Activity page = Robolectric.buildActivity(UpdateCertActivity.class).setup().get();
        // Asks for the SMS code; the backend keeps it, and lastSmsCode reads it back below.
        TestEnv.tap(page.findViewById(R.id.getCheckNum));
        TestEnv.await(() -> "验证码发送，请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend sent, with a six-digit PIN entered twice, passes the form's own
        // checks.
        fillAndSubmit(page, TestEnv.backend().lastSmsCode("13800000001"), "246810", "246810");
        TestEnv.await(() -> dialogView(R.id.dialog_positive) != null);
        assertEquals("请确认个人信息", TestEnv.read((TextView) dialogView(R.id.dialog_title)));
        assertEquals("张明", TestEnv.read((TextView) dialogView(R.id.dialog_tv_username)));
        TestEnv.tap(dialogView(R.id.dialog_positive));

        // Runs the certificate application that the confirmed dialog started.
        behindCheck();
        TestEnv.await(page::isFinishing);
        assertEquals("证书申请成功", ShadowToast.getTextOfLatestToast());
        // The page finishes with result code 2 on success.
        assertEquals(2, shadowOf(page).getResultCode());
        assertTrue(TestEnv.backend().log().stream().anyMatch(l -> l.contains("certificate granted to user 3")));
        // The certificate server logs the issued subject together with its container.
        assertTrue(TestEnv.certServer().log().stream().anyMatch(l -> l.contains("CN=张明,OU=410101198001010011,C=CN (container 138000000012")));
    }

    /** The application's own checks, in screen order, and the server's answer to a wrong SMS code. */
    @Test
    public void applicationFormRefusesMistakes() {
        TestEnv.login("1", "13800000002", "123456");
        Activity page = Robolectric.buildActivity(UpdateCertActivity.class).setup().get();
        // Each call fixes the previous mistake and adds the next, so the toasts come out in the
        // order the form checks: code, PIN length, PIN match, agreement.
        fillAndSubmit(page, "", "135790", "135790");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        fillAndSubmit(page, "123456", "13579", "13579");
        assertEquals("PIN码为6位数字", ShadowToast.getTextOfLatestToast());
        fillAndSubmit(page, "123456", "135790", "135791");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        TestEnv.onScreen((TextView) page.findViewById(R.id.etConfirmpin)).setText("135790");
        // fillAndSubmit ticked the box, so this tap unticks it to reach the agreement check.
        TestEnv.tap(page.findViewById(R.id.checkbox));
        TestEnv.tap(page.findViewById(R.id.actionSubmit));
        assertEquals("请阅读并同意《授权证书协议》", ShadowToast.getTextOfLatestToast());

        // A wrong code passes the form and is refused only by the server after the confirm dialog.
        fillAndSubmit(page, "000000", "135790", "135790");
        TestEnv.await(() -> dialogView(R.id.dialog_positive) != null);
        TestEnv.tap(dialogView(R.id.dialog_positive));
        TestEnv.await(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is started, so the refused code stops the job before the SDK.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Renewal with the current PIN: the PIN checked behind the check, then a new certificate applied for. */
    @Test
    public void renewingWithTheCurrentPinIssuesANewCertificate() {
        AccountInfoBean account = TestEnv.login("1", "13800000001", "123456");
        applyCertificate(account, "123456");
        Activity page = Robolectric.buildActivity(UpdateCertTimeOutActivity.class).setup().get();

        // Five digits are refused on the page, before any hub is started.
        submitPin(page, "12345");
        assertEquals("PIN码为6位数字", ShadowToast.getTextOfLatestToast());
        // A six-digit wrong PIN reaches the hub, and the check behind it refuses.
        submitPin(page, "111111");
        behindCheck();
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());

        // The count before renewal lets the assertion below require exactly one new certificate
        // for this container.
        long issued = issuedTo("138000000011410101198001010011");
        submitPin(page, "123456");
        // Two hub commands run: the PIN check, then the new application.
        behindCheck();
        behindCheck();
        assertEquals("证书申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(page).getResultCode());
        assertEquals(issued + 1, issuedTo("138000000011410101198001010011"));
    }

    /** A hospital that does not allow renewal (isCertDelay "0") stops it with its dialog. */
    @Test
    public void hospitalWithoutRenewalRefusesIt() {
        AccountInfoBean account = TestEnv.login("2", "13800000001", "654321");
        CertInfoActivity page = Robolectric.buildActivity(CertInfoActivity.class).setup().get();
        // The hospital's settings are loaded directly, so the refusal dialog comes from the
        // hospital answer alone.
        new HospitalPresenter(page).loadHospitalInfo(account.getHospitalId());
        TestEnv.await(() -> dialogView(R.id.tv_common_dialog_message) != null);
        assertEquals("暂不允许证书延期，请联系单位管理员处理", TestEnv.read((TextView) dialogView(R.id.tv_common_dialog_message)));
    }

    /** Changing the signing PIN; a wrong old PIN counts down the retries until the PIN locks. */
    @Test
    public void changingTheSigningPin() throws InterruptedException {
        AccountInfoBean account = TestEnv.login("1", "13800000001", "123456");
        applyCertificate(account, "123456");
        Activity page = Robolectric.buildActivity(ChangeSignPasswordActivity.class).setup().get();

        // A mismatched confirmation is refused on the page, with no hub command.
        changePin(page, "123456", "654321", "654322");
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        changePin(page, "123456", "654321", "654321");
        behindCheck();
        assertEquals("签名密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        page = Robolectric.buildActivity(ChangeSignPasswordActivity.class).setup().get();
        // Each of five attempts with a wrong new PIN confirmation pair keeps the right old PIN, so
        // the PIN change command fails on something else; the sixth attempt, with a wrong old PIN,
        // reports the lock.
        for (int i = 0; i < 5; i++) {
            changePin(page, "123456", "111111", "111111");
            behindCheck();
            assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        }
        changePin(page, "000000", "111111", "111111");
        behindCheck();
        assertEquals("密码已锁死，请重新申请证书", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fingerprint login off, after an enrolment (FingerprintLoginTest enrols); on a phone without a sensor
     * turning it on is refused.
     */
    @Test
    public void fingerprintLoginOffAndWithoutASensor() throws InterruptedException {
        TestEnv.login("1", "13800000001", "123456");
        // Sets the login fingerprint flag before the page opens, so the switch starts checked.
        AccountKeyHelper.setLFlag("", true);
        Activity page = Robolectric.buildActivity(LoginAuthSettingActivity.class).setup().get();
        Switch on = TestEnv.onScreen(page.findViewById(R.id.swLoginAuth));
        assertTrue(on.isChecked());
        click(page, R.id.btnLoginAuth);
        assertEquals("是否确认关闭指纹登录", TestEnv.read((TextView) dialogView(R.id.tv_common_dialog_message)));
        TestEnv.tap(dialogView(R.id.tv_common_dialog_positive));
        assertTrue(!on.isChecked() && !AccountKeyHelper.getLFlag(""));
        assertEquals("已关闭指纹登录", ShadowToast.getTextOfLatestToast());

        try {
            // Forces the device-unsupported answer; finally resets the sensor, so later tests see
            // its default.
            Sensor.support = g.SupportResult.DEVICE_UNSUPPORTED;
            click(page, R.id.btnLoginAuth);
            assertEquals("当前设备不支持指纹识别", TestEnv.read((TextView) dialogView(R.id.tv_common_dialog_message)));
        } finally {
            Sensor.reset();
        }
    }

    /**
     * Fingerprint signing on: the certificate read and the PIN checked behind the check, the agreement,
     * the PIN sealed under the fingerprint key; a wrong PIN is refused.
     */
    @Test
    public void fingerprintSigningOn() throws InterruptedException {
        AccountInfoBean account = TestEnv.login("1", "13800000001", "123456");
        applyCertificate(account, "123456");
        Activity settings = Robolectric.buildActivity(LoginAuthSettingActivity.class).setup().get();
        click(settings, R.id.btnSignAuth);
        // Reads the certificate behind the check; only then does the page start the agreement
        // screen.
        behindCheck();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OpenSignAuthPreActivity.class.getName(), next.getComponent().getClassName());

        Activity agreement = Robolectric.buildActivity(OpenSignAuthPreActivity.class, next).setup().get();
        WebView web = agreement.findViewById(R.id.webView);
        // onPageFinished is called by hand with the last loaded URL, since Robolectric's WebView
        // loads nothing by itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        click(agreement, R.id.btnAgree);
        next = shadowOf(agreement).getNextStartedActivity();

        Activity pin = Robolectric.buildActivity(OpenSignAuthVerpwdAct.class, next).setup().get();
        // The wrong PIN is typed on the custom keyboard and refused behind the check; the right
        // one follows.
        UnreachableScreensJobsTest.typeKeys(pin.findViewById(R.id.custom_key_board), "111111");
        behindCheck();
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        UnreachableScreensJobsTest.typeKeys(pin.findViewById(R.id.custom_key_board), "123456");
        behindCheck();
        // A matching touch on the sensor, then 400 ms of looper time for the page to finish and
        // report.
        Sensor.touch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(pin.isFinishing() && AccountKeyHelper.getAFlag(""));
        assertTrue(TestEnv.onScreen((Switch) settings.findViewById(R.id.swSignAuth)).isChecked());
        assertEquals("已开启指纹认证", ShadowToast.getTextOfLatestToast());
        String key = AccountKeyHelper.buildAKey("");
        // The stored value decrypts to the PIN with the key from buildAKey, and the next line
        // shows that it is not kept in plain form.
        assertEquals("123456", CryptoUtils.decrypt(AccountKeyHelper.getAdString(key), key));
        assertTrue(!AccountKeyHelper.getAdString("").isEmpty() && !AccountKeyHelper.getAdString("").equals("123456"));
    }

    private static void click(Activity page, int id) throws InterruptedException {
        // The tap is marked in clicked, so the after-method knows a wait is due.
        Thread.sleep(510); // the pages drop clicks within 500 ms of the last one
        TestEnv.tap(page.findViewById(id));
        clicked = true;
    }

    /** The PKCS1 and PKCS7 switches exclude each other. */
    @Test
    public void signatureFormatSwitchesExcludeEachOther() {
        Activity page = Robolectric.setupActivity(SignFormatActivity.class);
        CheckBox pkcs1 = page.findViewById(R.id.switch_1cb), pkcs7 = page.findViewById(R.id.switch_7_cb);
        // Each checkbox tap turns the other format off; turning PKCS7 off turns PKCS1 back on, so
        // one format is left on.
        TestEnv.tap(pkcs1);
        assertTrue(pkcs1.isChecked() && !pkcs7.isChecked());
        assertEquals("PKCS1格式签名开启", ShadowToast.getTextOfLatestToast());
        TestEnv.tap(pkcs7);
        assertTrue(!pkcs1.isChecked() && pkcs7.isChecked());
        assertEquals("PKCS7格式签名开启", ShadowToast.getTextOfLatestToast());
        TestEnv.tap(pkcs7);
        assertTrue(pkcs1.isChecked() && !pkcs7.isChecked());
        assertEquals("PKCS7格式签名关闭", ShadowToast.getTextOfLatestToast());
    }

    /** The crypto self-check page, opened from an intent, lists its checks and makes its SDK instance. */
    @Test
    public void cryptoSelfCheckOpensFromAnIntent() {
        TestEnv.login("1", "13800000001", "123456");
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, PwdServiceCheckActivity.class.getName());
        // resolveActivity succeeding shows the page is declared in the manifest and can be reached
        // by this explicit intent.
        assertEquals(PwdServiceCheckActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity page = Robolectric.buildActivity(PwdServiceCheckActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.check_result_one, R.id.check_result_two, R.id.check_result_three,
                R.id.check_result_four, R.id.check_result_five, R.id.check_result_six}) {
            TestEnv.onScreen(page.findViewById(id));
        }
        // A receiver class whose name starts with ClientSDKImplZY's name, such as one of its inner
        // classes, shows that the page made its SDK instance.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver.getClass().getName().startsWith(ClientSDKImplZY.class.getName())));
    }

    /** SDK entry pages, opened with the hub's extra: the shuffled keypad's digits leave only as tokens. */
    @Test
    public void sdkEntryPagesReturnTokensOfWhatWasKeyed() {
        Activity pin = sdkPage(InputPinActivity.class);
        key(pin, "135790");
        // The PIN leaves the page as a token, compared without the part after its "&&".
        assertResult(pin, "0", "PIN", token("135790"));

        Activity code = sdkPage(InputVerificationCodeActivity.class);
        key(code, "246802");
        // The verification code leaves the page as a double MD5 of the digits.
        assertResult(code, "0", "VERIFICATION_CODE", CryptoUtil.INSTANCE.doubleMd5("246802"));

        // each field takes the keypad's digits once tapped
        Activity both = sdkPage(InputVerificationCodeAndPinActivity.class);
        // Tapping a field moves the keypad's input to that field, so the two codes go to different
        // extras.
        touch(both.findViewById(R.id.passwordView));
        key(both, "246802");
        touch(both.findViewById(R.id.passwordViewPin));
        key(both, "135790");
        assertResult(both, "0", "VERIFICATION_CODE", CryptoUtil.INSTANCE.doubleMd5("246802"));
        // startsWith is used because the full token carries a time part after the compared prefix.
        assertTrue(shadowOf(both).getResultIntent().getStringExtra("PIN").startsWith(token("135790")));

        Activity closed = sdkPage(InputPinActivity.class);
        // Closing after a partial entry still sets FINISH to "1" in the result.
        key(closed, "1357");
        closed.finish();
        assertEquals("1", shadowOf(closed).getResultIntent().getStringExtra("FINISH"));
    }

    /**
     * SDK pages that set a PIN or a seal code: too short and not matching are refused with their messages; the
     * certificate form submitted empty names its first field.
     */
    @Test
    public void sdkSetPinPagesRefuseMistakes() {
        Activity form = sdkPage(ApplyCertActivity.class);
        // Robolectric's getCurrentFocus answers only what it is told: the window's focused view
        shadowOf(form).setCurrentFocus(form.getWindow().getDecorView().findFocus());
        // Submitting the form empty must name the first field in a snackbar, which idle lets
        // appear.
        TestEnv.tap(form.findViewById(R.id.applycert_commit));
        TestEnv.idle();
        assertEquals("单位名称或个人姓名填写有误",
                TestEnv.read((TextView) form.findViewById(com.google.android.material.R.id.snackbar_text)));

        Activity set = sdkPage(SetPinActivity.class);
        // Each enter call returns the error under the given layout, or null when no error is
        // shown.
        assertEquals("证书口令为6位数字", enter(set, R.id.setPin, "13579", R.id.confirmPin, "13579", R.id.setPinLayout));
        assertEquals("两次口令输入不一致", enter(set, R.id.setPin, "135790", R.id.confirmPin, "135791", R.id.confirmPinLayout));
        enter(set, R.id.setPin, "135790", R.id.confirmPin, "135790", R.id.confirmPinLayout);
        assertResult(set, "0", "SET_PIN", token("135790"));

        Activity change = sdkPage(ChangePinActivity.class);
        // A five-digit old PIN is refused before the new PIN is looked at.
        TestEnv.onScreen((TextView) change.findViewById(R.id.oldPin)).setText("12345");
        assertEquals("请输入6位原口令", enter(change, R.id.newPin, "135790", R.id.confirmNewPin, "135790", R.id.oldPinLayout));
        TestEnv.onScreen((TextView) change.findViewById(R.id.oldPin)).setText("123456");
        enter(change, R.id.newPin, "135790", R.id.confirmNewPin, "135790", R.id.oldPinLayout);
        assertResult(change, "0", "OLD_PIN", token("123456"));
        assertTrue(shadowOf(change).getResultIntent().getStringExtra("NEW_PIN").startsWith(token("135790")));

        Activity seal = sdkPage(SetVerificationCodeActivity.class);
        assertEquals("印章验证码为6位数字", enter(seal, R.id.setVerificationCode, "8888", R.id.confirmVerificationCode, "8888",
                R.id.setVerificationCodeLayout));
        assertEquals("两次验证码输入不一致", enter(seal, R.id.setVerificationCode, "888888", R.id.confirmVerificationCode, "888889",
                R.id.confirmVerificationCodeLayout));
        enter(seal, R.id.setVerificationCode, "888888", R.id.confirmVerificationCode, "888888", R.id.confirmVerificationCodeLayout);
        assertResult(seal, "0", "SET_VERIFICATION_CODE", CryptoUtil.INSTANCE.doubleMd5("888888"));
    }

    /**
     * SDK photo pages: a picture stands in for the camera's shot; it is turned upright, saved and shown for
     * review; a review without a picture is refused and a closed review reports -10.
     */
    @Test
    public void takenPhotoIsTurnedAndShownForReview() throws Exception {
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class,
                new Intent(app, TakePhotoActivity.class).putExtra("TODO", 5)).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The page's PictureCallback is called directly with a 40 by 30 JPEG and an opened camera.
        camera.new PictureCallback().onPictureTaken(jpeg.toByteArray(), Camera.open());
        Intent[] review = {null};
        TestEnv.await(() -> (review[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(PreViewPhotoActivity.class.getName(), review[0].getComponent().getClassName());
        byte[] file = Files.readAllBytes(Paths.get(review[0].getStringExtra("BITMAP")));
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The 40 by 30 picture comes back 30 wide and 40 high, so it was turned a quarter turn
        // before it was saved.
        assertEquals(30, saved.getWidth());
        assertEquals(40, saved.getHeight());

        Activity empty = Robolectric.buildActivity(PreViewPhotoActivity.class, new Intent(app, PreViewPhotoActivity.class)).setup().get();
        // With no picture in the intent, commit gives the error toast.
        TestEnv.tap(empty.findViewById(R.id.commit));
        assertEquals("拍照出错", ShadowToast.getTextOfLatestToast());
        TestEnv.tap(empty.findViewById(R.id.btnBack));
        // Back closes the review with -10 and FINISH "1".
        assertEquals(-10, shadowOf(empty).getResultCode());
        assertEquals("1", shadowOf(empty).getResultIntent().getStringExtra("FINISH"));
    }

    /** The OCR ID card page (SenseTime stand-in) ends with the mapped code when its licence file is absent. */
    @Test
    public void idCardScanWithoutLicenceFileEndsWithItsCode() {
        Activity page = Robolectric.buildActivity(IdCardActivity.class, new Intent(app, IdCardActivity.class)).setup().get();
        assertTrue(page.isFinishing());
        // The result code is RESULT_FIRST_USER plus the error's ordinal, so the first enum
        // constant would give 1.
        assertEquals(Activity.RESULT_FIRST_USER + ResultCode.STID_E_LICENSE_FILE_NOT_FOUND.ordinal(), shadowOf(page).getResultCode());
    }

    /**
     * The SDK's calls for the app and other apps, behind the licence check: apply, sign (PKCS#1 of text and
     * bytes, PKCS#7; a wrong PIN) and random answer the caller's callbacks; hash's own rule and the local
     * certificate details need no hub.
     */
    @Test
    public void sdkCallsAnswerTheirCallbacks() {
        // The SDK is made for a plain activity, as an app other than this one would make it.
        ClientSDKBase sdk = ClientSDKFactory.INSTANCE.createClientSDKInstance(Robolectric.setupActivity(Activity.class), "",
                "13900000009", SoftKeySuppliers.ZY);
        // One array is shared by both callbacks: 0 business number, 1 code, 2 description, 3
        // result, 4 certificate, 5 signature, 6 content; each assertion reads what the latest call
        // wrote.
        String[] a = new String[7];
        ClientCertOperateCallback five = (flag, businessNo, code, desc, result) -> {
            a[0] = businessNo; a[1] = code; a[2] = desc; a[3] = result;
        };
        ClientCertSignCallback seven = (flag, businessNo, code, desc, cert, signature, content) -> {
            a[0] = businessNo; a[1] = code; a[4] = cert; a[5] = signature; a[6] = content;
        };
        UserCertInfo user = new UserCertInfo();
        user.setUserName("410101199909090099");
        user.setCardNum("赵敏");
        user.setMobilePhone("13900000009");
        user.setManager("410101199909090099");
        user.setCertificateType("1");
        sdk.applyCertNoPage("123456", user, (ClientCertApplyCallback) (flag, code, desc, result) -> a[1] = code);
        behindCheck();
        assertEquals("0", a[1]);

        // The hash with a null PIN is refused at once by the SDK, with no hub, so the callback has
        // run before the next line.
        sdk.hashDataNoPage(null, "B-1", "6", "病历", five);
        assertEquals("-10001,算法6，pin码不能为null", a[1] + "," + a[2]);

        sdk.signDataNoPage("123456", "B-2", "合同-1", seven);
        behindCheck();
        assertEquals("B-2,0", a[0] + "," + a[1]);
        // The signature is verified against the signed text with the returned certificate; 0 means
        // it verified.
        assertEquals(0, new NativeMethods().ksVerifySignData("合同-1", a[5], a[4], 6));
        XAResutlInfo info = sdk.getCertInfoAll("B-3", a[4]);
        assertEquals("赵敏", info.getCertDetailInfo().getCN());
        // The serial number from the full details matches the one that getCertInfo gives for field
        // 2.
        assertEquals(sdk.getCertInfo(a[4], 2), info.getCertDetailInfo().getSerialNumber());

        sdk.signDataNoPageByte("123456", "B-4", "合同-2".getBytes(), seven);
        behindCheck();
        assertEquals("B-4,0", a[0] + "," + a[1]);
        assertEquals(0, new NativeMethods().ksVerifySignData("合同-2", a[5], a[4], 6));

        sdk.signDataP7NoPage("123456", "B-5", "合同-3", five);
        behindCheck();
        assertEquals(0, new NativeMethods().ksVerifyP7SignData(a[3]));
        sdk.signDataP7NoPage("000000", "B-6", "合同-3", five);
        behindCheck();
        // The wrong PIN comes back as code 8276 in the callback.
        assertEquals("8276", a[1]);

        sdk.genRealRandom("B-7", 16, five);
        behindCheck();
        // Sixteen random bytes are asked for and come back Base64 encoded.
        assertEquals(16, android.util.Base64.decode(a[3], 0).length);
    }

    private Activity sdkPage(Class<? extends Activity> page) {
        // The page is opened with the extra named by PageConstants, as the hub would start it.
        Intent intent = new Intent(app, page).putExtra(PageConstants.INSTANCE.getThirdAppKeyName(), "");
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Presses the keypad's keys by their (shuffled) labels. */
    private static void key(Activity page, String digits) {
        // Ten key views are checked for each digit, because the keypad shuffles its labels; each
        // key whose label matches is tapped, and a digit with no matching key is skipped.
        int[] keys = {R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix, R.id.tvSeven,
                R.id.tvEight, R.id.tvNine, R.id.tvEleven};
        for (char digit : digits.toCharArray()) {
            for (int id : keys) {
                if (text(page, id).equals(String.valueOf(digit))) {
                    TestEnv.tap(page.findViewById(id));
                }
            }
        }
    }

    /** A touch on {@code v} (down and up at its centre), as a finger gives a field the focus. */
    private static void touch(View v) {
        TestEnv.onScreen(v);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The event has the same down and event time and no meta state, and it is placed at
            // the view's centre.
            MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            // Each event is recycled after dispatch.
            e.recycle();
        }
        TestEnv.idle();
    }

    /** Fills two fields, presses 确定 and gives the error the layout shows under its field. */
    private static String enter(Activity page, int first, String a, int second, String b, int layout) {
        TestEnv.onScreen((TextView) page.findViewById(first)).setText(a);
        TestEnv.onScreen((TextView) page.findViewById(second)).setText(b);
        TestEnv.tap(page.findViewById(R.id.enter));
        TextView error = page.findViewById(layout).findViewById(com.google.android.material.R.id.textinput_error);
        // Returns null when the layout shows no error, so callers can pass on a correct entry.
        return error == null || !error.isShown() ? null : TestEnv.read(error);
    }

    private static void assertResult(Activity page, String finish, String extra, String prefix) {
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(finish, result.getStringExtra("FINISH"));
        // The extra's value is the failure message, so a wrong prefix shows what the page
        // returned.
        assertTrue(result.getStringExtra(extra), result.getStringExtra(extra).startsWith(prefix));
    }

    /** The PIN token without its time part. */
    private static String token(String pin) {
        // Splitting on "&&" and keeping the first part drops the time part, so tokens made at
        // different moments compare equal.
        return CryptoUtil.INSTANCE.generateToken(pin).split("&&")[0];
    }

    private static long issuedTo(String container) {
        // Counts the certificate server's issue lines for the given container.
        return TestEnv.certServer().log().stream().filter(l -> l.startsWith("issued certificate") && l.contains("container " + container)).count();
    }

    private static void submitPin(Activity page, String pin) {
        TestEnv.onScreen((TextView) page.findViewById(R.id.etPin)).setText(pin);
        TestEnv.tap(page.findViewById(R.id.actionSubmit));
    }

    private static void changePin(Activity page, String old, String pin, String confirm) throws InterruptedException {
        TestEnv.onScreen((TextView) page.findViewById(R.id.etOldPassword)).setText(old);
        TestEnv.onScreen((TextView) page.findViewById(R.id.etPassword)).setText(pin);
        TestEnv.onScreen((TextView) page.findViewById(R.id.etPasswordConfirm)).setText(confirm);
        // The sleep comes after the fields are filled, so only the submit tap has to pass the
        // guard.
        Thread.sleep(510); // the page drops clicks within 500 ms of the last one
        TestEnv.tap(page.findViewById(R.id.actionSubmit));
        clicked = true;
    }

    private static void fillAndSubmit(Activity page, String code, String pin, String confirm) {
        TestEnv.onScreen((TextView) page.findViewById(R.id.etCheckNum)).setText(code);
        TestEnv.onScreen((TextView) page.findViewById(R.id.etPin)).setText(pin);
        TestEnv.onScreen((TextView) page.findViewById(R.id.etConfirmpin)).setText(confirm);
        // The box is ticked only when unticked, so repeated calls never untick it.
        if (!((CheckBox) page.findViewById(R.id.checkbox)).isChecked()) {
            TestEnv.tap(page.findViewById(R.id.checkbox));
        }
        TestEnv.tap(page.findViewById(R.id.actionSubmit));
    }

    /** The view of a dialog now showing. */
    private static View dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches the newest dialogs first and skips closed ones, so a view from an older dialog
        // is not returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return TestEnv.read((TextView) a.findViewById(id));
    }

    /** The app's certificate application for the logged-in account, run behind the check. */
    static void applyCertificate(AccountInfoBean account, String pin) {
        Bundle data = new Bundle();
        // The certificate's OU, CN and phone come from the logged-in account.
        data.putString(CertSdkManager.CertConstants.bundleCertOu, account.getIdCard());
        data.putString(CertSdkManager.CertConstants.bundleCertCn, account.getUserName());
        data.putString(CertSdkManager.CertConstants.bundleCertPhone, account.getUserPhone());
        boolean[] done = {false};
        CertSdkManager.getInstance().applyCert(Robolectric.setupActivity(Activity.class), pin, data, new CertSdkManager.CertApplyCallback() {
            public void onSuccess() { done[0] = true; }
            // A failure throws from the callback, and done stays false.
            public void onFailure() { throw new AssertionError("apply failed"); }
        });
        behindCheck();
        assertTrue(done[0]);
    }

    /** The hub the SDK started last. */
    private static Intent hubIntent() {
        Intent[] hub = {null};
        // Drains the started intents until the hub's appears; any other intent taken from the
        // queue is dropped.
        TestEnv.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && ActivityServerPage.class.getName().equals(next.getComponent().getClassName())) {
                hub[0] = next;
            }
            return hub[0] != null;
        });
        return hub[0];
    }

    /** The hub as it runs: its environment check refuses the command. */
    private void runHub() {
        // setup runs onCreate, where the environment check refuses and the SDK gets the refusal.
        Robolectric.buildActivity(ActivityServerPage.class, hubIntent()).setup();
        TestEnv.idle();
    }

    /** What the hub the SDK started last does once its environment check has passed. */
    private static void behindCheck() {
        behindCheck(hubIntent());
    }

    /**
     * As {@link #behindCheck()}, for the hub started with {@code intent}: the hub built from it runs the part of
     * onCreate after the environment check, and its answer reaches the caller.
     */
    static void behindCheck(Intent intent) {
        // get() without setup leaves onCreate unrun, so runCommand carries out only the part after
        // the check.
        ActivityServerPage hub = Robolectric.buildActivity(ActivityServerPage.class, intent).get();
        hub.runCommand();
        // The hub finishes once it has answered, and idle then runs the callbacks that answer
        // posted.
        TestEnv.await(hub::isFinishing);
        TestEnv.idle();
    }
}
