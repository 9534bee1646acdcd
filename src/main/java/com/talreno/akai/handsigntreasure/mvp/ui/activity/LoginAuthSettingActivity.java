/*
 * Lets the user turn fingerprint login and fingerprint sign authorization on or off. The two
 * switches mirror flags kept in AccountKeyHelper, and the two buttons do the work. The login
 * button either confirms clearing its flag or checks fingerprint support and runs a prompt whose
 * success stores the flag. The sign button either confirms clearing its flag or logs in again
 * through LoginPresenter, after which checkSign decides between fetching the certificate, offering
 * a certificate application, or asking for a signature. A usable certificate leads on to
 * OpenSignAuthPreActivity.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserBeanLogin;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;

import java.util.List;

/**
 * Implements both LoginView and HospitalView, so both presenters created in initView report back
 * into this activity's own callbacks.
 */
public class LoginAuthSettingActivity extends BaseActivity implements View.OnClickListener, LoginView, HospitalView {
    private AppTitleBar mAppTitleBar;
    /**
     * mSwitch shows the login flag and mSwitch2 the sign-auth flag. Neither gets a listener here,
     * so they change only through setChecked calls, and user clicks arrive through mButton and
     * mButton2.
     */
    private Switch mSwitch;
    private Button mButton;
    private Switch mSwitch2;
    private Button mButton2;

    /**
     * loginPresenter answers through onLoginSuccess, onLoginFailed and onLoginFinished, and
     * hospitalPresenter answers through showHospitalInfo.
     */
    private LoginPresenter loginPresenter;
    private HospitalPresenter hospitalPresenter;

    /**
     * 检查签名证书
     */
    private void checkSign(AccountInfoBean data) {
        // Only signStatus "1" with grantStatus "1" goes on to fetch the certificate. Grant "2"
        // gets the out-of-time message, and any other grant value gets the apply-first message.
        // Every branch clears the progress shown in startAuth: showApplyCertDialog(int) and the verifyCert
        // callbacks hide it themselves.
        if ("1".equals(data.getSignStatus())) {
            if ("1".equals(data.getGrantStatus())) {
                verifyCert(data);
            } else if ("2".equals(data.getGrantStatus())) {
                showApplyCertDialog(R.string.tips_cert_out_time);
            } else {
                showApplyCertDialog(R.string.tips_use_after_applying_for_a_certificate);
            }
        } else {
            hideProgress();
            showSignatureRequiredDialog();
        }
    }

    /**
     * If no account is stored, this does nothing and shows no progress. Otherwise the progress
     * stays up until onLoginFailed, onLoginFinished or a checkSign branch hides it.
     */
    private void startAuth() {
        AccountInfoBean data = PreferenceHelper.getInstance().getAccountInfo();
        if (data == null) return;
        showProgress();
        loginPresenter.login(data.getHospitalId(), data.getLoginName());
    }

    //验证签名证书 是否可用
    private void verifyCert(AccountInfoBean data) {
        //验证证书是否可用
        CertSdkManager.fetchCert(LoginAuthSettingActivity.this, new CertSdkManager.CertFetchCallback() {
            // Each outcome first hides the progress left running from startAuth. Success goes on
            // to checkFingerSupport(2), while a locked certificate or any error other than "4004"
            // falls back to the apply prompt in showDialog.
            @Override
            public void onSuccess(CertSdkManager.CertInfo card) {
                hideProgress();
                checkFingerSupport(2);
            }

            @Override
            public void onLocked() {
                hideProgress();
                showDialog();
            }

            @Override
            public void onError(String retCode) {
                hideProgress();
                // retCode "4004" gets the same out-of-time message that checkSign shows for grant
                // status "2".
                if ("4004".equals(retCode)) {
                    showApplyCertDialog(R.string.tips_cert_out_time);
                } else {
                    showDialog();
                }
            }
        });
    }

