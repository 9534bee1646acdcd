/*
 * Robolectric tests that drive the account tab, personal info, signature drawing and upload, the
 * password hub, message reminders, settings, the temporary code, logout and push handling, each
 * checked against what the backend answers or logs. Each test logs in through TestEnv, opens a
 * screen, acts on it through the throttle-aware click helper and waits for the outcome with
 * TestEnv.await or awaitFrames. The helpers started, licenceRefuses and runPushService drain
 * Robolectric's queues of started activities and services, so each call consumes what it reads.
 * Session state lives in the PreferenceHelper singleton, and shared results are read from the
 * latest toast, the latest dialog and the backend's request log.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.briralia.handSignTreasure.R;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.seldebex.commonpageinfo.page.ActivityServerPage;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.CheckCodePresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.AboutActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DealActivityTwo;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MsgSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.PwdManagementActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ResetLoginPasswordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.TemporaryAuthActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoShowSignatureActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoSignatureHandwrittenActivity;
import com.talreno.akai.handsigntreasure.service.SQBIntentService;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.widget.MyHandWriteActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailSignedAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailUnsignAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.WelcomeActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.HomeFragment;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The 我的 tab, settings and push, against the backend replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MineJobsTest {
    /**
     * Robolectric gives each test a fresh application, so this is read again in setUp rather than
     * kept across tests.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs first, before the application is read and before any test body builds a screen.
        TestEnv.pointAppAtServers();
        app = RuntimeEnvironment.getApplication();
    }

    /** Answers still on their way belong to this test's screens: let them land before the next test resets the app. */
    @After
    public void letAnswersLand() {
        // Real time passes first so background answers can arrive; idle then runs the main-thread
        // callbacks they posted.
        pause(500);
        TestEnv.idle();
    }

    /** The app's click throttle (ClickUtils) lets one click through per 500 ms. */
    private static void click(View v) {
        // 520 ms is 20 ms past the 500 ms throttle window, so this click passes even right after
        // another one; taps with no earlier click go straight to TestEnv.tap.
        pause(520);
        TestEnv.tap(v);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so the runner can still see it; the
            // pause is then shorter than asked.
            Thread.currentThread().interrupt();
        }
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup drives create, start, resume and visible; unlike openMain, it goes through no
        // laid-out helper.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static MainActivity openMain(Intent intent) {
        // The intent may be null for a plain start, or the one routed from the welcome screen.
        return TestEnv.openLaidOut(MainActivity.class, intent);
    }

    /** Waits with time passing on the main looper too (frames: a layout between answers, as on a device). */
    private static void awaitFrames(java.util.function.BooleanSupplier condition) {
        // At most 300 rounds, each advancing the main looper by 20 ms and sleeping 20 ms of real
        // time: about 6 s of each before the assertion below fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pause(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A tab of the main screen's bottom bar. */
    static View tab(Activity main, String title) {
        ArrayList<View> found = new ArrayList<>();
        // The search covers only the bottom bar, and Android matches views whose text contains the
        // title, ignoring case.
        main.findViewById(R.id.navigationBar).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // The label itself has no listener; its parent is the clickable tab item, and the
            // first label whose parent has one wins.
            if (((View) v.getParent()).hasOnClickListeners()) {
                return (View) v.getParent();
            }
        }
        throw new AssertionError(title);
    }

    private static Intent started(Activity a) {
        // peek leaves the intent queued until one exists; getNext then removes it, so the next
        // call to started sees the following activity.
        TestEnv.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return TestEnv.read((TextView) a.findViewById(id));
    }

    /** The dialog shown last once it is one that holds the view: a progress dialog may come first. */
    private static Dialog awaitDialog(int view) {
        // Only the latest dialog is checked: while a progress dialog is the latest, this keeps
        // waiting until a later dialog holding the view replaces it.
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(view) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage(Dialog d) {
        return TestEnv.read((TextView) d.findViewById(R.id.tv_common_dialog_message));
    }

    private static void awaitToast(String text) {
        // Only the latest toast counts, so a matching toast followed by another one does not
        // satisfy this wait.
        TestEnv.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Answers the SDK's service page the app started: the licence check refuses it ("3,授权码异常"). */
    private static void licenceRefuses(Activity from) {
        // Peeking only looks at the head of the queue: if another activity was started first, this
        // waits until it times out.
        TestEnv.await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && ActivityServerPage.class.getName().equals(next.getComponent().getClassName());
        });
        // Building the page from its intent and running setup makes it do its licence check;
        // getNext removes the intent from the queue.
        Robolectric.buildActivity(ActivityServerPage.class, shadowOf(from).getNextStartedActivity()).setup();
        TestEnv.idle();
    }

    @Test
    public void mineTabShowsTheAccountAndOpensPersonalInfo() {
        TestEnv.login("13800000001");
        MainActivity main = openMain(null);
        // The first tap of the test needs no throttle pause.
        TestEnv.tap(tab(main, "我的"));
        // awaitFrames rather than await, because the name shows only after layouts run between
        // answers.
        awaitFrames(() -> "张明".equals(text(main, R.id.tvUserName)));

        // The middle four digits are masked: 13800000001 is shown as 138****0001.
        assertEquals("138****0001", text(main, R.id.tvUserPhone));
        // Called for the check that the badge view is on screen; the returned view is not used.
        TestEnv.onScreen(main.findViewById(R.id.ivSignStatus));
        click(main.findViewById(R.id.rlUserInfo));
        assertEquals(UserInfoActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void personalInfoShowsWorkNumbersAndTheSavedSignature() {
        AccountInfoBean account = TestEnv.login("13800000001");
        UserInfoActivity info = open(UserInfoActivity.class);
        // The list fills in asynchronously, so the wait is for the second work number before the
        // full text is compared.
        TestEnv.await(() -> text(info, R.id.tvIdentityInfo).contains("A1002"));

        assertEquals("内科 A1001，外科 A1002", text(info, R.id.tvIdentityInfo));
        assertEquals("138****0001", text(info, R.id.tvUserPhone));
        // The ID card starts masked; the toggle below reveals the full value.
        assertFalse(text(info, R.id.tvUserCard).equals(account.getIdCard()));
        TestEnv.tap(info.findViewById(R.id.toggleCard));
        assertEquals(account.getIdCard(), text(info, R.id.tvUserCard));

        click(info.findViewById(R.id.rlSignatureAuth));
        // Built from the started intent so the page gets whatever extras the info screen passed.
        Activity shown = Robolectric.buildActivity(UserInfoShowSignatureActivity.class, started(info)).setup().get();
        // A BitmapDrawable here means the saved signature was decoded into a picture.
        assertTrue(TestEnv.onScreen((ImageView) shown.findViewById(R.id.ivHandwrittenSignature)).getDrawable() instanceof BitmapDrawable);

        // an account with no saved signature still gets its work numbers on that page
        TestEnv.login("13800000002");
        // The second login must come before this screen is built, because the screen loads the
        // account that is current when it opens.
        Activity unsigned = open(UserInfoShowSignatureActivity.class);
        TestEnv.await(() -> text(unsigned, R.id.tvIdentityInfo).contains("A2001"));
    }

    /** The pad builds its toast with no text and sets it after (fine on a device); Robolectric's shadow needs a text. */
    @Implements(Toast.class)
    public static class TextSetLaterToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text becomes an empty string so the shadow's makeText does not fail; the
            // pad's later setText supplies the real message.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    @Test
    @Config(shadows = TextSetLaterToast.class)
    public void drawnSignatureIsUploadedAndThenShownAsTheSavedOne() throws Exception {
        TestEnv.login("13800000001");
        UserInfoSignatureHandwrittenActivity page = open(UserInfoSignatureHandwrittenActivity.class);
        click(page.findViewById(R.id.rlSignatureHandwritten));
        Intent toPad = started(page);
        MyHandWriteActivity pad = Robolectric.buildActivity(MyHandWriteActivity.class, toPad).setup().get();
        TestEnv.idle();

        // Confirming an empty pad only raises a toast, and the pad stays open.
        TestEnv.tap(pad.findViewById(R.id.confirm));
        assertEquals("请先绘制签名", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        View handWrite = TestEnv.onScreen(pad.findViewById(R.id.handWrite));
        TestEnv.stroke(handWrite);
        TestEnv.tap(pad.findViewById(R.id.confirm));
        // The pad finishes once the drawn stroke is saved.
        TestEnv.await(pad::isFinishing);
        Intent result = shadowOf(pad).getResultIntent();
        // The result carries the file path of the saved signature image.
        String path = result.getStringExtra("SIGN_IMAGE_PATH");
        // Delivers the pad's result to the page as if startActivityForResult had returned; the
        // request is matched through the toPad intent.
        shadowOf(page).receiveResult(toPad, Activity.RESULT_OK, result);

        // Submit uploads the picture; the success toast is shown and the page closes.
        TestEnv.tap(page.findViewById(R.id.actionSubmit));
        awaitToast("签名认证成功");
        assertTrue(page.isFinishing());
        // A fresh login reads the account back from the backend, so its stored picture must equal
        // the base64 of the very file the pad wrote.
        assertEquals(AccountUtils.imageToBase64(path), TestEnv.login("13800000001").getSignPicture());

        UserInfoShowSignatureActivity shown = open(UserInfoShowSignatureActivity.class);
        BitmapDrawable picture = (BitmapDrawable) TestEnv.onScreen((ImageView) shown.findViewById(R.id.ivHandwrittenSignature)).getDrawable();
        // The reloaded bitmap has the drawing view's width, so the picture came back at the size
        // it was drawn.
        assertEquals(handWrite.getWidth(), picture.getBitmap().getWidth());
    }

    @Test
    public void passwordHubRefusesAnExpiredCertificateAndOpensLoginPasswordReset() {
        TestEnv.login("13800000005");
        PwdManagementActivity hub = open(PwdManagementActivity.class);
        click(hub.findViewById(R.id.rlResetSignPwd));
        // For this account the sign-password row refuses with the expiry toast instead of opening
        // a page.
        awaitToast("证书已过期，请先延期");

        click(hub.findViewById(R.id.rlResetLoinPwd));
        Intent reset = started(hub);
        assertEquals(ResetLoginPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The reset page gets the logged-in phone number as the conPhone extra.
        assertEquals("13800000005", reset.getStringExtra("conPhone"));
    }

    @Test
    public void passwordHubSignPasswordEndsAtTheLicenceRefusalWithNoCertificate() {
        TestEnv.login("13800000001");
        PwdManagementActivity hub = open(PwdManagementActivity.class);
        click(hub.findViewById(R.id.rlResetSignPwd));
        // With no certificate, the row's flow runs into the service page; after the licence
        // refusal the app raises its no-certificate toast.
        licenceRefuses(hub);
        awaitToast("暂无证书");
    }

    @Test
    public void messageReminderSwitchesOnAndOffAfterConfirmation() {
        TestEnv.login("13800000001");
        MsgSettingActivity screen = open(MsgSettingActivity.class);
        Switch sw = TestEnv.onScreen(screen.findViewById(R.id.swMsg));
        // Puts the switch in the off state whatever the saved preference was, turning it off
        // through its confirm dialog, so the rest starts from a known state.
        if (sw.isChecked()) {
            click(screen.findViewById(R.id.btnMsg));
            TestEnv.tap(awaitDialog(R.id.tv_common_dialog_positive).findViewById(R.id.tv_common_dialog_positive));
        }
        click(screen.findViewById(R.id.btnMsg));
        // Switching on needs no confirmation, so the toast is checked at once.
        assertEquals("已开启消息提醒", ShadowToast.getTextOfLatestToast());
        assertTrue(sw.isChecked());

        click(screen.findViewById(R.id.btnMsg));
        Dialog confirm = awaitDialog(R.id.tv_common_dialog_message);
        assertEquals("是否确认关闭消息提醒", dialogMessage(confirm));
        TestEnv.tap(confirm.findViewById(R.id.tv_common_dialog_positive));
        assertEquals("已关闭消息提醒", ShadowToast.getTextOfLatestToast());
        // A newly built screen reads the stored setting, which proves the off state was saved and
        // not only shown on the old switch.
        assertFalse(TestEnv.onScreen(Robolectric.buildActivity(MsgSettingActivity.class).setup().get()
                .<Switch>findViewById(R.id.swMsg)).isChecked());

        click(screen.findViewById(R.id.tvGoSysSetting));
        Intent settings = started(screen);
        // Either settings action is accepted here.
        assertTrue(Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings.getAction())
                || Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
    }

    @Test
    public void settingsShowTheVersionAndOpenAboutAndHelp() {
        TestEnv.login("13800000001");
        SettingActivity settings = open(SettingActivity.class);
        String version = AccountUtils.getVersionName(app);
        // The settings row prefixes the version with a Chinese label, while the about page below
        // uses "Version ".
        assertEquals("版本 " + version, text(settings, R.id.tvAboutVersion));

        click(settings.findViewById(R.id.rlHelp));
        Intent help = started(settings);
        assertEquals(DealActivityTwo.class.getName(), help.getComponent().getClassName());
        // The help page is the generic page, told what to show by its msg_title extra.
        assertEquals("使用帮助", help.getStringExtra("msg_title"));

        click(settings.findViewById(R.id.rlAbout));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(settings)).setup().get();
        assertEquals("Version " + version, text(about, R.id.tvVerName));
        assertEquals("《隐私政策》、《用户服务协议》", text(about, R.id.tvProtocol));
    }

    @Test
    public void temporaryCodeEndsAtTheLicenceRefusalFromTheApp() {
        TestEnv.login("13800000001");
        SettingActivity settings = open(SettingActivity.class);
        // The count before the tap lets the final assertion prove that this flow sends no code
        // request once the licence is refused.
        long codes = checkCodeRequests();
        click(settings.findViewById(R.id.rlTemporaryAuth));
        licenceRefuses(settings);

        // The refusal ends in a dialog asking for a certificate first.
        assertEquals(app.getString(R.string.tips_use_after_applying_for_a_certificate), dialogMessage(awaitDialog(R.id.tv_common_dialog_message)));
        assertEquals(codes, checkCodeRequests());
    }

    private static long checkCodeRequests() {
        // Counts every logged request to the code endpoint; the log spans the whole backend run,
        // so tests compare counts before and after rather than absolute values.
        return TestEnv.backend().log().stream().filter(l -> l.contains("/sysUser/getCheckCode.do")).count();
    }

    @Test
    public void temporaryCodeBehindTheCertificateCheckIsFetchedThenThePinEndsAtTheLicence() throws Exception {
        TestEnv.login("13800000001");
        SettingActivity settings = open(SettingActivity.class);
        // what the certificate check's success does for the temporary code (action 0)
        new CheckCodePresenter(settings).verifyCheckCode(PreferenceHelper.getInstance().getHospitalId(),
                PreferenceHelper.getInstance().getUserId());
        // The presenter's answer opens the PIN dialog, recognised by its custom keyboard.
        Dialog pin = awaitDialog(R.id.custom_key_board);
        UnreachableScreensJobsTest.typePin(pin, "111111");
        // The PIN leads to the licence check, which refuses; the PIN dialog stays up and no page
        // is started.
        licenceRefuses(settings);
        TestEnv.await(pin::isShowing);
        assertEquals(null, shadowOf(settings).peekNextStartedActivity());

        // behind the PIN check: the page shows the code the backend issued, which the other terminal accepts
        Field issued = SettingActivity.class.getDeclaredField("checkCode");
        issued.setAccessible(true);
        String code = (String) issued.get(settings);
        // Builds the page the app would open after a passed PIN check, with the same extra.
        Intent shown = new Intent(app, TemporaryAuthActivity.class).putExtra("checkCode", code);
        TemporaryAuthActivity page = Robolectric.buildActivity(TemporaryAuthActivity.class, shown).setup().get();
        assertEquals("临时身份认证码：" + code, text(page, R.id.tvCheckCode));
        // The code is posted straight to the backend, as another terminal would, and must resolve
        // to user id "1".
        FormBody form = new FormBody.Builder().add("checkCode", code).build();
        Request request = new Request.Builder().url(TestEnv.backend().baseUrl() + "/sysUser/verifyCheckCode.do").post(form).build();
        // try-with-resources closes the response and its body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals("1", JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("userId").getAsString());
        }
    }

    @Test
    public void accountCancellationShowsTheHospitalsPhone() {
        TestEnv.login("13800000001");
        SettingActivity settings = open(SettingActivity.class);
        click(settings.findViewById(R.id.rlLogOff));
        // The cancellation dialog ends with the hospital's contact number from the backend.
        assertEquals("请联系医院管理员进行注销账户，\n联系方式：0371-60000001", dialogMessage(awaitDialog(R.id.tv_common_dialog_message)));

        // After the three-argument login the dialog must end with another hospital's number, so
        // only the ending is compared.
        TestEnv.login("2", "13800000001", "654321");
        SettingActivity other = open(SettingActivity.class);
        click(other.findViewById(R.id.rlLogOff));
        TestEnv.await(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message);
            return message != null && TestEnv.read(message).endsWith("0371-60000002");
        });
    }

    @Test
    public void logoutClearsTheSessionOpensLoginAndTheOldTokenIsRefused() {
        TestEnv.login("13800000002");
        // Kept so the old token can be offered again after logout.
        String oldToken = PreferenceHelper.getInstance().getToken();
        SettingActivity settings = open(SettingActivity.class);
        click(settings.findViewById(R.id.tvExitLogin));

        Intent next = started(settings);
        assertEquals(LoginThirdActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the stored token to an empty string.
        assertEquals("", PreferenceHelper.getInstance().getToken());

        // Putting the old token back shows that the backend itself refuses it, not only that the
        // client forgot it.
        PreferenceHelper.getInstance().setToken(oldToken);
        AtomicReference<String> refused = new AtomicReference<>();
        // Each callback records its outcome; whichever fires first ends the wait below, and the
        // session-expired text arrives through onMessage.
        new LoginPresenter(new LoginView() {
            @Override public void onLoginFailed(String msg) { refused.set("failed " + msg); }
            @Override public void onLoginFinished() { }
            @Override public void onLoginSuccess(LoginBean loginBean) { refused.set("accepted"); }
            @Override public void onMessage(String msg) { refused.set(msg); }
        }).login("1", "13800000002");
        TestEnv.await(() -> refused.get() != null);
        assertEquals("登录状态已失效，请重新登录", refused.get());
    }

    @Test
    public void pushClientIdIsSentToTheBackend() {
        TestEnv.login("13800000001");
        // what main does a moment after it starts (initPush)
        PushManager.getInstance().preInit(app);
        PushManager.getInstance().initialize(app);
        String cid = PushManager.getInstance().getClientid(app);
        assertNotNull(cid);
        // The client id reaches the backend only after the queued push service intents run.
        runPushService();
        TestEnv.await(() -> TestEnv.backend().log().stream().anyMatch(l -> l.contains("/sysUser/receiveCid.do")));
    }

    /** Runs what the push stand-in handed to the app's push service (Robolectric records started services). */
    private void runPushService() {
        Intent intent;
        // Drains every started service; only SQBIntentService intents are run, and the others are
        // dropped from the queue.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (SQBIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // Creates the service and delivers one start command with flags 0 and start id 1.
                Robolectric.buildService(SQBIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        // Runs the main-thread work the service posted.
        TestEnv.idle();
    }

    @Test
    public void pushInTheBackgroundRaisesTheBadgeAndATapLowersIt() {
        TestEnv.login("13800000001");
        // A single process entry marked cached makes the app see itself as in the background when
        // the push arrives.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // The starting count is read first so the test holds whatever count earlier tests left.
        int before = PreferenceHelper.getInstance().getInt("badge_count", 0);

        PushManager.getInstance().initialize(app);
        // A shown notification and a transmitted message each raise the badge by one, so the count
        // goes from before to before + 2.
        PushManager.getInstance().showNotification(app, notification("{}"));
        PushManager.getInstance().transmit(app, "task-1", "msg-1", "hello".getBytes());
        runPushService();
        assertEquals(before + 2, PreferenceHelper.getInstance().getInt("badge_count", 0));
        // The last badge broadcast must carry the same count that was stored.
        assertEquals(before + 2, lastBadgeBroadcast());

        // Tapping a notification lowers the badge by one, down to before + 1.
        PushManager.getInstance().clickNotification(app, notification(""));
        runPushService();
        assertEquals(before + 1, lastBadgeBroadcast());
    }

    private int lastBadgeBroadcast() {
        // Stays -1 when no badge broadcast was sent; otherwise the last matching broadcast's count
        // wins.
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                count = i.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void tappedPushOpensMainWhichLoadsTheDocumentAndBehindTheCertificateCheckItsScreen() throws Exception {
        AccountInfoBean me = TestEnv.login("13800000001");
        // A status "0" document from the user's list, used as the pending document in the payload.
        String pending = guidOf(me, "0");
        MainActivity main = mainAfterTap(payload(me, pending));
        // The payload reaches main unchanged as its gt_params extra.
        assertEquals(payload(me, pending), main.getIntent().getStringExtra("gt_params"));
        // The home tab is the first fragment of main.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The document details are fetched, but the licence refusal keeps any document screen from
        // opening.
        licenceRefuses(main);
        assertTrue(TestEnv.backend().log().stream().anyMatch(l -> l.contains("/sysSignFile/getFileDetailForMsg.do")));
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        // Once the certificate check succeeds, the document flow opens the unsigned detail screen
        // for the pushed document.
        behindCertificateCheck(home);
        Intent doc = started(main);
        assertEquals(DocDetailUnsignAct.class.getName(), doc.getComponent().getClassName());
        assertEquals(pending, ((SignFileBean) doc.getSerializableExtra("fileModel")).getBusinessGUID());

        // A status "1" document goes through the same route and ends on the signed detail screen.
        String signed = guidOf(me, "1");
        MainActivity again = mainAfterTap(payload(me, signed));
        licenceRefuses(again);
        behindCertificateCheck((HomeFragment) again.getSupportFragmentManager().getFragments().get(0));
        assertEquals(DocDetailSignedAct.class.getName(), started(again).getComponent().getClassName());
    }

    /** The user taps the notification: the push stand-in tells the service and opens the launcher, which routes to main. */
    private MainActivity mainAfterTap(String payload) {
        // Tapping the notification queues work for the push service; running it starts the
        // launcher activity, recorded on the application.
        PushManager.getInstance().clickNotification(app, notification(payload));
        runPushService();
        Intent launch = shadowOf(app).getNextStartedActivity();
        // Window focus is given after setup so the welcome screen's focus-driven steps run.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().windowFocusChanged(true).get();
        Intent toMain = null;
        // Up to 100 rounds of 100 ms looper time (about 10 s); each round drains every activity
        // the welcome screen started and keeps the one aimed at main.
        for (int i = 0; i < 100 && toMain == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the welcome screen's delays
            pause(20);
            for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    toMain = next;
                }
            }
        }
        // If main was never started, openMain gets a null intent.
        return openMain(toMain);
    }

    /** What the certificate check's success answer does (CertCheckCallback.onSuccess for the document flow). */
    private static void behindCertificateCheck(HomeFragment home) throws Exception {
        // The task and callback classes are loaded by name from HomeFragment's package.
        String tab = HomeFragment.class.getPackage().getName();
        // The task takes the fragment and a flow number; the callback takes the task, hence the
        // declaring-class lookup.
        Constructor<?> task = Class.forName(tab + ".CertCheckTask").getDeclaredConstructor(HomeFragment.class, int.class);
        task.setAccessible(true);
        Constructor<?> answer = Class.forName(tab + ".CertCheckCallback").getDeclaredConstructor(task.getDeclaringClass());
        answer.setAccessible(true);
        Field flow = HomeFragment.class.getDeclaredField("FLOW_FILE_DETAIL");
        flow.setAccessible(true);
        ((CertSdkManager.CertFetchCallback) answer.newInstance(task.newInstance(home, flow.getInt(null)))).onSuccess(null);
        // Runs the main-thread work the success answer posted.
        TestEnv.idle();
    }

    private static String payload(AccountInfoBean me, String guid) {
        // The JSON is built by concatenation, with a fixed file id of "1".
        return "{\"hospitalId\": \"" + me.getHospitalId() + "\", \"businessGUID\": \"" + guid
                + "\", \"userId\": \"" + me.getUserId() + "\", \"fileId\": \"1\"}";
    }

    /** A document of the user's list with the given status, as the backend lists it. */
    private static String guidOf(AccountInfoBean me, String status) throws Exception {
        // Asks for the first page of 10 documents with the status, sent with the user's token as
        // the backend expects.
        FormBody form = new FormBody.Builder().add("fileStatus", status).add("userId", me.getUserId())
                .add("pageNum", "1").add("pageSize", "10").build();
        Request request = new Request.Builder().url(TestEnv.backend().baseUrl() + "/sysSignFile/getSignFileList.do")
                .header("token", me.getToken()).post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            // Takes the first row; Gson's get(0) throws if the list has no document with that
            // status.
            return data.getAsJsonArray("rows").get(0).getAsJsonObject().get("businessGUID").getAsString();
        }
    }

    private static GTNotificationMessage notification(String payload) {
        // The message carries the current client id, the app's package, the task and message ids
        // that transmit also uses, a title and text, and the payload.
        return new GTNotificationMessage("app", PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()),
                "com.briralia.handSignTreasure", "task-1", "msg-1", "待签文件", "您有新的待签文件", payload);
    }
}
