/*
 * Resets the login password for the phone number and hospital id passed in as intent extras.
 * Requesting an SMS code starts a 60-second countdown on the get-code text and calls the account
 * presenter. Submitting checks the code, the password format and the confirmation before the sign
 * presenter sends them with type "2". Results come back through the ResultView, ConfirmView and
 * ActionView callbacks: onPasswordReset starts a logout, and showEmpty clears the stored session
 * and shows a non-cancellable dialog leading back to the login screen.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.contract.ActionView;
import com.talreno.akai.handsigntreasure.mvp.contract.ConfirmView;
import com.talreno.akai.handsigntreasure.mvp.contract.ResultView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LogoutPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CodeCountDownTimer;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;

/**
 * <pre>
 *     desc   : 重置登录密码
 * </pre>
 */
public class ResetLoginPasswordActivity extends BaseActivity implements View.OnClickListener,
        ResultView, ConfirmView, ActionView {

    private AccountPresenter accountPresenter;
    private LogoutPresenter logoutPresenter;
    private SignPresenter signPresenter;

    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private EditText checkNumEditText;
    private AppCompatTextView getCodeText;

    /**
     * Both are read once in initData from the launching intent and stay null if the extra is
     * absent.
     */
    private String conPhone;
    private String conHospitalId;

    private void onBackClicked(View v) {
        finish();
    }

    private void navigateToLogin(View v) {
        Intent intent = new Intent(context, LoginThirdActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing LoginThirdActivity forward, finishing the
        // activities above it, and hands it this intent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_loin_pwd;
    }

    @Override
    public void initView() {
        // Each presenter gets this activity as its view, so their results arrive through the
        // callback methods below.
        accountPresenter = new AccountPresenter(this);
        signPresenter = new SignPresenter(this);
        logoutPresenter = new LogoutPresenter(this);
    }

    @Override
    public void initData() {
        ((AppTitleBar) findViewById(R.id.app_title_bar)).getBack().setOnClickListener(v -> onBackClicked(v));

        conPhone = getIntent().getStringExtra("conPhone");
        conHospitalId = getIntent().getStringExtra("conHospitalId");

        AppCompatButton submitButton = findViewById(R.id.actionSubmit);
        passwordEditText = findViewById(R.id.etLoginPassword);
        confirmPasswordEditText = findViewById(R.id.etLoginPasswordConfirm);
        checkNumEditText = findViewById(R.id.etCheckNum);
        getCodeText = findViewById(R.id.getCheckNum);

        TextView phoneInputHintText = findViewById(R.id.tvPhoneShow);
        // The phone number is shown through AccountUtils.formatPhone rather than as it was passed
        // in.
        phoneInputHintText.setText(String.format("验证码将发送至%s的手机号",
                AccountUtils.formatPhone(conPhone)));

        submitButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
    }

    private void onSendCodeClicked() {
        // Returning here happens before any progress or countdown starts, so nothing needs to be
        // undone.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        sendVerificationCode(conPhone);
    }

    private void submitPassword() {
        // Checks run in this order and stop at the first failure with a toast: empty code, invalid
        // password format, confirmation mismatch; e.g. an empty code is reported even if the two
        // password fields also differ.
        String checkNum = AccountUtils.getText(checkNumEditText);
        if (TextUtils.isEmpty(checkNum)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        String password = AccountUtils.getText(passwordEditText);
        if (!AccountUtils.isPasswordValid(password)) {
            ToastUtils.show("密码格式不正确");
            return;
        }
        String confirmPassword = AccountUtils.getText(confirmPasswordEditText);
        if (!password.equals(confirmPassword)) {
            ToastUtils.show("两次输入不一致");
            return;
        }
        // 点击提交
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        // The progress HUD shown here is hidden through onRequestFinished, showResetPasswordError or
        // onSendCodeFinished.
        showProgress();
        // Passes the same "2" literal that sendVerificationCode passes to verifyAccount.
        signPresenter.signDocument(conHospitalId, conPhone, checkNum, "2", password);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getCheckNum) {
            onSendCodeClicked();
        } else if (v.getId() == R.id.actionSubmit) {
            // The keyboard is hidden before validation, so it closes whether or not a toast
            // follows.
            hideSoftKeyboard();
            submitPassword();
        }
    }

    private void sendVerificationCode(String conPhone) {
        // 验证码倒计时
        CodeCountDownTimer timer = new CodeCountDownTimer(getCodeText, 60000L, 1000L);
        timer.start();
        // 请求数据
        showProgress();
        // The progress shown here is hidden in onSendCodeFinished; showSendCodeError only shows a
        // toast.
        accountPresenter.verifyAccount(conPhone, "2", conHospitalId);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showSendCodeError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showResetPasswordError(String message) {
        ToastUtils.show(message);
        hideProgress();
    }

    @Override
    public void onSendCodeFinished() {
        hideProgress();
    }

    @Override
    public void onLogoutFinished() {
    }

    @Override
    public void onRequestFinished() {
        hideProgress();
    }

    public void showProgress() {
        showKProHud();
    }

    public void hideProgress() {
        hideKProHud();
    }


    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码发送，请注意查收！");
    }

    @Override
    public void onPasswordReset() {
        // Only starts the logout; the stored session is cleared separately in showEmpty.
        logoutPresenter.logout();
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void showEmpty() {
        // 提示修改密码成功
        PreferenceHelper.getInstance().clearSession();
        // The session is cleared before the dialog is built, so the stored login is gone even if
        // the button is never tapped; the dialog cannot be cancelled, leaving 去登录 as its only
        // action.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage("密码设置成功，请重新登录");
        builder.setPositiveButton("去登录", (view) -> navigateToLogin(view));
        builder.show();
    }

    @Override
    public void onCodeVerified() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onMessage(String message) {
        // Uses the base class's hideProgressHud, not hideProgress, and then lets the base class
        // show the conflict dialog with the message.
        hideProgressHud();
        showLoginConflictDialog(message);
    }

}
