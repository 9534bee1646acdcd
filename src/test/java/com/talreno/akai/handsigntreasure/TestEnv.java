package com.talreno.akai.handsigntreasure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldebex.commonlibsinterface.http.ServerConfig;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.config.UrlConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.LoginRemote;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubs.backend.BackendServer;
import stubs.certserver.CertServer;

/**
 * What the tests and the start share: the two server replacements on loopback (one of each per JVM), the app's
 * settings pointed at them, the permissions an install grants, and waiting for answers that come back on the main
 * looper.
 */
public final class TestEnv {
    private static BackendServer backend;
    private static CertServer certServer;

    private TestEnv() {
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(Integer.getInteger("backend.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public static synchronized CertServer certServer() {
        if (certServer == null) {
            try {
                certServer = CertServer.start(Integer.getInteger("certserver.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return certServer;
    }

    /** Points the app's base URL and the SDK's server address at this machine, as the start does. */
    public static void pointAppAtServers() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        PreferenceHelper.getInstance().setBaseUrl(backend().baseUrl());
        AppConfig.signToken = backend().baseUrl();
        // AppConfig's page addresses and UrlConfig were derived from the base URL when first loaded (maybe by
        // an earlier test): derive them again, as a new start with this setting would.
        AppConfig.privacyPolicyUrl = AppConfig.signToken + "/static/privacy.html";
        AppConfig.userAgreementUrl = AppConfig.signToken + "/static/agreement.html";
        AppConfig.helpUrl = AppConfig.signToken + "/static/help.html";
        AppConfig.versionDescriptionUrl = AppConfig.signToken + "/static/version.html";
        AppConfig.SIGN_AUTH_MSG_URL = AppConfig.signToken + "/static/signAuthMsg.html";
        UrlConfig.BASE_URL = AppConfig.signToken;
        UrlConfig.SERVICE_AGREEMENT_URL = UrlConfig.BASE_URL + "/static/serviceAgreement.html";
        ServerConfig.INSTANCE.setServerUrl(certServer().baseUrl());
        // ClickUtils' double-tap guard keeps the (wall-clock) time of the last tap in a static field: forget the tap
        // of an earlier test, as a new start of the app would.
        try {
            java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The home page's "dialog shown" switch is process-wide and only a dismissal turns it off: an earlier test
        // that ended with its certificate dialog open would keep the next test's dialog from showing.
        DebugFlag.setEnabled(false);
        // One external storage for all tests of the JVM, as on a phone: PdfFileWriter keeps the cache directory in a
        // static field, so a directory of an earlier test would be gone.
        java.io.File external = new java.io.File("target/external-storage").getAbsoluteFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
    }

    /**
     * Opens a screen whose tabs load at once (e.g. the main screen's home grid) laid out before the answers to its
     * tabs' first requests are handled, as on a device (a frame is shorter than a request): the window is attached
     * first, and the tabs' views are laid out as soon as they exist.
     */
    public static <T extends Activity> T openLaidOut(Class<T> screen, Intent intent) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ActivityController<T> controller;
        try {
            controller = Robolectric.buildActivity(screen, intent).create().visible();
        } finally {
            ShadowChoreographer.setFrameDelay(frame);
        }
        controller.start();
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        return controller.postCreate(null).resume().postResume().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (answers arrive from OkHttp's threads), at most 30 s (a loaded machine). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Logs in through the app's login model (LoginRemote) and keeps the session as the login screen's
     * saveLoginInfo does, the hospital chosen by its id; the first start (privacy dialog) is behind.
     */
    public static AccountInfoBean login(String hospitalId, String phone, String password) {
        Object[] answer = new Object[1];
        new LoginRemote().checkVerifyCode(hospitalId, phone, password, new ResultCallback<LoginBean>() {
            @Override public void onFinish() { }
            @Override public void onSuccess(LoginBean bean) { answer[0] = bean; }
            @Override public void onMessage(String msg) { answer[0] = msg; }
            @Override public void onFailed(String msg) { answer[0] = msg; }
        });
        await(() -> answer[0] != null);
        if (!(answer[0] instanceof LoginBean)) {
            throw new AssertionError(answer[0]);
        }
        AccountInfoBean a = ((LoginBean) answer[0]).getData();
        PreferenceHelper p = PreferenceHelper.getInstance();
        p.setFirstIn(false);
        p.setAccountInfo(a);
        p.setUserId(a.getUserId());
        p.setHospitalId(hospitalId);
        p.setUserName(a.getUserName());
        AccountKeyHelper.setOaFlag("", "1".equals(a.getIsAuth()));
        p.setHospitalName("1".equals(hospitalId) ? "第一人民医院" : "中心医院");
        p.setToken(a.getToken());
        p.setPhyIdenCheck(a.getPhyIdenCheck());
        p.setCertificateType(a.getCertificateType());
        return a;
    }

    public static AccountInfoBean login(String phone) {
        return login("1", phone, "123456");
    }

    /**
     * Taps {@code v} as a user does: fails unless it is on screen (shown, laid out with a size, at least partly
     * inside the window), then clicks it and lets the main looper run.
     */
    public static void tap(View v) {
        onScreen(v).performClick();
        idle();
    }

    /** {@code v}, after checking that a user sees it: shown, laid out with a size, partly inside its window. */
    public static <V extends View> V onScreen(V v) {
        // a frame passes (layout runs on the Choreographer's next frame)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return seen(v);
    }

    /**
     * {@code v}, checked as {@link #onScreen} does but with the looper not run first: a list row chosen and read
     * in one pass, which a list's answer can't replace in between.
     */
    public static <V extends View> V seen(V v) {
        if (v == null) {
            throw new AssertionError("no such view");
        }
        if (!shows(v)) {
            throw new AssertionError("not on screen: " + v + " " + v.getWidth() + "x" + v.getHeight()
                    + " shown=" + v.isShown());
        }
        return v;
    }

    /** Whether a user sees {@code v} now: shown, laid out with a size, partly inside its window. */
    public static boolean shows(View v) {
        Rect area = new Rect();
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(area) && !area.isEmpty();
    }

    /**
     * Lets a ViewPager finish sliding to the page a tap chose: it scrolls as frames are drawn, which Robolectric
     * doesn't do, so a second of its frames' steps is run here.
     */
    public static void settlePager(View pager) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** The text of a TextView that a user sees on screen. */
    public static String read(android.widget.TextView v) {
        return onScreen(v).getText().toString();
    }

    /** The backend's answer to a form POST sent with the stored token. */
    public static JsonObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(TestEnv.backend().baseUrl() + path)
                .header("token", PreferenceHelper.getInstance().getToken()).post(body.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Draws one stroke on {@code pad}, at points inside its on-screen area (raw == local coordinates here). */
    public static void stroke(View pad) {
        Rect area = new Rect();
        pad.getGlobalVisibleRect(area);
        touch(pad, MotionEvent.ACTION_DOWN, area.left + 20, area.top + 20);
        touch(pad, MotionEvent.ACTION_MOVE, area.left + 120, area.top + 80);
        touch(pad, MotionEvent.ACTION_UP, area.left + 200, area.top + 60);
    }

    /** One touch event of {@code action} on {@code v} at ({@code x}, {@code y}). */
    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
