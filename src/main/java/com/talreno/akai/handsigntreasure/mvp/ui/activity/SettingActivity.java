/*
 * Runs the settings screen: each row opens a page or starts the log-off, logout or temporary-auth
 * flow. Presenters take this activity as their view and answer through the interface callbacks.
 * The temporary-auth path goes login refresh → saved account info → sign and grant status check →
 * certificate fetch → check-code request → password dialog → PIN verification (typed, or the
 * stored password unlocked by fingerprint) → TemporaryAuthActivity with the check code. The
 * progress HUD is shown before async steps and hidden in their callbacks. Account info is reread
 * from PreferenceHelper at each step. logOffPending and checkCode carry state between callbacks.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.contract.ActionView;
import com.talreno.akai.handsigntreasure.mvp.contract.CheckCodeView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.CheckCodePresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LogoutPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CheckCodeBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener, HospitalView, CheckCodeView, ActionView, LoginView {
    private AppTitleBar titleBar;
    private RelativeLayout loginAuthLayout;
    private RelativeLayout temporaryAuthLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout releaseNotesLayout;
    private RelativeLayout protocolUserLayout;
    private RelativeLayout logOffLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout msgTipLayout;
    private TextView exitLoginText;
    private TextView versionText;
    /**
     * Lets bindListeners run its body once, although both initData and onStateRestored call it.
     */
    private boolean listenersBound = false;

    private HospitalPresenter hospitalPresenter;
    /**
     * Picks the branch in showHospitalInfo. The log-off row and the grant-status-"2" path of
     * onApplyCertClick set it to true before requesting hospital info.
     */
    private boolean logOffPending;
    private CheckCodePresenter checkCodePresenter;
    /**
     * Set by showCheckCode; openTemporaryAuth passes it on, and it is null if no check code has
     * arrived yet.
     */
    private String checkCode;
    private LogoutPresenter logoutPresenter;
    private LoginPresenter loginPresenter;

    /**
     * Saves the refreshed account info and checks the certificate status again.
     */
    @Override
    public void onLoginSuccess(LoginBean loginResp) {
        // With data, the progress stays visible because the certificate check continues; without
        // data the flow stops here.
        AccountInfoBean accountInfo = loginResp.getData();
        if (accountInfo != null) {
            AccountUtils.saveAccountInfo(this, accountInfo);
            reloadCertStatus();
        } else {
            hideProgress();
        }
    }

    private void reloadCertStatus() {
        // Action 0 marks the temporary-auth path. fetchCertAndVerify then leaves the progress
        // shown, and onCertVerified asks for a check code.
        checkSignStatus(0);
    }

    /**
     * Bind view references by ID.
     */
    private void bindViews() {
        // Must run before bindListeners and initView, which dereference these fields.
        titleBar = findViewById(R.id.app_title_bar);
        loginAuthLayout = findViewById(R.id.rlLoginAuth);
        temporaryAuthLayout = findViewById(R.id.rlTemporaryAuth);
        helpLayout = findViewById(R.id.rlHelp);
        releaseNotesLayout = findViewById(R.id.rlReleaseNotes);
        protocolUserLayout = findViewById(R.id.rlProtocolUser);
        aboutLayout = findViewById(R.id.rlAbout);
        msgTipLayout = findViewById(R.id.rlMsgTip);
        logOffLayout = findViewById(R.id.rlLogOff);
        exitLoginText = findViewById(R.id.tvExitLogin);
        versionText = findViewById(R.id.tvAboutVersion);
    }

    /**
     * Temporary auth.
     */
    private void startTemporaryAuth() {
        // Without saved account info the row click does nothing, and no progress is shown.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }

        showProgress();
        loginPresenter.login(accountInfo.getHospitalId(), accountInfo.getLoginName());
    }

    /**
     * Check if device has usable fingerprint support.
     */
    private void checkFingerprintSupport(AccountInfoBean accountInfo, CustomPwdDialog.Builder passwordBuilder) {
        // Three outcomes are handled. Unsupported shows an info dialog that does not reopen the
        // password dialog. Without-data and the case where g.f returns true for the account key
        // show a dialog that resets the flag and reopens it. Otherwise fingerprint verification
        // starts.
        switch (g.b(context)) {
            case DEVICE_UNSUPPORTED:
                showFingerprintErrorDialog(R.string.tips_finger_device_unsupported_function, false, passwordBuilder);
                break;
            case SUPPORT_WITHOUT_DATA:
                showFingerprintErrorDialog(R.string.tips_finger_support_without_data_function, true, passwordBuilder);
                break;
            case SUPPORT:
                if (g.f(this, AccountKeyHelper.buildAKey(""))) {
                    hideProgress();
                    showFingerprintErrorDialog(R.string.tips_finger_change_auth, true, passwordBuilder);
                } else {
                    startFingerprintVerify(accountInfo, passwordBuilder);
                }
                break;
        }
    }

    /**
     * Decision: sign status "1" with grant "1" or "2" fetches the certificate. Sign "1" with any
     * other grant asks to apply for one. Any other sign status asks for a signature. For example,
     * sign "1" and grant "3" leads to showApplyCertDialog.
     */
    private void checkSignStatus(int action) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }

        if ("1".equals(accountInfo.getSignStatus())) {
            if ("1".equals(accountInfo.getGrantStatus()) || "2".equals(accountInfo.getGrantStatus())) {
                fetchCertAndVerify(accountInfo, action);
            } else {
                showApplyCertDialog(R.string.tips_use_after_applying_for_a_certificate);
            }
        } else {
            hideProgress();
            showSignatureRequiredDialog();
        }
    }

    private void fetchCertAndVerify(AccountInfoBean accountInfo, final int action) {
        CertSdkManager.fetchCert(this, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo certInfo) {
                // For action 0 the check-code request follows, so the progress is left for that
                // step.
                if (action != 0) {
                    hideProgress();
                }
                onCertVerified(action);
            }

            @Override
            public void onLocked() {
                hideProgress();
                // A locked certificate and a fetch error end the same way, at the apply prompt.
                showApplyCertPrompt();
            }

            @Override
            public void onError(String message) {
                hideProgress();
                showApplyCertPrompt();
            }
        });
    }

    /**
     * Routes to a renewal page: success goes to UpdateCertTimeOutActivity and locked goes to
     * UpdateCertActivity. On error, only code "4004" goes to the time-out page; every other code
     * goes to UpdateCertActivity.
     */
    private void fetchCertForUpdate() {
        CertSdkManager.fetchCert(this, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo certInfo) {
                hideProgress();
                startPage(UpdateCertTimeOutActivity.class, null);
            }

            @Override
            public void onLocked() {
                hideProgress();
                startPage(UpdateCertActivity.class, null);
            }

            @Override
            public void onError(String errorCode) {
                hideProgress();
                if ("4004".equals(errorCode)) {
                    startPage(UpdateCertTimeOutActivity.class, null);
                } else {
                    startPage(UpdateCertActivity.class, null);
                }
            }
        });
    }

    private void onCertVerified(int action) {
        // Only action 0 continues. The answer arrives in showCheckCode or showCheckCodeError.
        if (action == 0) {
            checkCodePresenter.verifyCheckCode(PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getUserId());
        }
    }

    private void openTemporaryAuth() {
        Bundle extras = new Bundle();
        // Sent under the "checkCode" key.
        extras.putString("checkCode", checkCode);
        startPage(TemporaryAuthActivity.class, extras);
    }

    private void resetAccountFlag() {
        // Uses the same "" key that showPasswordDialog passes to getAFlag.
        AccountKeyHelper.setAFlag("", false);
    }

    /**
     * Handle click on "Apply Certificate" button of the apply-certificate dialog.
     */
    private void onApplyCertClick(View view) {
        // Grant "2" requests hospital info with logOffPending set, so showHospitalInfo shows the
        // administrator-contact dialog. Grant "1" with sign "1" fetches the certificate for
        // renewal; for example, an error "4004" then opens UpdateCertTimeOutActivity. Any other
        // grant with sign "1" opens UpdateCertActivity directly. Sign status other than "1" shows
        // the signature dialog.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        if ("2".equals(accountInfo.getGrantStatus())) {
            showProgress();
            logOffPending = true;
            hospitalPresenter.loadHospitalInfo(accountInfo.getHospitalId());
        } else if ("1".equals(accountInfo.getGrantStatus())) {
            if ("1".equals(accountInfo.getSignStatus())) {
                showProgress();
                fetchCertForUpdate();
            } else {
                showSignatureRequiredDialog();
            }
        } else {
            if ("1".equals(accountInfo.getSignStatus())) {
                startPage(UpdateCertActivity.class, null);
            } else {
                showSignatureRequiredDialog();
            }
        }
    }

    private void onPasswordEntered(CustomPwdDialog.Builder passwordBuilder, String password) {
        // The dialog is dismissed first. verifyPinAndOpen shows the same builder again after a
        // wrong PIN or a failure.
        passwordBuilder.dismiss();
        verifyPinAndOpen(password, passwordBuilder);
    }

    private void onFingerprintVerified(CustomPwdDialog.Builder passwordBuilder, AccountInfoBean accountInfo) {
        // The builder is kept so that the error dialogs can show it again.
        passwordBuilder.dismiss();
        checkFingerprintSupport(accountInfo, passwordBuilder);
    }

    /**
     * Handle click on the apply button of the certificate prompt.
     */
    private void onApplyCertConfirmClick(View view) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        // Unlike onApplyCertClick, only the sign status is checked here; the grant status is
        // ignored.
        if ("1".equals(accountInfo.getSignStatus())) {
            startPage(UpdateCertActivity.class, null);
        } else {
            hideProgress();
            showSignatureRequiredDialog();
        }
    }

    private void logoutAndRedirect() {
        // Clears the stored session before the login screen opens.
        PreferenceHelper.getInstance().clearSession();

        Intent loginIntent = new Intent(this, LoginThirdActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing login instance and reuses
        // that instance instead of creating a new one.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(loginIntent);
        HandSignApplication.getInstance().finishAllActivities();
    }

    private void bindListeners() {
        if (listenersBound) {
            return;
        }
        // The back arrow only finishes this screen. Every row shares the onClick(View) below.
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginAuthLayout.setOnClickListener(this);
        temporaryAuthLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        releaseNotesLayout.setOnClickListener(this);
        protocolUserLayout.setOnClickListener(this);
        logOffLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        msgTipLayout.setOnClickListener(this);
        exitLoginText.setOnClickListener(this);
        listenersBound = true;
    }

    private void showApplyCertDialog(int tips) {
        // Callers reach this with the progress possibly shown, so it is hidden first. The dialog
        // cannot be dismissed by back or an outside tap. The negative button has no listener.
        hideProgress();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("提示");
        builder.setMessageResId(tips);
        builder.setPositiveButton("立即申请", (view) -> onApplyCertClick(view));
        builder.setNegativeButton("稍后处理", null);
        builder.show();
    }

    private void showPasswordDialog(AccountInfoBean accountInfo) {
        CustomPwdDialog.Builder passwordBuilder = new CustomPwdDialog.Builder(this);
        passwordBuilder.setCancelable(true);
        passwordBuilder.setCanceledOnTouchOutside(true);
        // The mode comes from the flag for the "" key, which resetAccountFlag also sets.
        passwordBuilder.showPasswordMode(AccountKeyHelper.getAFlag(""));
        passwordBuilder.setPasswordFullListener((password) -> onPasswordEntered(passwordBuilder, password));
        // The current label text decides the direction. If it reads "使用指纹", the fingerprint layout
        // is shown and the label becomes "使用密码"; otherwise the layout is hidden and the label
        // switches back.
        passwordBuilder.setSwitchListener((textView, fingerprintLayout) -> {
            if ("使用指纹".contentEquals(textView.getText())) {
                fingerprintLayout.setVisibility(View.VISIBLE);
                textView.setText("使用密码");
            } else {
                fingerprintLayout.setVisibility(View.INVISIBLE);
                textView.setText("使用指纹");
            }
        });
        // accountInfo may be null here; it is only passed along to checkFingerprintSupport.
        passwordBuilder.setFingerprintListener(() -> onFingerprintVerified(passwordBuilder, accountInfo));
        passwordBuilder.show();
    }

    private void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Confirming always dismisses the dialog. resetFlag decides whether confirming also resets the
     * account flag and reopens the password dialog in fingerprint mode. With false, the confirm
     * button does nothing more.
     */
    private void showFingerprintErrorDialog(int tips, final boolean resetFlag, CustomPwdDialog.Builder passwordBuilder) {
        hideProgress();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setDismissOnConfirm(true);
        builder.setMessageResId(tips);
        builder.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reopened dialog is the same builder that onFingerprintVerified dismissed.
                if (resetFlag) {
                    resetAccountFlag();
                    passwordBuilder.showFingerprintMode(true);
                    passwordBuilder.show();
                }
            }
        });
        builder.show();
    }

    private void showApplyCertPrompt() {
        // Unlike showApplyCertDialog, this prompt keeps the builder's default cancel settings and
        // does not hide the progress; both callers hide it first.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessageResId(R.string.tips_use_after_applying_for_a_certificate);
        builder.setPositiveButton("立即申请", (view) -> onApplyCertConfirmClick(view));
        builder.setNegativeButton("稍后处理", null);
        builder.show();
    }

    private void verifyPinAndOpen(String password, CustomPwdDialog.Builder passwordBuilder) {
        // Without a network it returns at once, before any progress is shown. The password dialog,
        // already dismissed, stays closed.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }

        showProgress();
        CertSdkManager.verifyPin(this, password, new CertSdkManager.PinVerifyCallback() {
            @Override
            public void onSuccess() {
                hideProgress();
                // The check code stored by showCheckCode travels to TemporaryAuthActivity.
                openTemporaryAuth();
            }

            @Override
            public void onCertLocked() {
                // A locked certificate ends the flow, and the password dialog is not reopened.
                hideProgress();
            }

            @Override
            public void onPinError() {
                hideProgress();
                // A wrong PIN and a general failure both clear the entry and reshow the same
                // dialog, so the user can try again.
                passwordBuilder.clearPassword();
                passwordBuilder.show();
            }

            @Override
            public void onFailure() {
                hideProgress();
                passwordBuilder.clearPassword();
                passwordBuilder.show();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void startFingerprintVerify(AccountInfoBean accountInfo, CustomPwdDialog.Builder passwordBuilder) {
        // Runs before the builder is configured. The listener l and the b subclass set below
        // receive the outcome.
        AccountKeyHelper.resetFingerprint();
        h fingerprintBuilder = g.a();
        fingerprintBuilder.i(getApplication());
        fingerprintBuilder.o("指纹验证");
        fingerprintBuilder.j("请按下指纹");
        fingerprintBuilder.n("取消");
        fingerprintBuilder.m(new FingerprintDialog());
        fingerprintBuilder.l(new l() {
            @Override
            public void c(String result) {
                // The stored password is decrypted with the account key, not with the callback value
                String accountKey = AccountKeyHelper.buildAKey("");
                String password = CryptoUtils.decrypt(AccountKeyHelper.getAdString(accountKey), accountKey);
                // A null or empty decrypted password ends silently: no message appears, and the
                // password dialog stays dismissed.
                if (!TextUtils.isEmpty(password)) {
                    verifyPinAndOpen(password, passwordBuilder);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Errors only toast. onCancel does nothing.
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onCancel() {
            }
        });
        fingerprintBuilder.k(new b() {
            @Override
            protected void b() {
                // This path also reopens the password dialog in fingerprint mode once the user
                // confirms.
                showFingerprintErrorDialog(R.string.tips_finger_change_auth, true, passwordBuilder);
            }
        });
        g fingerprint = fingerprintBuilder.a();
        fingerprint.i(AccountKeyHelper.buildAKey(""));
        fingerprint.j(2, AccountKeyHelper.getAdString(""));
        fingerprint.l(this);
    }


    @Override
    public void showError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
        // In the log-off case, the hospital phone is inserted after the line break of the message.
        // If isCertDelay is "0", a dialog that cannot be dismissed refuses renewal. Otherwise,
        // sign status "1" goes on to fetchCertForUpdate with the progress still shown; each of its
        // callbacks hides it.
        if (logOffPending) {
            hideProgress();
            String message = String.format("请联系医院管理员进行注销账户，\n联系方式：%s", data.getHospitalPhone());
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("注销账户");
            builder.setMessage(message);
            builder.setPositiveButton("知道了", null);
            builder.show();
        } else if ("0".equals(data.getIsCertDelay())) {
            hideProgress();
            CommonDialog.Builder builder2 = new CommonDialog.Builder(this);
            builder2.setTitle("提示");
            builder2.setMessage("暂不允许证书延期，请联系单位管理员处理");
            builder2.setPositiveButton("知道了", null);
            builder2.setCancelable(false);
            builder2.setCanceledOnTouchOutside(false);
            builder2.show();
        } else {
            AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
            if (accountInfo == null) {
                hideProgress();
            } else if ("1".equals(accountInfo.getSignStatus())) {
                fetchCertForUpdate();
            } else {
                hideProgress();
                showSignatureRequiredDialog();
            }
        }
    }

    @Override
    public void onHospitalsFinished() {
        hideProgress();
    }

    public void showProgress() {
        showKProHud();
    }

    @Override
    public void onMessage(String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    public void showEmpty() {
        // This presenter callback ends the session locally and returns to the login screen.
        logoutAndRedirect();
    }

    public void hideProgress() {
        hideKProHud();
    }

    @Override
    public void showCheckCode(CheckCodeBean.DataDTO dataToken) {
        // Stored before the dialog opens, so that a later successful PIN check can forward it.
        checkCode = dataToken.getCheckCode();
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        showPasswordDialog(accountInfo);
    }


    @Override
    public void initView() {
        // Reads versionText and temporaryAuthLayout, so bindViews must already have run. The
        // progress is hidden again at the end of this synchronous setup.
        showProgress();
        String version = AccountUtils.getVersionName(HandSignApplication.getInstance().getApplicationContext());
        versionText.setText(String.format("版本 %s", version));
        // Temporary auth is only visible when the server config id is 1
        if (PreferenceHelper.getInstance().getServerConfig() != null) {
            // With no server config, the row is shown as well. For example, id 2 hides it, while a
            // missing config or id 1 shows it.
            temporaryAuthLayout.setVisibility(PreferenceHelper.getInstance().getServerConfig().getId() == 1 ? View.VISIBLE : View.GONE);
        } else {
            temporaryAuthLayout.setVisibility(View.VISIBLE);
        }
        // Each presenter gets this activity as its view. onStateRestored creates new ones,
        // replacing these.
        hospitalPresenter = new HospitalPresenter(this);
        checkCodePresenter = new CheckCodePresenter(this);
        logoutPresenter = new LogoutPresenter(this);
        loginPresenter = new LoginPresenter(this);
        hideProgress();
    }

    @Override
    public void initData() {
        // Views are bound before listeners, because bindListeners dereferences the fields.
        bindViews();
        bindListeners();

    }

    @Override
    public void onLoginFinished() {
    }

    @Override
    public void onLoginFailed(String message) {
        // Hides the progress that startTemporaryAuth showed before logging in.
        hideProgress();
        ToastUtils.show(message);
    }

    @Override
    public void showHospitalInfoError(String message) {
        hideProgress();
        showToast(message);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Each branch is gated by ClickUtils.isClickAllowed(), so a blocked click is dropped. The
        // help and release-notes rows pass a title with the URL; the protocol row passes only the
        // URL.
        switch (v.getId()) {
            case R.id.rlAbout:
                if (ClickUtils.isClickAllowed()) {
                    startPage(AboutActivity.class, null);
                }
                break;
            case R.id.rlHelp:
                if (ClickUtils.isClickAllowed()) {
                    Bundle b = new Bundle();
                    b.putString("msgUrl", AppConfig.helpUrl);
                    b.putString("msg_title", "使用帮助");
                    startPage(DealActivityTwo.class, b);
                }
                break;
            case R.id.rlLogOff:
                if (ClickUtils.isClickAllowed()) {
                    // showHospitalInfo handles the result. Because logOffPending is set, it shows
                    // the administrator contact.
                    showProgress();
                    AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                    if (accountInfo == null) {
                        hideProgress();
                        break;
                    }
                    logOffPending = true;
                    hospitalPresenter.loadHospitalInfo(accountInfo.getHospitalId());
                }
                break;
            case R.id.rlLoginAuth:
                if (ClickUtils.isClickAllowed()) {
                    startPage(LoginAuthSettingActivity.class, null);
                }
                break;
            case R.id.rlMsgTip:
                if (ClickUtils.isClickAllowed()) {
                    startPage(MsgSettingActivity.class, null);
                }
                break;
            case R.id.rlProtocolUser:
                if (ClickUtils.isClickAllowed()) {//检查连续点击
                    Bundle b = new Bundle();
                    b.putString("msgUrl", AppConfig.userAgreementUrl);
                    startPage(DealActivityTwo.class, b);
                }
                break;
            case R.id.rlReleaseNotes:
                if (ClickUtils.isClickAllowed()) {
                    Bundle b = new Bundle();
                    b.putString("msgUrl", AppConfig.versionDescriptionUrl);
                    b.putString("msg_title", "版本说明");
                    startPage(DealActivityTwo.class, b);
                }
                break;
            case R.id.rlTemporaryAuth:
                if (ClickUtils.isClickAllowed()) {
                    startTemporaryAuth();
                }
                break;
            case R.id.tvExitLogin:
                if (ClickUtils.isClickAllowed()) {
                    // onLogoutFinished hides the progress, and showEmpty redirects to login.
                    showProgress();
                    logoutPresenter.logout();
                }
                break;
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showCheckCodeError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    @Override
    public void onCheckCodeFinished() {

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLogoutFinished() {
        // Ends the progress shown by the logout row.
        hideProgress();
    }

    @Override
    public void showHospitalsError(String errMsg) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    protected void onStateRestored() {
        // Repeats initView's setup, without the progress HUD, after binding views and listeners
        // again. The listenersBound guard skips the second binding when it is already set.
        bindViews();
        bindListeners();

        String version = AccountUtils.getVersionName(HandSignApplication.getInstance().getApplicationContext());
        versionText.setText(String.format("版本 %s", version));
        // Temporary auth is only visible when the server config id is 1
        if (PreferenceHelper.getInstance().getServerConfig() != null) {
            temporaryAuthLayout.setVisibility(PreferenceHelper.getInstance().getServerConfig().getId() == 1 ? View.VISIBLE : View.GONE);
        } else {
            temporaryAuthLayout.setVisibility(View.VISIBLE);
        }
        hospitalPresenter = new HospitalPresenter(this);
        checkCodePresenter = new CheckCodePresenter(this);
        logoutPresenter = new LogoutPresenter(this);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> hospitals) {

    }



}
