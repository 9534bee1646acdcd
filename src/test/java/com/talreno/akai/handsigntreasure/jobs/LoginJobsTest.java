/*
 * Starts WelcomeActivity the way the launcher would with an incoming intent, and checks what it
 * forwards to MainActivity: deep-link parameters and a push payload. launch marks consent as
 * given, reports window focus, advances the main looper by 600 ms and takes the next started
 * intent through Steps.next. Tests that need a session log in first through Steps.login. The
 * policy test skips launch, so the first-run dialog shows; it taps the dialog's first link and
 * loads DealActivityTwo to compare the WebView's address with AppConfig.privacyPolicyUrl and with
 * the page the backend serves.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DealActivityTwo;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.WelcomeActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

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
 * The deep link, the push payload and the first-run dialog's policy link, from the start against the backend
 * replacement. The first run and token routing are in WelcomeActivityTest, the login screen in
 * LoginThirdActivityTest, fingerprint login in FingerprintLoginTest, the login password in
 * ResetLoginPasswordActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
    }

    private static void pass(long millis) {
        // Advances the paused main looper's clock, so work posted with a delay of up to millis
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher with a stored session (consent given before) started by {@code intent}; what it opens. */
    private static Intent launch(Intent intent) {
        // With consent stored, the first-run dialog stays away and the screen routes straight on.
        PreferenceHelper.getInstance().setFirstIn(false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().windowFocusChanged(true).get();
        pass(600);
        return Steps.next(welcome);
    }

    @Test
    public void deepLinkOfThisAccountReachesMainAndAMismatchIsDropped() {
        Steps.login("13800000001", "123456");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "hnxacasqbandroid://sqbappscene?authCode=A1&hospitalNo=H0001&phoneNumber=13800000001&sceneId=10000"));
        Intent main = launch(link);
        // The link's phone number matches the logged-in account, so MainActivity gets from_scheme
        // and the query parameters as a HashMap keyed by name.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_scheme", false));
        assertEquals("A1", ((HashMap<?, ?>) main.getSerializableExtra("scheme_param")).get("authCode"));

        // a link without the hospital number is checked on what it carries and handed on
        main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hnxacasqbandroid://sqbappscene?authCode=A2&sceneId=10000")));
        assertEquals("A2", ((HashMap<?, ?>) main.getSerializableExtra("scheme_param")).get("authCode"));

        // The hospital number differs from the account's. The user sees a toast and MainActivity
        // still opens, but without scheme_param.
        main = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hnxacasqbandroid://sqbappscene?authCode=A1&hospitalNo=H0002")));
        assertEquals("医院信息不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getSerializableExtra("scheme_param"));
    }

    @Test
    public void pushPayloadIsHandedToMain() {
        Steps.login("13800000002", "123456");
        String payload = "{\"userId\":\"2\",\"hospitalId\":\"1\",\"businessGUID\":\"g7\"}";
        Intent main = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("payload", payload).putExtra("gttask", "t1").putExtra("gtaction", "90001"));
        // The payload reaches MainActivity unchanged under gt_params, and the task id under the
        // same key.
        assertEquals(payload, main.getStringExtra("gt_params"));
        assertEquals("t1", main.getStringExtra("gttask"));
    }

    @Test
    public void policyLinkOfTheFirstRunDialogOpensTheServedPage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().windowFocusChanged(true).get();
        pass(2000);
        TextView message = TestEnv.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message));
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The first clickable span of the message is the privacy policy link.
        links[0].onClick(message);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AppConfig.privacyPolicyUrl, page.getStringExtra("msgUrl"));
        // The address points at the backend replacement, so the page fetched below comes from it.
        assertTrue(AppConfig.privacyPolicyUrl.startsWith(TestEnv.backend().baseUrl()));

        DealActivityTwo deal = Robolectric.buildActivity(DealActivityTwo.class, page).setup().get();
        // no size check here: a WebView takes its frame from its engine (setFrame), which Robolectric stubs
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
}
