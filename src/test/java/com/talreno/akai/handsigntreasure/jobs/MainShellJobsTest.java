/*
 * Opens MainActivity with the intent that Steps.login returns and checks the shell around it: tab
 * titles for each account, switching tabs by tap and through EventBus, a forced update ending in
 * an installer intent, the dashboard counters against the backend's own answers, the dialogs of
 * the first resume, and the gate before the signature list. open builds the screen and advances
 * the main looper by 500 ms so its first requests and dialogs run. tabs and tapTab both take the
 * navigation bar's last child as the row of tab items. DebugFlag is turned off in setUp and again
 * before each reopen in the resume test.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.google.gson.JsonObject;
import com.seldebex.commonpageinfo.page.ActivityServerPage;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.EventViewPager;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.AuthHomeFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.HomeFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.MineFragment;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.DateRangeUtils;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.time.Duration;

/**
 * The main shell after a login on the login screen, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
        DebugFlag.setEnabled(false);
    }

    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 500 ms of looper time lets the startup work the screen posts run before the test reads
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    private static String tabs(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.navigationBar);
        LinearLayout row = (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each tab item's second child is its title. Titles are joined by spaces, so three
            // tabs read as 首页 授权 我的.
            titles.append(TestEnv.read((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1))).append(' ');
        }
        return titles.toString().trim();
    }

    private static void tapTab(MainActivity main, int position) {
        ViewGroup bar = main.findViewById(R.id.navigationBar);
        TestEnv.tap(((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(position));
    }

    /** Scrolls the home page to its end (the 7/30-day counters) as a user's swipe does; {@code v} is on that page. */
    private static void scrollToEnd(View v) {
        while (!(v instanceof ScrollView)) v = (View) v.getParent();
        // The loop climbs to the enclosing ScrollView. Scrolling by the child's full height goes
        // past the end, and ScrollView stops it at the bottom.
        v.scrollTo(0, ((ScrollView) v).getChildAt(0).getHeight());
    }

    private static Class<?> shown(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment that is not hidden, in the manager's order. Tabs are shown and
            // hidden rather than replaced, so all three stay added.
            if (!f.isHidden()) return f.getClass();
        }
        return null;
    }

    @Test
    public void tabsFollowTheAccountAndSwitch() {
        MainActivity main = open(Steps.login("13800000001", "123456"));
        assertEquals("首页 授权 我的", tabs(main));
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        tapTab(main, 2);
        assertEquals(MineFragment.class, shown(main));
        // EventViewPager(1) selects the tab at index 1, which for this account is 授权.
        EventBus.getDefault().post(new EventViewPager(1));
        TestEnv.idle();
        assertEquals(AuthHomeFragment.class, shown(main));
        // the installed version is the published one: no update dialog
        assertEquals(null, Steps.find("发现新版本"));

        // an account that may not authorise has no 授权 tab
        assertEquals("首页 我的", tabs(open(Steps.login("13800000004", "123456"))));
    }

    @Test
    public void forcedUpdateDownloadsAndHandsThePackageToTheInstaller() {
        // The last argument true publishes version 2 as forced, which makes the update dialog
        // impossible to cancel. The finally block restores version 1, unforced, so other tests see
        // no update.
        TestEnv.backend().publishVersion(2, "2.0.0", "修复问题&提升性能", true);
        try {
            MainActivity main = open(Steps.login("13800000002", "123456"));
            TestEnv.await(() -> Steps.find("发现新版本") != null);
            android.app.Dialog update = Steps.find("发现新版本");
            // Steps.text puts the title and the message on either side of |, and the & in the
            // notes shows as a line break.
            assertEquals("发现新版本V2.0.0|修复问题\n提升性能", Steps.text(update));
            assertFalse(shadowOf(update).isCancelable());
            TestEnv.tap(update.findViewById(R.id.tv_common_dialog_positive));

            // A one-slot array lets the lambda keep the intent it found. Each poll takes one
            // started intent off the queue and passes over any that is not ACTION_VIEW.
            Intent[] install = new Intent[1];
            TestEnv.await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("com.briralia.handSignTreasure.fileprovider", install[0].getData().getAuthority());
            // The file name is built from the version name, so 2.0.0 gives handsign-2.0.0.apk.
            assertTrue(install[0].getData().getPath().endsWith("handsign-2.0.0.apk"));
        } finally {
            TestEnv.backend().publishVersion(1, "1.0.0", "当前已是最新版本", false);
        }
    }

    @Test
    public void dashboardShowsPendingBadgeAndTheBackendsCounters() throws Exception {
        Intent intent = Steps.login("13800000001", "123456");
        // a web login approved by this account today: one more scan login in the counters
        String qr = TestEnv.backend().newQrLogin("1", "网页端");
        // The QR URL is split in two: the path between the base URL and '?' is posted to, and
        // transactionID is the text after "transactionID=", 14 characters, up to the first '&'.
        TestEnv.post(qr.substring(TestEnv.backend().baseUrl().length(), qr.indexOf('?')),
                "transactionID", qr.substring(qr.indexOf("transactionID=") + 14, qr.indexOf('&')),
                "hospitalId", "1", "userId", "1", "type", "1");
        MainActivity main = open(intent);
        GridView grid = main.findViewById(R.id.girdView);
        // The first cell's badge equals the num extra that the login passed on.
        assertEquals(intent.getStringExtra("num"), TestEnv.seen((TextView) TestEnv.onScreen(grid).getChildAt(0).findViewById(R.id.tvCount)).getText().toString());
        TextView scans = main.findViewById(R.id.tvLasterScanCount);
        scrollToEnd(scans);
        assertTrue(((android.widget.RadioButton) TestEnv.onScreen(main.findViewById(R.id.btn_7days))).isChecked());
        // getRangeFromToday(6) gives the 7-day range, and 29 gives the 30-day one below; the
        // counters are asked for with the same ranges the screen uses.
        String[] week = DateRangeUtils.getRangeFromToday(6);
        JsonObject counts = TestEnv.post("/sysLoginLog/getLastDynamic.do", "userId", "1",
                "startTime", week[0], "endTime", week[1]).getAsJsonObject("data");
        // Compared as strings, because the label shows the backend's count as it is sent. It is at
        // least 1 because of the scan login approved above.
        TestEnv.await(() -> counts.get("loginCount").getAsString().equals(TestEnv.read(scans)));
        assertTrue(counts.get("loginCount").getAsInt() >= 1);
        assertEquals(counts.get("signCount").getAsString(), TestEnv.read(main.findViewById(R.id.tvLasterSignatureCount)));

        TestEnv.tap(main.findViewById(R.id.btn_30days));
        // The month range starts 29 days back and ends where the week range ends.
        String month = TestEnv.post("/sysLoginLog/getLastDynamic.do", "userId", "1", "startTime",
                DateRangeUtils.getRangeFromToday(29)[0], "endTime", week[1]).getAsJsonObject("data").get("loginCount").getAsString();
        // the seed's scan login of ten days ago counts in 近30天 only
        assertTrue(Integer.parseInt(month) > counts.get("loginCount").getAsInt());
        TestEnv.await(() -> month.equals(TestEnv.read(scans)));
    }

    @Test
    public void firstResumeOffersFingerprintLoginThenPendingCountOrExpiredCertificate() {
        Intent intent = Steps.login("13800000001", "123456");
        MainActivity main = open(intent);
        TestEnv.await(Steps::showing);
        assertEquals("开启指纹登录后，可用指纹快速登录", TestEnv.read(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
        // Fingerprint login is not yet on, so the first resume offers it, and confirming opens its
        // settings screen.
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(LoginAuthSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // fingerprint login already on: the pending count instead, whose 立即处理 goes through the cert gate
        AccountKeyHelper.setLFlag("", true);
        DebugFlag.setEnabled(false);
        // new Intent(intent) copies the extras, so num, and with it the expected count, stays the
        // same.
        open(new Intent(intent));
        TestEnv.await(Steps::showing);
        assertEquals("提示|您有" + intent.getStringExtra("num") + "个待签文件，请及时处理。", Steps.dialogText());

        // the login said the certificate expired
        DebugFlag.setEnabled(false);
        // The expire extra set to "2" makes the first resume show the expired-certificate prompt
        // instead.
        open(new Intent(intent).putExtra("expire", "2"));
        TestEnv.await(Steps::showing);
        assertEquals("提示|您的证书已过期，请更新证书后使用", Steps.dialogText());
    }

    @Test
    public void signListThroughTheCertGateEndsAtTheSdksLicenceRefusal() throws Exception {
        MainActivity main = open(Steps.login("13800000001", "123456"));
        TestEnv.await(Steps::showing);
        // Cancels the first-resume dialog, then clicks the first grid cell by position.
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        GridView grid = main.findViewById(R.id.girdView);
        grid.performItemClick(TestEnv.onScreen(grid.getChildAt(0)), 0, 0);
        // user info refreshed, signature and grant present: the SDK's hub is asked for the certificate
        Intent hub = null;
        // Intents are taken one at a time until the SDK's ActivityServerPage comes up; the screens
        // started before it are passed over.
        while (hub == null || hub.getComponent() == null
                || !hub.getComponent().getClassName().equals(ActivityServerPage.class.getName())) {
            hub = Steps.next(main);
        }
        // Running that page gives its refusal, which the app shows as 请先申请证书后再使用.
        Robolectric.buildActivity(ActivityServerPage.class, hub).setup();
        TestEnv.await(() -> Steps.showing() && Steps.dialogText().equals("提示|请先申请证书后再使用"));

        // behind the licence check: the certificate read succeeds, the signature list opens
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // CertCheckTask and CertCheckCallback are not public, so they are built by reflection. The
        // task takes the fragment and an int, passed here as 0, and the callback wraps the task.
        Class<?> task = Class.forName(HomeFragment.class.getPackage().getName() + ".CertCheckTask");
        Constructor<?> newTask = task.getDeclaredConstructor(HomeFragment.class, int.class);
        newTask.setAccessible(true);
        Constructor<?> newCallback = Class.forName(HomeFragment.class.getPackage().getName() + ".CertCheckCallback")
                .getDeclaredConstructor(task);
        newCallback.setAccessible(true);
        CertSdkManager.CertFetchCallback callback =
                (CertSdkManager.CertFetchCallback) newCallback.newInstance(newTask.newInstance(home, 0));
        // Empties the queue, so the next intent read is the one the callback starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before
        }
        // Even with a null result, onSuccess opens SignRecordActivity.
        callback.onSuccess(null);
        assertEquals(SignRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutHandwrittenSignatureAsksForItFirst() throws Exception {
        MainActivity main = open(Steps.login("13800000002", "123456"));
        TestEnv.await(Steps::showing);
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        GridView grid = main.findViewById(R.id.girdView);
        // This account has no collected signature, so the same tap stops at a prompt to collect
        // one first.
        grid.performItemClick(TestEnv.onScreen(grid.getChildAt(0)), 0, 0);
        TestEnv.await(() -> Steps.showing() && Steps.dialogText().startsWith("提示|请先前往【我的】"));
        assertEquals("提示|请先前往【我的】个人信息界面采集签名，再申请证书后使用", Steps.dialogText());
    }
}
