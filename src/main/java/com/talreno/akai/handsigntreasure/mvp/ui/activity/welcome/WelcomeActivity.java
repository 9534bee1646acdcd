/*
 * Runs the launch screen: it reads any push payload and an optional custom-scheme link, then shows
 * the privacy consent dialog, opens the login screen, or logs in again and moves on to
 * MainActivity. initView calls handleSchemeIntent, which is guarded by intentHandled. First
 * launches go through startPrivacyFlow, which defers the dialog through the shared handler until
 * the window has focus; returning users are routed by whether a token is saved. Reaching the main
 * screen takes two calls: certPresenter.login, then loadCertStatus, whose showCertStatus or
 * showWarning callback starts MainActivity with the scheme and push data in the bundle. The flags
 * intentHandled, dialogShown and pendingStart are shared with the lifecycle callbacks.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.briralia.handSignTreasure.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.contract.CertStatusView;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignedNumCertPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.SharedSchemeViewModel;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DealActivityTwo;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PendingPayloadHolder;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity implements CertStatusView, LoginView {
    /**
     * Created with this activity as its view; bindAccount calls its loadCertStatus.
     */
    private SignedNumCertPresenter loginPresenter;
    /**
     * Created with this activity as its LoginView; requestCertStatus calls its login with the
     * stored hospital id and login name.
     */
    private LoginPresenter certPresenter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }



    /**
     * Set only when the launch intent is a VIEW link with the expected scheme and host; forwarded
     * to MainActivity as from_scheme.
     */
    private boolean fromScheme = false;
    /**
     * All query parameters of the accepted link, keyed by name; read by the validation runnable
     * posted in handleSchemeIntent.
     */
    private HashMap<String, String> schemeParams;

    /**
     * Milliseconds a returning user without a scheme link waits on the splash before being routed.
     */
    private long splashDelay = 500;


    @Override
    public void initView() {
        loginPresenter = new SignedNumCertPresenter(this);
        certPresenter = new LoginPresenter(this);
        SharedSchemeViewModel sharedSchemeViewModel = new ViewModelProvider((HandSignApplication) getApplicationContext())
                .get(SharedSchemeViewModel.class);
        handleSchemeIntent(getIntent());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // A response with no data saves nothing and does not go on to the cert-status request.
        AccountInfoBean accountInfoBean = loginBean.getData();
        if (accountInfoBean != null) {
            // Saved before bindAccount because bindAccount reads the account back from
            // PreferenceHelper, not from loginBean.
            AccountUtils.saveAccount(WelcomeActivity.this, accountInfoBean);
            bindAccount();
        }
    }

    /**
     * Second step of the chain to MainActivity: it reads the stored account and requests the cert
     * status by user id, login name and hospital id.
     */
    private void bindAccount() {
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        //根据不同id加载内容
        loginPresenter.loadCertStatus(accountInfoBean.getUserId(), accountInfoBean.getLoginName(),accountInfoBean.getHospitalId());
    }


    /**
     * Limits handleSchemeIntent to one run per instance, including when onNewIntent delivers a
     * later intent; onCreate clears it when state is restored.
     */
    private boolean intentHandled = false;
    /**
     * Push payload taken from the launch intent and passed on to MainActivity.
     */
    private String gtPayload;

    /**
     * Copy of schemeParams, made only when the sceneId is accepted; whether it is null decides
     * whether scheme_param goes into the MainActivity bundle.
     */
    private HashMap<String, String> pendingSchemeParams;

    /**
     * Records that the privacy dialog was wanted while the window lacked focus; onResume and
     * onWindowFocusChanged clear it and schedule the dialog.
     */
    private boolean pendingStart = false;

    /**
     * Carries every delayed step on this screen, so startPrivacyFlow and onDestroy can cancel them
     * all with one removeCallbacksAndMessages(null).
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity
     * reachable; a message that arrives after the activity is collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<WelcomeActivity> activityRef;
        public ActivityHandler(WelcomeActivity activity) { activityRef = new WeakReference<>(activity); }
        @Override
        public void handleMessage(Message msg) {
            WelcomeActivity activity = activityRef.get();
            if (activity == null) return;
        }
    }


    /**
     * Runs when the privacy dialog is accepted. It marks the first launch as done so later
     * launches skip the dialog, starts crash reporting, and routes by whether a token is stored.
     */
    private void checkLoginAndEnter() {
        PreferenceHelper.getInstance().setFirstIn(false);
        initCrashReporter();

        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken())) {
            startPage(LoginThirdActivity.class, null);
            finish();
        } else {
            continueToMain();
        }
    }

    /**
     * Prefers the "payload" extra and falls back to the tapped push's pending payload. Returns "" instead of null when
     * neither has a value.
     */
    private String extractPayload(Intent intent) {
        if (intent == null) return "";

        String payload = intent.getStringExtra("payload");
        Log.d(" extractGTParams ", "payload = " + payload);

        if (payload == null || payload.isEmpty()) {
            payload = PendingPayloadHolder.getInstance().takePayload();
        }

        Log.d(" extractGTParams after", "payload = " + payload);
        return payload == null || payload.isEmpty() ? "" : payload;
    }

    /**
     * First step toward MainActivity: logs in again with the stored hospital id and login name.
     * Both onLoginSuccess and onLoginFailed lead on to bindAccount.
     */
    private void requestCertStatus() {
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        certPresenter.login(accountInfoBean.getHospitalId(),accountInfoBean.getLoginName());
    }

    /**
     * The bundle carries from_scheme, scheme_param (only for an accepted scene) and gt_params
     * with the push's gttask/gtaction (only when non-empty). finish is delayed 500 ms after starting MainActivity. onDestroy drops
     * the delayed finish if the activity dies first.
     */
    @SuppressLint("NewApi")
    @Override
    public void showCertStatus(CertStatusBean certStatusBean) {
        Bundle bundle = new Bundle();
        bundle.putString("num", certStatusBean.getData().getToBeSignedNum());
        bundle.putString("expire", certStatusBean.getData().getIsExpire());
        if (fromScheme) bundle.putBoolean("from_scheme", true);
        if (pendingSchemeParams != null) bundle.putSerializable("scheme_param", pendingSchemeParams);
        if (gtPayload != null && !TextUtils.isEmpty(gtPayload)) {
            bundle.putString("gt_params", gtPayload);
            // Read from getIntent(), which onNewIntent updates, so these values come from the
            // latest delivered intent.
            bundle.putString("gttask", getIntent().getStringExtra("gttask"));
            bundle.putString("gtaction", getIntent().getStringExtra("gtaction"));
            // Writes the payload back into PendingPayloadHolder, because extractPayload may have
            // taken it from there.
            PendingPayloadHolder.getInstance().setPayload(gtPayload);
        }
        startPageClearTop(MainActivity.class, bundle);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Same navigation as showCertStatus, but the bundle carries no num or expire values.
     */
    @SuppressLint("NewApi")
    @Override
    public void showWarning(String msg) {
        Bundle bundle = new Bundle();
        if (fromScheme) bundle.putBoolean("from_scheme", true);
        if (pendingSchemeParams != null) bundle.putSerializable("scheme_param", pendingSchemeParams);
        if (gtPayload != null && !TextUtils.isEmpty(gtPayload)) {
            bundle.putString("gt_params", gtPayload);
            bundle.putString("gttask", getIntent().getStringExtra("gttask"));
            bundle.putString("gtaction", getIntent().getStringExtra("gtaction"));
            PendingPayloadHolder.getInstance().setPayload(gtPayload);
        }
        startPageClearTop(MainActivity.class, bundle);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void showInfo(String msg) {

    }

    @Override
    public void onLoginFinished() {

    }

    @Override
    public void onLoginFailed(String msg) {
        // A failed re-login still requests the cert status with the account saved earlier, so the
        // chain continues.
        bindAccount();
    }

    @Override
    public void showSignedNumError(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCertStatusFinished() {

    }

    @Override
    public void onMessage(String msg) {
        // Hides any progress indicator before showing the login-conflict dialog with the given
        // message.
        hideProgressHud();
        showLoginConflictDialog(msg);
    }

    /**
     * Only a non-empty payload replaces gtPayload, so an intent without one keeps any earlier
     * value.
     */
    private void storeGtPayload(Intent intent) {
        String payload = extractPayload(intent);
        if (!TextUtils.isEmpty(payload)) {
            gtPayload = payload;
            PendingPayloadHolder.getInstance().setPayload(gtPayload);
        }
    }

    private void handleSchemeIntent(Intent intent) {
        // onNewIntent checks this flag too; it is set before any work, so a re-entrant call does
        // nothing.
        if (intentHandled) return;
        intentHandled = true;


        // The push payload is stored before the link check, whatever kind of intent arrived; a
        // null intent stores nothing and schedules no routing.
        storeGtPayload(intent);

        if (intent != null) {
            Uri uri = intent.getData();
            String action = intent.getAction();
            // Accepts only an ACTION_VIEW intent whose URI has exactly this scheme and host.
            // Anything else, including a VIEW intent with another host, takes the ordinary
            // enterWithoutScheme route.
            if (Intent.ACTION_VIEW.equals(action) && uri != null && "hnxacasqbandroid".equals(uri.getScheme()) && "sqbappscene".equals(uri.getHost())) {
                fromScheme = true;
                PendingPayloadHolder.getInstance().setFlag();
                schemeParams = new HashMap<>();
                // A repeated query key keeps only the value that getQueryParameter returns, which
                // is the first one.
                for (String key : uri.getQueryParameterNames()) {
                    schemeParams.put(key, uri.getQueryParameter(key));
                }
                // On a first launch the link is not validated here. The user goes through the
                // privacy flow and pendingSchemeParams stays null, so no scheme_param is
                // forwarded.
                if (PreferenceHelper.getInstance().isFirstIn()) {
                    proceedWithDelay(splashDelay);
                } else {
                    // Validation runs as a posted message with no delay, after the current call
                    // returns. A missing token sends the user to login and drops the link.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getToken())) {
                                if(schemeParams.containsKey("authCode")){
                                    // A whitespace-only authCode counts as blank. Like a missing
                                    // key, it shows its own toast and continues without
                                    // scheme_param.
                                    if(!TextUtils.isEmpty(schemeParams.get("authCode"))&&!schemeParams.get("authCode").trim().isEmpty()){
                                            // A hospitalNo that differs from the stored account's
                                            // number stops validation; a link without the key
                                            // skips this check.
                                            if(schemeParams.containsKey("hospitalNo")&&!PreferenceHelper.getInstance().getAccountInfo().getHospitalNo().equals(schemeParams.get("hospitalNo"))){
                                                ToastUtils.show("医院信息不一致");
                                                // Each rejection shows its toast, then continues to
                                                // MainActivity after 200 ms without scheme_param.
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        continueToMain();
                                                    }
                                                }, 200);
                                                return;
                                            }

                                            if(schemeParams.containsKey("phoneNumber")&&!TextUtils.isEmpty(schemeParams.get("phoneNumber"))){
                                                if (!PreferenceHelper.getInstance().getAccountInfo().getUserPhone().equals(schemeParams.get("phoneNumber"))) {
                                                    ToastUtils.show("账号不一致");
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            continueToMain();
                                                        }
                                                    }, 200);
                                                    return;
                                                }
                                                // When the phone number matches, a sceneId other
                                                // than 10000 rejects the link; a missing sceneId
                                                // still continues, but without scheme parameters.
                                                if (schemeParams.containsKey("sceneId")) {
                                                    if ("10000".equals(schemeParams.get("sceneId"))) {
                                                        pendingSchemeParams = new HashMap<>(schemeParams);
                                                    }else{
                                                        ToastUtils.show("未知场景值");
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                continueToMain();
                                                            }
                                                        }, 200);
                                                        return;
                                                    }
                                                }
                                                continueToMain();
                                            }else{
                                                // Without a phone number, an unknown sceneId shows
                                                // its toast and continues at once rather than after
                                                // 200 ms.
                                                if (schemeParams.containsKey("sceneId")) {
                                                    if ("10000".equals(schemeParams.get("sceneId"))) {
                                                        pendingSchemeParams = new HashMap<>(schemeParams);
                                                        continueToMain();
                                                    }else{
                                                        ToastUtils.show("未知场景值");
                                                        continueToMain();
                                                    }
                                                }else{
                                                    continueToMain();
                                                }
                                            }
                                    }else{
                                        ToastUtils.show("授权码不可为空");
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                continueToMain();
                                            }
                                        }, 200);
                                        return;
                                    }
                                }else{
                                    ToastUtils.show("授权码不可为空1");
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            continueToMain();
                                        }
                                    }, 200);
                                    return;
                                }
                            } else {
                                startPage(LoginThirdActivity.class, null);
                                finish();
                            }
                        }
                    }, 0);
                    // Crash reporting starts right after validation is posted; on first launches
                    // it starts only once the privacy dialog is accepted.
                    initCrashReporter();
                }
            } else {
                enterWithoutScheme();
            }
        }

    }

    /**
     * Called only after the first launch's consent has been given: from checkLoginAndEnter and
     * from the returning-user branches.
     */
    private void initCrashReporter() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setDeviceModel(getApplicationContext(), Build.MODEL);
    }

    /**
     * Below API 33 notifications need no runtime permission, so this returns true. Otherwise it is
     * also true whenever the system would not show a rationale, which includes never having asked.
     */
    private boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT < 33) return true;
        return checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                || !shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS);
    }

    private boolean dialogShown = false;

    /**
     * Checks state again when the delayed call fires, since by then the activity may be finishing
     * or the dialog may already be up.
     */
    private void showPrivacyDialogIfAlive() {
        if (dialogShown || isFinishing() || isDestroyed()) return;
        showPrivacyDialog();
    }

    /**
     * Target of the 3-second delay in startPrivacyFlow. If the window lacks focus at that moment,
     * it falls back to pendingStart and waits for a focus or resume callback.
     */
    private void showPrivacyDialogWhenFocused() {
        if (dialogShown || isFinishing() || isDestroyed()) return;
        if (hasWindowFocus()) {
            showPrivacyDialog();
        } else {
            pendingStart = true;
        }
    }

    /**
     * For a returning user, waits splashDelay (500 ms), then opens login when no token is saved
     * and otherwise starts the re-login chain to MainActivity.
     */
    private void enterWithoutScheme() {
        if (PreferenceHelper.getInstance().isFirstIn()) {
            proceedWithDelay(splashDelay);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(PreferenceHelper.getInstance().getToken())) {
                        startPage(LoginThirdActivity.class, null);
                        finish();
                    } else {
                        continueToMain();
                    }
                }
            }, splashDelay);

            initCrashReporter();
        }
    }

    /**
     * Shows the dialog one second later, so the splash stays visible first.
     */
    private void scheduleDialog() {
        handler.postDelayed(this::showPrivacyDialogIfAlive, 1000);
    }

    private void continueToMain() {
        requestCertStatus();
    }

    private void proceedWithDelay(long delay){
        startPrivacyFlow();
    }

    /**
     * Entry to the privacy dialog on first launches. It first cancels every pending handler step
     * so only one scheduling path stays live. If the notification check passes and the window is
     * focused, the dialog is scheduled at 1000 ms; if the check fails, it waits 3000 ms and shows
     * the dialog only if the window is focused then. Without focus in either case, it sets
     * pendingStart for the focus and resume callbacks.
     */
    private void startPrivacyFlow() {
        handler.removeCallbacksAndMessages(null);
        if (dialogShown || isFinishing() || isDestroyed()) return;

        if (hasNotificationPermission()) {
            if (hasWindowFocus()) {
                scheduleDialog();
            } else {
                pendingStart = true;
            }
            return;
        }

        if (!hasWindowFocus()) {
            pendingStart = true;
            return;
        }
        pendingStart = false;
        handler.postDelayed(this::showPrivacyDialogWhenFocused, 3000);
    }

    private void showPrivacyDialog() {
        if (dialogShown || isFinishing() || isDestroyed()) return;
        // Set before the dialog is built, so every guard in the scheduling methods refuses a
        // second dialog while this one is open.
        dialogShown = true;

        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append("感谢您选择手签宝APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》、《用户服务协议》内的所有条款，尤其是:" + "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" + "如您对以上协议有任何疑问、意见或建议，可通过客服电话0000-00000与我们联系。" + "您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
        // Opens the privacy policy page. The span covers fixed character offsets into the text
        // above, so any change to that text must update the offsets.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        }, 62, 68, 0);

        // Same as the first span, but opens the user agreement page.
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.userAgreementUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        }, 69, 77, 0);

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        TextView infoTv = builder.getMessageView();
        infoTv.setText("感谢您选择手签宝APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》、《用户服务协议》内的所有条款，尤其是:" + "1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。" + "如您对以上协议有任何疑问、意见或建议，可通过客服电话0000-00000与我们联系。" + "您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
        infoTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain text set just above with the span version; setMovementMethod is what
        // lets the ClickableSpans receive taps.
        infoTv.setText(spanStr, TextView.BufferType.SPANNABLE);
        builder.setTitle("隐私政策与用户协议");
        // The dialog can only be closed with one of its two buttons.
        builder.setCancelable(false);
        // Accepting runs checkLoginAndEnter, which clears the first-launch flag before routing.
        builder.setPositiveButton("同意并继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAndEnter();
                dialogShown = false;
            }
        }, com.seldebex.hnxacasdk.R.color.colorPrimary);
        builder.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOnDecline();
                dialogShown = false;
            }
        });
        builder.show();
    }

    /**
     * Keeps the first-launch flag true so the dialog appears again on the next start, then closes
     * the screen.
     */
    private void exitOnDecline() {
        PreferenceHelper.getInstance().setFirstIn(true);
        finish();
    }


    /**
     * Every finish on this screen, including the delayed ones after MainActivity starts, happens
     * without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity clears the three flags, so the restored instance can handle its
        // intent and show the dialog again.
        if (savedInstanceState != null) {
            intentHandled = false;
            dialogShown = false;
            pendingStart = false;
        }
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending routing, dialog and finish steps so none of them run against a
        // destroyed activity.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        pendingStart = false;
        dialogShown = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored with setIntent so that showCertStatus and showWarning read gttask and gtaction
        // from this intent.
        setIntent(intent);
        if (intentHandled) return;
        handleSchemeIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming with focus after a deferred start schedules the dialog; onWindowFocusChanged
        // covers focus that arrives after resume.
        if (hasWindowFocus() && pendingStart && !dialogShown) {
            pendingStart = false;
            scheduleDialog();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unlike onResume, this also skips scheduling when the activity is finishing or destroyed.
        if (hasFocus && pendingStart && !dialogShown && !isFinishing() && !isDestroyed()) {
            pendingStart = false;
            scheduleDialog();
        }
    }


}
