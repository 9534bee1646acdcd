/*
 * Offers two rows: one resets the login password and one changes the signing certificate password.
 * Either row, if ClickUtils allows the click, records requestType and asks LoginPresenter to log
 * in again with the stored hospital id and login name. onLoginSuccess saves the returned account
 * and branches on requestType. A value of 1 opens ResetLoginPasswordActivity with the phone and
 * hospital id. A value of 2 checks the grant status and, for "1", fetches the certificate through
 * CertSdkManager before opening ChangeSignPasswordActivity. A storage-permission check, with its
 * result handler, leads to the same certificate step.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briralia.handSignTreasure.R;
import com.seldebex.hnxacasdk.ClientSDKBase;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PwdManagementActivity extends BaseActivity implements View.OnClickListener, LoginView {
    private AppTitleBar titleBar;
    private RelativeLayout resetLoginPwdLayout, resetSignPwdLayout;
    private ClientSDKBase sdkClient;
    private LoginPresenter pwdPresenter;
    /**
     * 1 for a login-password reset and 2 for a signing-password change; set just before the login
     * call and read in onLoginSuccess, so a second click before the reply arrives overwrites it.
     */
    private int requestType;
    /**
     * Permissions still missing at the last checkPermissionsAndProceed call; cleared at the start
     * of each call.
     */
    protected List<String> pendingPermissions = new ArrayList<>();

    private void handleGrantStatus(AccountInfoBean accountInfoBean) {
        // Grant status is compared as a string; values other than "0", "1" and "2" fall through
        // with no message.
        switch (accountInfoBean.getGrantStatus()) {
            case "1":
                verifySignCertAndChange(accountInfoBean);
                break;
            case "0":
                ToastUtils.show("暂无证书");
                break;
            case "2":
                ToastUtils.show("证书已过期，请先延期");
                break;
        }
    }

    private void requestLoginPwdReset() {
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        // With no stored account, nothing is shown and no request is sent.
        if (accountInfoBean == null) return;
        showLoading();
        requestType = 1;
        pwdPresenter.login(accountInfoBean.getHospitalId(), accountInfoBean.getLoginName());
    }

    private void requestSignPwdReset() {
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfoBean == null) return;
        showLoading();
        requestType = 2;
        pwdPresenter.login(accountInfoBean.getHospitalId(), accountInfoBean.getLoginName());
    }

    private void verifySignCertAndChange(AccountInfoBean accountInfoBean) {
        showKProHud();
        // Only a successful fetch moves on to ChangeSignPasswordActivity; a locked certificate and
        // any error both show the same "no certificate" toast.
        CertSdkManager.fetchCert(this, new CertSdkManager.CertFetchCallback() {
            @Override public void onSuccess(CertSdkManager.CertInfo info) {
                hideKProHud();
                startPage(ChangeSignPasswordActivity.class, null);
            }
            @Override public void onLocked() {
                hideKProHud();
                ToastUtils.show("暂无证书");
            }
            @Override public void onError(String msg) {
                hideKProHud();
                ToastUtils.show("暂无证书");
            }
        });
    }

    private void gotoResetLoginPassword() {
        // No null check here; this is reached only from onLoginSuccess after a non-null account
        // came back.
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        Bundle bundle = new Bundle();
        bundle.putString("conPhone", accountInfoBean.getUserPhone());
        bundle.putString("conHospitalId", accountInfoBean.getHospitalId());
        startPage(ResetLoginPasswordActivity.class, bundle);
    }

    protected void checkPermissionsAndProceed() {
        String[] legacyPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] tiramisuPermissions = {Manifest.permission.READ_MEDIA_IMAGES};
        pendingPermissions.clear();
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; older versions ask for read
        // and write external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (int i = 0; i < tiramisuPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, tiramisuPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(tiramisuPermissions[i]);
                }
            }
        } else {
            for (int i = 0; i < legacyPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(context, legacyPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(legacyPermissions[i]);
                }
            }
        }
        if (!pendingPermissions.isEmpty()) {
            // Request code 1 is matched in onRequestPermissionsResult, which resumes the flow once
            // everything is granted.
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 1);
        } else {
            // Example: on Android 12 with both storage permissions already granted, the list stays
            // empty and the certificate step runs at once.
            AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
            verifySignCertAndChange(accountInfoBean);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_pwd_management;
    }

    public void showLoading() {
        showKProHud();
    }

    public void hideLoading() {
        hideKProHud();
    }

    /**
     * Messages from the presenter are shown through the base class's login-conflict dialog.
     */
    @Override
    public void onMessage(String message) {
        showLoginConflictDialog(message);
    }

    @Override
    public void initView() {
        pwdPresenter = new LoginPresenter(this);
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resetLoginPwdLayout = findViewById(R.id.rlResetLoinPwd);
        resetSignPwdLayout = findViewById(R.id.rlResetSignPwd);
        resetLoginPwdLayout.setOnClickListener(this);
        resetSignPwdLayout.setOnClickListener(this);
    }

    @Override
    public void onLoginFinished() {
        // Hides the loading HUD that showLoading put up before the login call.
        hideLoading();
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // A reply without data saves nothing and leads to no follow-up screen.
        AccountInfoBean accountInfoBean = loginBean.getData();
        if (accountInfoBean != null) {
            AccountUtils.saveAccount(this, accountInfoBean);
            // requestType picks the follow-up, since the same login call serves both rows.
            if (requestType == 2) {
                handleGrantStatus(accountInfoBean);
            } else if (requestType == 1) {
                gotoResetLoginPassword();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlResetLoinPwd:
                // Each row acts only when isClickAllowed() returns true.
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                requestLoginPwdReset();
                break;
            case R.id.rlResetSignPwd:
                if (!ClickUtils.isClickAllowed()) {
                    return;
                }
                requestSignPwdReset();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sdkClient is released only when it has been set.
        if (sdkClient != null) {
            sdkClient.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, such as from an interrupted request, ends the flow without a
            // message.
            if (grantResults.length == 0) return;
            for (int result : grantResults) {
                // A single denial also ends the flow silently.
                if (result != PackageManager.PERMISSION_GRANTED) return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only the first requested permission is inspected. Example: on Android 13 the
                // request holds READ_MEDIA_IMAGES, which matches, so the certificate step runs;
                // any other first entry restarts the check.
                if (permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES) || permissions[0].equals(Manifest.permission.READ_MEDIA_AUDIO) || permissions[0].equals(Manifest.permission.READ_MEDIA_VIDEO)) {
                    AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
                    verifySignCertAndChange(accountInfoBean);
                } else {
                    checkPermissionsAndProceed();
                }
            } else {
                if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
                    verifySignCertAndChange(accountInfoBean);
                } else {
                    checkPermissionsAndProceed();
                }
            }

        }
    }

    @Override
    public void onLoginFailed(String errCode) {
        // errCode is shown to the user as the toast text.
        hideLoading();
        ToastUtils.show(errCode);
    }
}
