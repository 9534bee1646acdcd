package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briralia.handSignTreasure.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldebex.commonpageinfo.page.ActivityServerPage;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.QcoredActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpAuthChooseWorkNoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpAuthConfirmActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.WelcomeActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignatureRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignListActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignSearchActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignStatisticsActivity;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.ScanRemoteModel;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;
import com.talreno.akai.handsigntreasure.utils.UrlQueryParser;
import androidx.recyclerview.widget.RecyclerView;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scanning a QR code to approve a web login, the records, the sign log and statistics, and a
 * third-party app's authorisation by deep link, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Lets the requests a test started answer within it, not in the next test (the backend and OkGo live per JVM). */
    @After
    public void settle() {
        TestEnv.await(() -> com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        TestEnv.idle();
    }

    static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits for the certificate SDK's page the app starts and opens it: its licence check answers first. */
    static void openSdkPage(Application app) {
        Intent[] started = new Intent[1];
        TestEnv.await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && ActivityServerPage.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        Robolectric.buildActivity(ActivityServerPage.class, started[0]).setup();
        TestEnv.idle();
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static Object call(Object owner, String name, Object... args) throws Exception {
        for (Method m : owner.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The message of the app's CommonDialog once it shows. */
    static String dialogMessage() {
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message) != null);
        return TestEnv.read((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message));
    }

    /**
     * The code as the camera sees it. ZXing misses about one perfectly sharp synthetic code in a hundred (it finds no
     * finder patterns), so, as a user would move the phone, the code is turned and drawn smaller until ZXing reads it.
     */
    static Bitmap qr(String text) throws Exception {
        for (int size = 300; ; size -= 10) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int turns = 0; turns < 4; turns++) {
                int[] pixels = new int[size * size];
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        int tx = x, ty = y;
                        for (int t = 0; t < turns; t++) {
                            int old = tx;
                            tx = size - 1 - ty;
                            ty = old;
                        }
                        pixels[ty * size + tx] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class); // as the QR screen reads
                hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                try {
                    new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels))), hints);
                    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
                } catch (ReaderException e) {
                    // not read from this frame: the next one
                }
            }
        }
    }

    /** The QR screen the home page opened for its result, handed {@code picture} as what the camera saw. */
    static Intent scan(Intent request, Bitmap picture) {
        QcoredActivity qa = Robolectric.buildActivity(QcoredActivity.class, request).setup().get();
        ((cn.bingoogolapple.qrcode.zxing.ZXingView) qa.findViewById(R.id.zxingview)).decodeQRCode(picture);
        TestEnv.await(qa::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qa).getResultCode());
        return shadowOf(qa).getResultIntent();
    }

    @Test
    public void scanApprovesWebLogin() throws Exception {
        AccountInfoBean me = TestEnv.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = shown(main, HomeFragment.class);
        TestEnv.idle();

        // 扫一扫: the user info is refreshed, then the certificate is looked up through the SDK: its licence check refuses
        GridView grid = main.findViewById(R.id.girdView);
        grid.performItemClick(TestEnv.onScreen(grid.getChildAt(1)), 1, grid.getItemIdAtPosition(1));
        openSdkPage(app);
        assertEquals("请先申请证书后再使用", dialogMessage());
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative));

        // behind the check: the certificate was found; pick the work number, then the QR screen opens
        Field flow = HomeFragment.class.getDeclaredField("FLOW_SCAN");
        flow.setAccessible(true);
        call(home, "dispatchCertCheck", flow.getInt(null));
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QcoredActivity.class.getName(), request.getComponent().getClassName());

        String url = TestEnv.backend().newQrLogin(me.getHospitalId(), "网页端");
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, scan(request, qr(url)));
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "111111");
        // the PIN goes to the SDK, whose licence check refuses it: the code's PIN message
        openSdkPage(app);
        TestEnv.await(() -> "密码错误，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // behind the PIN check: the app GETs the scanned URL with its parameters; the web login is confirmed
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) field(home, "scanParams");
        call(field(home, "authPresenter"), "loadAccountInfo", field(home, "scanUrl"), params, me);
        String tx = url.substring(url.indexOf("transactionID=") + 14, url.indexOf('&'));
        TestEnv.await(() -> "1".equals(TestEnv.backend().qrLogin(tx).get("state").getAsString()));
        assertEquals("A1001", TestEnv.backend().qrLogin(tx).get("userNo").getAsString());
        assertEquals("1", TestEnv.backend().qrLogin(tx).get("type").getAsString());
    }

    @Test
    public void galleryPictureWithForeignOrNoCode() throws Exception {
        TestEnv.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = shown(main, HomeFragment.class);
        call(home, "startQrScanActivity");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        QcoredActivity qa = Robolectric.buildActivity(QcoredActivity.class, request).setup().get();

        // a picture with no code: the code's message, the scan goes on
        TestEnv.tap(qa.findViewById(R.id.openImgPicker));
        Intent picker = shadowOf(qa).getNextStartedActivityForResult().intent;
        shadowOf(qa).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(png(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))));
        assertEquals("未扫描到二维码", ShadowToast.getTextOfLatestToast());

        // a picture from the gallery holding a code that is not the app's
        shadowOf(qa).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(png(qr("https://127.0.0.1/other?id=1"))));
        assertTrue(qa.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(qa).getResultIntent());
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
    }

    static Uri png(Bitmap b) throws Exception {
        File f = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** A web login approved through the app's scan model, as the scan job does behind its PIN check. */
    static void approveWebLogin(AccountInfoBean me) {
        String url = TestEnv.backend().newQrLogin(me.getHospitalId(), "网页端");
        Map<String, String> p = new java.util.HashMap<>(UrlQueryParser.parseUrlQuerySafe(url));
        p.put("type", "1");
        p.put("userNo", me.getUserNo());
        p.put("IdCard", me.getIdCard());
        p.put("userId", me.getUserId());
        boolean[] done = new boolean[1];
        new ScanRemoteModel().updateAccount(url.substring(0, url.indexOf('?')), p, me, new ResultCallback() {
            public void onFinish() {
            }

            public void onSuccess(ErrorBean b) {
                done[0] = true;
            }

            public void onMessage(String m) {
            }

            public void onFailed(String m) {
                throw new AssertionError(m);
            }
        });
        TestEnv.await(() -> done[0]);
    }

    /** The screen's list, as shown. */
    static RecyclerView rows(Activity a) {
        return TestEnv.onScreen(a.findViewById(R.id.recyclerView));
    }

    /** What the list's first row shows in its view {@code id}. */
    static String firstRow(Activity a, int id) {
        return TestEnv.seen((TextView) rows(a).getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Types {@code digits} key by key on the shuffled keypad shown under {@code root}. */
    static void type(View root, String digits) {
        for (char d : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            root.findViewById(R.id.custom_key_board).findViewsWithText(keys, String.valueOf(d), View.FIND_VIEWS_WITH_TEXT);
            TestEnv.tap(keys.get(0));
        }
    }

    @Test
    public void scanLoginRecordsPagedFor7And30Days() throws Exception {
        AccountInfoBean me = TestEnv.login("13800000004");
        for (int i = 0; i < 11; i++) {
            approveWebLogin(me);
        }
        LoginRecordActivity records = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        TestEnv.await(() -> rows(records).getAdapter().getItemCount() == 10);
        records.D0(null);
        TestEnv.await(() -> rows(records).getAdapter().getItemCount() == 11);
        TestEnv.tap(records.findViewById(R.id.btn_30days));
        TestEnv.await(() -> rows(records).getAdapter().getItemCount() == 10);
        assertEquals("网页端", firstRow(records, R.id.tvLoginSystem));
    }

    @Test
    public void signatureRecords() throws Exception {
        AccountInfoBean me = TestEnv.login("13800000001");
        signOne(me);
        SignatureRecordActivity records = Robolectric.buildActivity(SignatureRecordActivity.class).setup().get();
        TestEnv.await(() -> rows(records).getAdapter().getItemCount() >= 1);
        assertTrue(TestEnv.backend().log().stream().anyMatch(l -> l.contains("getSysSignLogList.do")));
        TestEnv.tap(records.findViewById(R.id.btn_30days));
        TestEnv.await(() -> TestEnv.backend().log().stream().filter(l -> l.contains("getSysSignLogList.do")).count() >= 2);
        TestEnv.await(() -> rows(records).getAdapter().getItemCount() >= 1);
        assertTrue(firstRow(records, R.id.tvDate).startsWith(today(0)));
    }

    /** A document of {@code me} signed today through the app's model, as the signing job does behind its PIN check. */
    static void signOne(AccountInfoBean me) {
        SignFileBean f = new SignFileBean();
        f.setId(TestEnv.backend().newDocument(me.getUserId(), "签署日志测试", "0"));
        assertEquals("ok", Steps.answer(c -> new SignRemote().downloadFiles(Collections.singletonList(f), me.getUserName(), "", c)));
    }

    /** The day {@code days} from today, as the screens write it. */
    static String today(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static com.haibin.calendarview.b day(java.util.Calendar c) {
        com.haibin.calendarview.b d = new com.haibin.calendarview.b();
        d.setYear(c.get(java.util.Calendar.YEAR));
        d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        return d;
    }

    @Test
    public void signLogDateRangeAndStatistics() throws Exception {
        signOne(TestEnv.login("13800000001"));
        SignListActivity list = Robolectric.buildActivity(SignListActivity.class).setup().get();
        // the search and chart icons side by side at the bar's end, clear of 返回
        View back = TestEnv.onScreen(list.findViewById(R.id.app_title_back));
        View searchIcon = TestEnv.onScreen(list.findViewById(R.id.app_title_action_img_search));
        View chartIcon = TestEnv.onScreen(list.findViewById(R.id.app_title_action_img));
        assertTrue(back.getRight() <= searchIcon.getLeft() && searchIcon.getRight() <= chartIcon.getLeft());
        TestEnv.tap(searchIcon);
        Intent search = shadowOf(list).getNextStartedActivityForResult().intent;
        SignSearchActivity range = Robolectric.buildActivity(SignSearchActivity.class, search).setup().get();
        TestEnv.tap(range.findViewById(R.id.app_title_action));
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        // a day picked on the calendar the dialog shows
        java.util.Calendar c = java.util.Calendar.getInstance();
        Thread.sleep(550);
        TestEnv.tap(range.findViewById(R.id.tvSelectedTimeBegin));
        TestEnv.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.calendarView));
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        range.t(day(c), true);
        assertEquals("时间不可晚于今天", ShadowToast.getTextOfLatestToast());
        c.add(java.util.Calendar.DAY_OF_MONTH, -3);
        range.t(day(c), true);
        Thread.sleep(550);
        TestEnv.tap(range.findViewById(R.id.tvSelectedTimeEnd));
        TestEnv.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.calendarView));
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        range.t(day(c), true);
        assertEquals("结束时间不可早于开始时间", ShadowToast.getTextOfLatestToast());
        c.add(java.util.Calendar.DAY_OF_MONTH, 3);
        range.t(day(c), true);
        assertEquals(today(-2), TestEnv.read((TextView) range.findViewById(R.id.tvSelectedTimeBegin)));
        assertEquals(today(0), TestEnv.read((TextView) range.findViewById(R.id.tvSelectedTimeEnd)));
        Thread.sleep(550);
        TestEnv.tap(range.findViewById(R.id.app_title_action));
        assertEquals(2, shadowOf(range).getResultCode());
        shadowOf(list).receiveResult(search, 2, shadowOf(range).getResultIntent());

        // the list asks for the range: its entries are listed (today's signing)
        settle();
        String asked = TestEnv.backend().log().stream().filter(l -> l.contains("getSysSignLogList.do")).reduce((a, b) -> b).get();
        assertTrue(asked.contains("startTime") && asked.contains("endTime"));
        assertTrue(firstRow(list, R.id.tvDate).startsWith("操作时间：" + today(0)));

        // the chart icon: the last seven days' counts from the server
        TestEnv.tap(list.findViewById(R.id.app_title_action_img));
        Intent stats = shadowOf(list).getNextStartedActivity();
        SignStatisticsActivity statistics = Robolectric.buildActivity(SignStatisticsActivity.class, stats).setup().get();
        TestEnv.await(() -> rows(statistics).getAdapter().getItemCount() >= 7);
        assertTrue(firstRow(statistics, R.id.tvLoginSystem).matches("\\d+次"));

        // opened offline, pulled down once the network is back: the counts load
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = net.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SignStatisticsActivity offline = TestEnv.openLaidOut(SignStatisticsActivity.class, stats);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        View pulled = TestEnv.onScreen(offline.findViewById(R.id.refreshLayout));
        TestEnv.touch(pulled, MotionEvent.ACTION_DOWN, pulled.getWidth() / 2f, 10);
        TestEnv.touch(pulled, MotionEvent.ACTION_MOVE, pulled.getWidth() / 2f, 300);
        TestEnv.touch(pulled, MotionEvent.ACTION_UP, pulled.getWidth() / 2f, 300);
        TestEnv.await(() -> rows(offline).getAdapter().getItemCount() >= 7);
    }

    static Intent deepLink(String sceneId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hnxacasqbandroid://sqbappscene?authCode=abc123&hospitalNo=H0001"
                + "&phoneNumber=13800000001&sceneId=" + sceneId + "&sourceUrlScheme=callerapp"));
    }

    /** The intent the welcome screen starts for {@code link}, once its delayed checks ran. */
    static Intent welcome(Intent link) {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, link).setup().windowFocusChanged(true).get();
        Intent[] next = new Intent[1];
        TestEnv.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return (next[0] = shadowOf(w).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Test
    public void thirdPartyAppAuthorisedByDeepLink() throws Exception {
        TestEnv.login("13800000001");
        // a scene the app does not know: main opens without it
        assertTrue(welcome(deepLink("20000")).getExtras().getSerializable("scheme_param") == null);
        assertEquals("未知场景值", ShadowToast.getTextOfLatestToast());

        Intent toMain = welcome(deepLink("10000"));
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        HomeFragment home = shown(main, HomeFragment.class);
        // the certificate is looked up through the SDK first: its licence check refuses
        openSdkPage(app);
        assertEquals("请先申请证书后再使用", dialogMessage());

        // behind the check: the work numbers are re-read; two of them: the choice screen
        Field flow = HomeFragment.class.getDeclaredField("FLOW_AUTH");
        flow.setAccessible(true);
        call(home, "dispatchCertCheck", flow.getInt(null));
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent() != null
                && JumpAuthChooseWorkNoActivity.class.getName().equals(next[0].getComponent().getClassName()));
        JumpAuthChooseWorkNoActivity choose = Robolectric.buildActivity(JumpAuthChooseWorkNoActivity.class, next[0]).setup().get();
        TestEnv.await(() -> rows(choose).getAdapter().getItemCount() == 2);
        TestEnv.tap(choose.findViewById(R.id.btn_confirm));
        assertEquals("请先选择工号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(550);
        TestEnv.tap(rows(choose).getChildAt(1));
        Thread.sleep(550);
        TestEnv.tap(choose.findViewById(R.id.btn_confirm));
        Intent confirmIntent = shadowOf(choose).getNextStartedActivity();

        // the PIN: six digits, then the SDK, whose licence check refuses it
        JumpAuthConfirmActivity confirm = Robolectric.buildActivity(JumpAuthConfirmActivity.class, confirmIntent).setup().get();
        View screen = confirm.getWindow().getDecorView();
        TestEnv.tap(confirm.findViewById(R.id.etPwd));
        type(screen, "123");
        Thread.sleep(550);
        TestEnv.tap(confirm.findViewById(R.id.btn_confirm));
        assertEquals("PIN码为6位数字", ShadowToast.getTextOfLatestToast());
        type(screen, "456");
        Thread.sleep(550);
        TestEnv.tap(confirm.findViewById(R.id.btn_confirm));
        openSdkPage(app);
        TestEnv.await(() -> "证书密码错误，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // behind the PIN check: appAuth.do, then back to the caller with code 10000 and the token
        call(confirm, "requestAuthorize");
        Intent[] back = new Intent[1];
        TestEnv.await(() -> (back[0] = shadowOf(confirm).getNextStartedActivity()) != null && back[0].getData() != null);
        Uri answer = back[0].getData();
        assertEquals("callerapp", answer.getScheme());
        assertEquals("10000", answer.getQueryParameter("code"));
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(answer.getQueryParameter("data")).getAsJsonObject();
        assertEquals("A1002", data.get("userNo").getAsString());
        assertEquals(32, data.get("token").getAsString().length());

        // one work number: 取消 on the confirmation cancels, back to the caller with 10001
        Intent single = new Intent(app, JumpAuthConfirmActivity.class).putExtras(confirmIntent.getExtras()).putExtra("singleWorkNo", true);
        JumpAuthConfirmActivity cancelled = Robolectric.buildActivity(JumpAuthConfirmActivity.class, single).setup().get();
        Thread.sleep(550);
        TestEnv.tap(cancelled.findViewById(R.id.btn_cancel));
        Intent[] out = new Intent[1];
        TestEnv.await(() -> (out[0] = shadowOf(cancelled).getNextStartedActivity()) != null && out[0].getData() != null);
        Uri cancel = out[0].getData();
        assertEquals("callerapp", cancel.getScheme());
        assertEquals("10001", cancel.getQueryParameter("code"));
        assertTrue(cancelled.isFinishing());
    }
}