    /**
     * A successful fetch or error "4004" opens UpdateCertTimeOutActivity, and a locked certificate
     * or any other error opens UpdateCertActivity. Callers leave the progress showing before this
     * runs, and every callback hides it.
     */
    private void changeUpdateCertStatus() {
        //检查证书状态
        CertSdkManager.fetchCert(LoginAuthSettingActivity.this, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo card) {
                hideProgress();
                startPage(UpdateCertTimeOutActivity.class, null);
            }

            @Override
            public void onLocked() {
                hideProgress();
                startPage(UpdateCertActivity.class, null);
            }

            @Override
            public void onError(String retCode) {
                hideProgress();
                if ("4004".equals(retCode)) {
                    startPage(UpdateCertTimeOutActivity.class, null);
                } else {
                    startPage(UpdateCertActivity.class, null);
                }
            }
        });
    }

    /**
     * Copies loginName, hospitalId and userId from the stored account into a UserBeanLogin and
     * returns it as JSON. showFingerprintDialog passes this string together with 1 to
     * strongBoxTest.j.
     */
    private String buildLoginParams() {
        AccountInfoBean data = PreferenceHelper.getInstance().getAccountInfo();
        UserBeanLogin user = new UserBeanLogin();
        user.setLoginName(data.getLoginName());
        user.setHospitalId(data.getHospitalId());
        user.setUserId(data.getUserId());

        return JsonUtils.toJson(user);
    }

    /**
     * Request code 20092 is the one onActivityResult checks, so returning from this settings
     * screen runs checkStoragePermission again.
     */
    private void settingPermission(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        startActivityForResult(intent, 20092);
    }

    /**
     * Shown when the certificate fetch is locked or fails. The positive button rereads the stored
     * account when pressed, and a null account makes it do nothing.
     */
    private void showDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessageRes(R.string.tips_use_after_applying_for_a_certificate);
        builder.setPositiveButton("立即申请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountInfoBean data = PreferenceHelper.getInstance().getAccountInfo();
                if (data == null) return;
                if ("1".equals(data.getSignStatus())) startPage(UpdateCertActivity.class, null);
                else showSignatureRequiredDialog();
            }
        });
        builder.setNegativeButton("稍后处理", null);
        builder.show();
    }

    /**
     * Hides the progress itself, which is why checkSign can call it without calling hideProgress
     * first. The dialog ignores back presses and outside touches, so the user must press one of
     * its buttons.
     */
    private void showApplyCertDialog(int msgId) {
        hideProgress();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("提示");
        builder.setMessageRes(msgId);
        builder.setPositiveButton("立即申请", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyCertStatus();
            }
        });
        builder.setNegativeButton("稍后处理", null);
        builder.show();
    }

    /**
     * Grant "2" asks hospitalPresenter for the hospital info and continues in showHospitalInfo,
     * which also makes the signature check. Grant "1" with signStatus "1" checks the certificate
     * through changeUpdateCertStatus, and any other grant opens UpdateCertActivity directly. In
     * those last two routes, a signStatus other than "1" ends in the signature-required dialog.
     */
    private void applyCertStatus() {
        AccountInfoBean data = PreferenceHelper.getInstance().getAccountInfo();
        if (data == null) return;
        if ("2".equals(data.getGrantStatus())) {//过期
            showProgress();
            hospitalPresenter.loadHospitalInfo(data.getHospitalId());
        } else if ("1".equals(data.getGrantStatus())) {
            if ("1".equals(data.getSignStatus())) {
                showProgress();
                changeUpdateCertStatus();
            } else showSignatureRequiredDialog();
        } else {
            if ("1".equals(data.getSignStatus())) startPage(UpdateCertActivity.class, null);
            else showSignatureRequiredDialog();
        }
    }

    private void showFingerTips(int msgId) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessageRes(msgId);
        builder.setPositiveButton("知道了", null);
        builder.show();
    }

    /**
     * The switch is unchecked only after the flag has been cleared in the positive button. Cancel
     * changes nothing.
     */
    private void confirmLoginAuth() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确认关闭指纹登录");
        builder.setCanceledOnTouchOutside(false);
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountKeyHelper.setLFlag("", false);
                mSwitch.setChecked(false);
                ToastUtils.show("已关闭指纹登录");
            }
        });
        builder.show();
    }

    /**
     * Same pattern as confirmLoginAuth, applied to the sign-auth flag and mSwitch2.
     */
    private void confirmSignAuth() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确认关闭指纹认证");
        builder.setCanceledOnTouchOutside(false);
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountKeyHelper.setAFlag("", false);
                mSwitch2.setChecked(false);
                ToastUtils.show("已关闭指纹认证");
            }
        });
        builder.show();
    }

    private void authentication() {
        checkFingerSupport(1);
    }

    // type 1: 开启指纹登录  type 2: 进入签名认证开通页
    private void checkFingerSupport(int type) {
        //检测当前手机指纹支持
        switch (g.b(LoginAuthSettingActivity.this)) {
            // Either of the two unsupported states only shows a tip, whatever the type. States not
            // listed fall to the default case and do nothing.
            case DEVICE_UNSUPPORTED:
                showFingerTips(R.string.tips_finger_device_unsupported);
                break;
            case SUPPORT_WITHOUT_DATA:
                showFingerTips(R.string.tips_finger_support_without_data);
                break;
            case SUPPORT:
                if (type == 1) {
                    showFingerprintDialog();
                    break;
                }
                // When supported, a type other than 1 or 2 does nothing. Type 2 passes
                // AppConfig.SIGN_AUTH_MSG_URL under the key "msgUrl".
                if (type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msgUrl", AppConfig.SIGN_AUTH_MSG_URL);
                    startPage(OpenSignAuthPreActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    private void showFingerprintDialog() {
        // Runs on every entry, including the rerun from the b() override below.
        AccountKeyHelper.resetFingerprint();
        h builder = g.a();
        builder.i(getApplication());
        builder.o("指纹验证");
        builder.j("请按下指纹");
        builder.n("取消");
        builder.m(new FingerprintDialog());
        // In c(s), the flag and s are stored before the switch is checked, so the UI only shows
        // state that has already been saved. onCancel leaves everything unchanged.
        builder.l(new l() {
            @Override
            public void c(String s) {
                AccountKeyHelper.setLFlag("", true);
                AccountKeyHelper.setLdString("", s);
                g.h(LoginAuthSettingActivity.this, AccountKeyHelper.buildLKey(""));
                mSwitch.setChecked(true);
                // The success and error toasts are posted 50 ms later through a Handler created on
                // the calling thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("已开启指纹登录");
                    }
                }, 50);
            }

            @Override
            public void onError(String msg) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(msg);
                    }
                }, 50);
            }

            @Override
            public void onCancel() {

            }
        });
        // The b() override calls g.m with the same buildLKey("") key and then calls
        // showFingerprintDialog again, which resets and builds a new prompt.
        builder.k(new b() {
            @Override
            protected void b() {
                g.m(LoginAuthSettingActivity.this, AccountKeyHelper.buildLKey(""));
                showFingerprintDialog();
            }
        });
        g strongBoxTest = builder.a();
        // This key string is the same one passed in c(s) and in b().
        String key = AccountKeyHelper.buildLKey("");
        strongBoxTest.i(key);
        strongBoxTest.j(1, buildLoginParams());
        strongBoxTest.l(LoginAuthSettingActivity.this);
    }

    protected void checkStoragePermission() {
        // On API 30 (VERSION_CODES.R) and later without all-files access, it hides the progress
        // and shows a dialog that cannot be cancelled. Otherwise it performs the same guarded
        // sign-button action as onClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            hideProgress();
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.cancel())
                    .setPositiveButton("去设置", (dialog1, which) -> {
                        settingPermission(dialog1, which);
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The button colors are set after show(), because AlertDialog.getButton returns null
            // until the dialog has been shown.
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(Color.BLACK);
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(Color.BLACK);
        } else {
            if (!ClickUtils.isValidClick()) return;
            if (mSwitch2.isChecked()) confirmSignAuth();
            else startAuth();
        }
    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> data) {

    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
        //校验单位证书延期设置
        if ("0".equals(data.getIsCertDelay())) {//0:不允许
            hideProgress();
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("暂不允许证书延期，请联系单位管理员处理");
            builder.setPositiveButton("知道了", null);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        } else {
            AccountInfoBean signInfo = PreferenceHelper.getInstance().getAccountInfo();
            if (signInfo == null) {
                hideProgress();
                return;
            }
            if ("1".equals(signInfo.getSignStatus())) {
                changeUpdateCertStatus();
            } else {
                hideProgress();
                showSignatureRequiredDialog();
            }
        }
    }

    public void showProgress() {
        showKProHud();
    }

    public void hideProgress() {
        hideKProHud();
    }

    @Override
    public void onMessage(String data) {
        showLoginConflictDialog(data);
    }

    @Override
    public void onLoginFinished() {
        hideProgress();
    }

    @Override
    public void onLoginSuccess(LoginBean data) {
        // The returned account is saved before checkSign runs, so the statuses checked are the
        // ones just returned. A null payload skips both steps.
        AccountInfoBean info = data.getData();
        if (info == null) return;
        AccountUtils.saveAccountInfo(LoginAuthSettingActivity.this, info);//储存用户信息
        checkSign(info);
    }

    @Override
    public void onLoginFailed(String data) {
        hideProgress();
        ToastUtils.show(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_auth_setting;
    }

    @Override
    public void initView() {
        loginPresenter = new LoginPresenter(this);
        hospitalPresenter = new HospitalPresenter(this);
    }

    @Override
    public void initData() {
        mAppTitleBar = findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSwitch = findViewById(R.id.swLoginAuth);
        mButton = findViewById(R.id.btnLoginAuth);
        mSwitch2 = findViewById(R.id.swSignAuth);
        mButton2 = findViewById(R.id.btnSignAuth);

        mButton.setOnClickListener(this);
        mButton2.setOnClickListener(this);

        // The switches start from the stored flags, read with the same "" argument that this file
        // uses when it writes them.
        mSwitch.setChecked(AccountKeyHelper.getLFlag(""));
        mSwitch2.setChecked(AccountKeyHelper.getAFlag(""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 20092 is handled. The result code is ignored, and the permission is
        // read again instead.
        if (requestCode == 20092) checkStoragePermission();
    }

    @Override
    public void onHospitalsFinished() {

    }

    @Override
    public void showHospitalsError(String msg) {

    }

    @Override
    public void showHospitalInfoError(String msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLoginAuth:
                // Each button returns early when ClickUtils.isValidClick() is false. A checked
                // switch leads to the off-confirmation, and an unchecked one starts the enable
                // flow.
                if (!ClickUtils.isValidClick()) return;
                if (mSwitch.isChecked()) confirmLoginAuth();
                else authentication();
                break;
            case R.id.btnSignAuth:
                if (!ClickUtils.isValidClick()) return;
                if (mSwitch2.isChecked()) confirmSignAuth();
                else startAuth();
                break;
        }
    }

    @Override
    public void refresh(MyBean data) {
        // Only this event content is handled. It checks mSwitch2 without writing the flag here,
        // then shows the toast 300 ms later.
        if ("event_flag_change_auth_setting".equals(data.getContent())) {
            mSwitch2.setChecked(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("已开启指纹认证");
                }
            }, 300);
        }
    }
}
