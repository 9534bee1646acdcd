/*
 * Changes the signing PIN held by the certificate SDK. Submit validates the three fields, keeps
 * the old and new values in fields and then re-runs a login with the stored account.
 * onLoginSuccess saves the refreshed account and only then calls CertSdkManager.modifyPin with the
 * kept values. A successful change also re-encrypts the locally kept copy when AccountKeyHelper
 * reports one exists, and then closes the page.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

/**
 * 修改签名密码页
 *
 */

public class ChangeSignPasswordActivity extends BaseActivity implements View.OnClickListener , LoginView {

    private EditText etOldPassword;
    private EditText etPassword;
    private EditText etPasswordConfirm;

    private LoginPresenter presenter;

    /**
     * Written by validateAndSubmit and read by onLoginSuccess after the asynchronous login; a
     * second submit before the login returns overwrites them.
     */
    private String oldPassword;
    private String newPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_change_sign_password;
    }

    @Override
    public void initView() {
        presenter = new LoginPresenter(this);

    }

    @Override
    public void initData() {
        AppTitleBar titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(v -> onBackClicked(v));

        etOldPassword = findViewById(R.id.etOldPassword);

        etPassword = findViewById(R.id.etPassword);

        etPasswordConfirm = findViewById(R.id.etPasswordConfirm);

        Button actionSubmit = findViewById(R.id.actionSubmit);
        actionSubmit.setOnClickListener(this);

    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.actionSubmit){
            //提交修改密码请求
            if(ClickUtils.canClick()){
                hideSoftKeyboard();
                validateAndSubmit();
            }
        }
    }

    private void validateAndSubmit(){
        oldPassword = AccountUtils.getText(etOldPassword);

        newPassword = AccountUtils.getText(etPassword);
        String passwordRepeat = AccountUtils.getText(etPasswordConfirm);


        // An empty old PIN stops here; its format is not checked locally and is left to the SDK.
        if(AccountUtils.isEmpty(etOldPassword)){
            etOldPassword.requestFocus();
            ToastUtils.show("请输入旧密码");
            return;
        }


        if(!AccountUtils.isValidPin(newPassword)){
            etPassword.requestFocus();
            ToastUtils.show("PIN码为6位数字");
        }


        // The request goes out only when both entries pass isValidPin and are equal. Each failure
        // focuses the field that needs correcting.
        if(AccountUtils.isValidPin(newPassword)){
            if(AccountUtils.isValidPin(passwordRepeat)){
                if(newPassword.equals(passwordRepeat)){
                    //验证通过，请求更新密码
                    requestChangePassword();
                }else {
                    etPasswordConfirm.requestFocus();
                    ToastUtils.show("两次输入不一致");
                }
            }else {
                etPasswordConfirm.requestFocus();
                ToastUtils.show("PIN码为6位数字");
            }
        }else {
            etPassword.requestFocus();
            ToastUtils.show("PIN码为6位数字");
        }
    }

    private void requestChangePassword(){
        AccountInfoBean aib = PreferenceHelper.getInstance().getAccountInfo();
        // Without a stored account no request is sent and no message is shown.
        if (aib == null) return;
        showProgress();
        presenter.login(aib.getHospitalId(),aib.getLoginName());
    }

    private void changeSignPassword(String oldPwd, String newPwd) {
        CertSdkManager certSdkManager = CertSdkManager.getInstance();
        // The old PIN is checked by the SDK during this call, not earlier.
        certSdkManager.modifyPin(this, oldPwd, newPwd, new CertSdkManager.PinModifyCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show("签名密码修改成功");
                //更新本地签名密钥
                if (AccountKeyHelper.getAFlag("")) {
                    String key = AccountKeyHelper.buildAKey("");
                    AccountKeyHelper.setAdString(key, CryptoUtils.encrypt(newPwd, key));
                }
                finish();
            }

            @Override
            public void onFailure() {
                ToastUtils.show("签名密码修改失败");
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure: the SDK is re-initialised and the HUD
                // opened in requestChangePassword is closed.
                certSdkManager.init();
                hideProgress();
            }
        });
    }

    public void showProgress() {
        showKProHud();
    }

    public void hideProgress() {
        hideKProHud();
    }

    /**
     * Left empty so the HUD stays up through modifyPin; it closes in onFinish, in the null-data
     * branch or in onLoginFailed.
     */
    @Override
    public void onLoginFinished() {

    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        AccountInfoBean accountInfo = loginBean.getData();
        if(null != accountInfo) {
            //保存到本地
            AccountUtils.saveAccount(this, accountInfo);

            changeSignPassword(oldPassword, newPassword);

        } else {
            // No PIN change is attempted when the login returns no account.
            hideProgress();
            ToastUtils.show("签名密码修改失败");
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        hideProgress();
        ToastUtils.show(msg);
    }

    @Override
    public void onMessage(String message) {
        hideProgress();
        showLoginConflictDialog(message);
    }
}
