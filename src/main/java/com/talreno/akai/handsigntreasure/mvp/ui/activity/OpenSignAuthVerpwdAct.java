/*
 * Verifies the certificate PIN and then runs a fingerprint step. Digits come only from the custom
 * keyboard, since the password field is disabled. When the field is full, verifyCertPassword
 * checks the PIN through CertSdkManager. On success, the result of g.b(this) either shows a tip
 * dialog or opens showFingerprintDialog. That dialog's success callback stores the PIN, encrypted
 * with a key from AccountKeyHelper.buildAKey(""), sets the account flag, posts an event and closes
 * the screen. The hardware back key is consumed, so only the title-bar back button or a completed
 * setup closes the screen.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomerKeyboard;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import org.greenrobot.eventbus.EventBus;

public class OpenSignAuthVerpwdAct extends BaseActivity {

    private AppTitleBar titleBar;
    private CustomerKeyboard keyboard;
    private PasswordEditText passwordEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_sign_auth_verpwd;
    }

    @Override
    public void initView() {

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
        LinearLayout llViewContent = findViewById(R.id.llViewContent);
        keyboard = findViewById(R.id.custom_key_board);
        // The listener is registered before passwordEditText is assigned below; that works because
        // it only touches the field when a key is pressed, after initData has finished.
        keyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyInput(String key) {
                passwordEditText.append(key);
            }

            @Override
            public void onDelete() {
                passwordEditText.deleteLast();
            }
        });
        passwordEditText = findViewById(R.id.etPwd);
        // Disabled so the system keyboard never opens; every character arrives through the
        // keyboard listener above.
        passwordEditText.setEnabled(false);
        passwordEditText.setOnPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(String password) {
                verifyCertPassword(password);
            }
        });
    }

    private void checkFingerprintAndVerify(String password) {
        // Only the SUPPORT case continues; the other two named results show a tip and stop, and
        // any other result does nothing.
        switch (g.b(this)) {
            case DEVICE_UNSUPPORTED:
                showFingerprintTip(R.string.tips_finger_device_unsupported);
                break;
            case SUPPORT_WITHOUT_DATA:
                showFingerprintTip(R.string.tips_finger_support_without_data);
                break;
            case SUPPORT:
                showFingerprintDialog(password);
                break;
            default:
                break;
        }
    }

    private void showFingerprintTip(int resId) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessageRes(resId);
        builder.setPositiveButton("知道了", null);
        builder.show();
    }

    private void verifyCertPassword(String password) {
        // With no network the method returns silently and the full PIN stays in the field.
        if (NetworkUtils.isNetworkUnavailable()) return;
        showProgressHud();
        CertSdkManager.verifyPin(this, password, new CertSdkManager.PinVerifyCallback() {
            @Override public void onSuccess() {
                hideProgressHud();
                checkFingerprintAndVerify(password);
            }
            @Override public void onCertLocked() {
                hideProgressHud();
                // A locked certificate or a wrong PIN clears the field so a new PIN can be typed
                // and onFull fires again; only onFailure also shows a toast.
                passwordEditText.setText("");
            }
            @Override public void onPinError() {
                hideProgressHud();
                passwordEditText.setText("");
            }
            @Override public void onFailure() {
                hideProgressHud();
                passwordEditText.setText("");
                ToastUtils.show("证书密码错误，请重试");
            }
            @Override public void onFinish() {}
        });
    }

    private void showFingerprintDialog(String password) {
        // Runs on every call, including the reopen triggered from the callback passed to
        // builder.k.
        AccountKeyHelper.resetFingerprint();
        h builder = g.a();
        builder.i(getApplication());
        builder.o("指纹验证");
        builder.j("请按下指纹");
        builder.n("取消");
        builder.m(new FingerprintDialog());
        builder.l(new l() {
            @Override
            public void c(String flag) {
                // The same key string is used to store the encrypted PIN and, below, for the g.h,
                // g.m and fpc.i calls.
                String key = AccountKeyHelper.buildAKey("");
                AccountKeyHelper.setAdString(key, CryptoUtils.encrypt(password, key));
                AccountKeyHelper.setAdString("",flag);
                String text = AccountKeyHelper.getAdString(key);
                // Reads back the encrypted PIN; only when it is non-empty does setup complete,
                // otherwise the screen stays open and nothing further happens.
                if(!TextUtils.isEmpty(text)){
                    g.h(OpenSignAuthVerpwdAct.this, AccountKeyHelper.buildAKey(""));
                    AccountKeyHelper.setAFlag("",true);
                    // Subscribers for "event_flag_change_auth_setting" receive this before the
                    // screen finishes.
                    EventBus.getDefault().post(new MyBean("event_flag_change_auth_setting"));
                    OpenSignAuthVerpwdAct.this.finish();
                }



            }

            @Override
            public void onError(final String msg) {
                // new Handler() binds to the current thread's looper, and the toast is shown 50 ms
                // later.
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
        builder.k(new b() {

            @Override
            protected void b() {
                // Calls g.m with the same key, then opens a fresh dialog for the same PIN.
                g.m(OpenSignAuthVerpwdAct.this, AccountKeyHelper.buildAKey(""));
                showFingerprintDialog(password);
            }
        });
        g fpc = builder.a();
        fpc.i(AccountKeyHelper.buildAKey(""));
        // password is passed in here as well as being captured by the success callback above.
        fpc.j(1, password);
        fpc.l(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key so it cannot leave the screen; the title-bar back button still
        // calls finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
