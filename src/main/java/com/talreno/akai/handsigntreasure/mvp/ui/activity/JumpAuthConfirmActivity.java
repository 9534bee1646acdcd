/*
 * Checks the user's certificate PIN, typed on an in-app keyboard or recovered through fingerprint,
 * then asks for authorization for the chosen work number and returns the token to the calling app
 * by deep link. parseIntent sets params, selectedWorkNo and singleWorkNo; initData picks
 * fingerprint or PIN layout from a stored flag. Both paths end in verifyPin; its success calls
 * requestAuthorize, and showAuthResult sends code "10000" with the token. The text on btnConfirm
 * is the mode state: "确认" means PIN entry, anything else means fingerprint. singleWorkNo decides
 * whether leaving sends a cancel result or only closes this screen.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.talreno.akai.handsigntreasure.mvp.contract.AppAuthView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AppAuthPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthResultBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog.Builder;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomerKeyboard;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.util.HashMap;

import javax.crypto.Cipher;

public class JumpAuthConfirmActivity extends BaseActivity implements View.OnClickListener, AppAuthView {

    private AppTitleBar titleBar;
    private Button btnConfirm;
    private Button btnCancel;
    private PasswordEditText passwordEdit;
    private LinearLayout pwdParent;
    private ImageView ivFinger;
    private Button btnModifyVerification;
    private LinearLayout keyboardParent;
    private View keyboardMask;
    private CustomerKeyboard customerKeyboard;

    private RelativeLayout actionParent;
    private AppAuthPresenter appAuthPresenter;
    private HashMap<String, String> params;
    private UserNoBean selectedWorkNo;
    /**
     * True by default when the extra is absent, and false when coming from the work-number list.
     * It chooses between cancel and finish on back, and between finish and notifyApplication(2)
     * after the caller's scheme is launched.
     */
    private boolean singleWorkNo;
    /**
     * Same link shape as the work-number screen: code "10001", msg "取消授权", and data JSON whose
     * sceneId is the literal "10000" rather than the value in params.
     */
    private void returnCancelResult() {

        HashMap<String, String> map = new HashMap<>();
        map.put("sceneId", "10000");
        String jsonString = JsonUtils.toJson(map);
        LogUtils2.logErrorWithTag("---------------------jsonString-----", jsonString);
        Uri uri = Uri.parse(params.get("sourceUrlScheme") + "://sqbappscene").buildUpon()
                .appendQueryParameter("code", "10001")
                .appendQueryParameter("msg", "取消授权")
                .appendQueryParameter("data", jsonString).build();
        LogUtils2.logErrorWithTag("---------------------uri.toString()-----", uri.toString());
        // If the caller's scheme cannot be started, only a log line and a toast result, and the
        // screen stays open.
        try {
            startScheme(uri);
        } catch (Exception e) {
            Log.i("JumpAuthConfirmActivity", "startActivity 失败");
            Toast.makeText(JumpAuthConfirmActivity.this, "startActivity 失败 ，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores false through setAFlag; initData reads getAFlag to choose the layout, so afterwards
     * the screen opens in PIN mode.
     */
    private void resetAuthFlag() {
        AccountKeyHelper.setAFlag("", false);
    }

    /**
     * Needs extras to be present. The "singleWorkNo" flag defaults to true, so an intent that
     * omits it behaves like a single-work-number request.
     */
    private void parseIntent(Intent intent) {
        Bundle data = intent.getExtras();
        params = (HashMap<String, String>) data.getSerializable("params");
        selectedWorkNo = (UserNoBean) data.getSerializable("selectedWorkNumBean");
        singleWorkNo = intent.getBooleanExtra("singleWorkNo", true);
    }

    /**
     * This and showKeyboard switch keyboardParent and actionParent in opposite directions, so only
     * one of the two is visible at a time.
     */
    private void showPasswordInput() {
        keyboardParent.setVisibility(View.GONE);
        actionParent.setVisibility(View.VISIBLE);
    }

    private void initKeyboard() {
        keyboardParent = (LinearLayout) findViewById(R.id.ll_key_board_parent);
        keyboardMask = findViewById(R.id.view);
        customerKeyboard = (CustomerKeyboard) findViewById(R.id.custom_key_board);


        // Tapping the mask around the keyboard hides the keyboard and shows the action area again.
        keyboardMask.setOnClickListener(view -> onKeyboardAreaClick(view));

        customerKeyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyInput(String content) {
                // Keys from the custom keyboard feed passwordEdit directly, so the system keyboard
                // is never involved.
                passwordEdit.append(content);
            }

            @Override
            public void onDelete() {
                passwordEdit.deleteLast();
            }
        });
    }

    private void initPasswordEdit() {
        passwordEdit = (PasswordEditText) findViewById(R.id.etPwd);
        passwordEdit.setEnabled(true);
        passwordEdit.setOnPasswordFullListener(s -> onPasswordFull(s));

        passwordEdit.setOnTouchListener((view, event) -> onPasswordTouch(view, event));

        passwordEdit.setOnFocusChangeListener((view, hasFocus) -> onPasswordFocus(view, hasFocus));
    }

    /**
     * The caller's app is launched first. After that, a single-work-number request finishes this
     * screen, while the multi-work-number path calls notifyApplication(2) instead. If
     * startActivity throws, neither step runs.
     */
    private void startScheme(Uri uri) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(mIntent);
        if(singleWorkNo){
            //单工号直接退出
            finish();
        }else{
            // 多工号时发送通知
            notifyApplication(2);
        }
    }

    private void onKeyboardAreaClick(View view) {
        showPasswordInput();
    }

    private void onPasswordFull(String s) {
        showPasswordInput();
    }

    /**
     * Consumes the down event so the custom keyboard opens in place of the default input handling;
     * performClick keeps the click notification that the touch listener would otherwise suppress.
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showKeyboard();
            v.performClick();
            return true;
        }

        return false;
    }

    private void onPasswordFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard();
        } else {
            showPasswordInput();
        }
    }

    /**
     * Unlike the cancel button, which always sends a cancel result, in the multi-work-number path
     * this only finishes the screen and sends no result.
     */
    private void onTitleBack(View view) {
        if(singleWorkNo){
            returnCancelResult();
        }else{
            finish();
        }

    }

    /**
     * Needs stored account info and a non-null selectedWorkNo; hospitalNo comes from params and
     * type is always "1". The progress indicator shown in verifyPin stays up until
     * onAppAuthFinished or onMessage.
     */
    private void requestAuthorize() {
        AppAuthParams appAuthParams = new AppAuthParams();
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        appAuthParams.setIdCard(accountInfoBean.getIdCard());
        appAuthParams.setUserId(accountInfoBean.getUserId());
        appAuthParams.setType("1");
        appAuthParams.setHospitalId(accountInfoBean.getHospitalId());
        appAuthParams.setUserNo(selectedWorkNo.getUserNo());
        appAuthParams.setHospitalNo(params.get("hospitalNo"));
        appAuthPresenter.authorize(appAuthParams);
    }

    private void showKeyboard() {
        keyboardParent.setVisibility(View.VISIBLE);
        actionParent.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed by back or by tapping outside. When fingerChanged is true,
     * pressing its button clears the stored flag and switches to the same PIN layout as initData's
     * else branch.
     */
    private void showResultDialog(final int messageResId, final boolean fingerChanged) {

        hideProgress();
        Builder builder = new Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("提示");
        builder.setResetOnConfirm(fingerChanged);
        builder.setMessage(messageResId);
        builder.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fingerChanged){
                    resetAuthFlag();
                    pwdParent.setVisibility(View.VISIBLE);
                    ivFinger.setVisibility(View.GONE);
                    btnConfirm.setText("确认");
                    btnConfirm.setVisibility(View.VISIBLE);
                    btnModifyVerification.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        builder.show();
    }

    /**
     * Runs when confirm is pressed outside PIN mode. It prepares the fingerprint dialog and
     * callbacks, and AccountKeyHelper supplies the key and the stored data used for decryption.
     */
    private void startFingerprintAuth() {
        AccountKeyHelper.resetFingerprint();

        h builder = g.a();
        builder.i(getApplication());
        builder.o("指纹验证");
        builder.j("请按下指纹");
        builder.n("取消");
        builder.m(new FingerprintDialog());
        builder.l(new l() {
            @Override
            public void onCancel() {

            }

            @Override
            public void c(String s) {
                // Rebuilds the key and decrypts the stored PIN with it. An empty result skips
                // verification silently, with no toast.
                String aKey = AccountKeyHelper.buildAKey("");
                String pin = CryptoUtils.decrypt(AccountKeyHelper.getAdString(aKey), aKey);
                if (!TextUtils.isEmpty(pin)) {
                    verifyPin(pin);
                }
            }

            @Override
            public void onError(String s) {
                ToastUtils.show(s);
            }
        });
        builder.k(new b() {
            @Override
            protected void b() {
                // Passing true makes the dialog's button drop fingerprint mode and return to PIN
                // entry.
                showResultDialog(R.string.tips_finger_change_auth, true);
            }
        });

        g finger = builder.a();
        finger.i(AccountKeyHelper.buildAKey(""));
        finger.j(Cipher.DECRYPT_MODE, AccountKeyHelper.getAdString(""));
        finger.l(this);
    }

    /**
     * Without a network it returns silently, with no progress shown. On success the progress
     * indicator stays visible through requestAuthorize. A PIN error, a locked certificate and a
     * failure all hide progress and clear the field, but only onFailure shows a toast.
     */
    private void verifyPin(String pin) {
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        showProgress();
        CertSdkManager.verifyPin(this, pin, new CertSdkManager.PinVerifyCallback() {
            @Override
            public void onSuccess() {
                requestAuthorize();
            }

            @Override
            public void onPinError() {
                hideProgress();
                passwordEdit.setText("");
            }

            @Override
            public void onCertLocked() {
                hideProgress();
                passwordEdit.setText("");
            }

            @Override
            public void onFailure() {
                hideProgress();
                passwordEdit.setText("");
                ToastUtils.show("证书密码错误，请重试");
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * Hides the progress indicator that verifyPin showed before the authorization request.
     */
    @Override
    public void onAppAuthFinished() {
        hideProgress();
    }

    @Override
    public void onMessage(String msg) {
        hideProgress();
        showLoginConflictDialog(msg);
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    public void showProgress() {
        showKProHud();
    }

    public void hideProgress() {
        hideKProHud();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jump_auth_confirm;
    }

    @Override
    public void initView() {
        Log.i("app", "initData");
        parseIntent(getIntent());
        appAuthPresenter = new AppAuthPresenter(this);

    }

    /**
     * Success result: the stored user's name, id card and phone, the chosen work number,
     * hospitalNo and sceneId from params, and the token with its time go into the data JSON under
     * code "10000" and msg "成功". They reach the caller as
     * <sourceUrlScheme>://sqbappscene?code=10000&msg=...&data=....
     */
    @Override
    public void showAuthResult(AppAuthResultBean res) {
        HashMap<String, String> map = new HashMap<>();
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        map.put("userName", accountInfoBean.getUserName());
        map.put("idCard", accountInfoBean.getIdCard());
        map.put("userPhone", accountInfoBean.getUserPhone());
        map.put("userNo", selectedWorkNo.getUserNo());
        map.put("hospitalNo", params.get("hospitalNo"));
        map.put("sceneId", params.get("sceneId"));
        map.put("token", res.getToken());
        map.put("tokenTime", res.getTokenTime());
        String jsonString = JsonUtils.toJson(map);
        Uri uri = Uri.parse(params.get("sourceUrlScheme") + "://sqbappscene").buildUpon()
                .appendQueryParameter("code", "10000")
                .appendQueryParameter("msg", "成功")
                .appendQueryParameter("data", jsonString).build();

        try {
            startScheme(uri);
        } catch (Exception e) {
            Log.i("JumpAuthConfirmActivity", "startActivity 失败");
            Toast.makeText(JumpAuthConfirmActivity.this, "startActivity 失败 ，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initData() {
        titleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(view -> onTitleBack(view));
        actionParent = (RelativeLayout) findViewById(R.id.rl_action_parent);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        btnModifyVerification = (Button) findViewById(R.id.btn_modify_verification_method);
        btnModifyVerification.setOnClickListener(this);

        pwdParent = (LinearLayout) findViewById(R.id.ll_pwd_parent);
        ivFinger = (ImageView) findViewById(R.id.iv_finger);


        // The stored flag picks the starting layout: fingerprint with a "使用密码" switch, or PIN
        // entry with no switch button.
        if(AccountKeyHelper.getAFlag("")){
            pwdParent.setVisibility(View.GONE);
            ivFinger.setVisibility(View.VISIBLE);
            btnConfirm.setText("点击验证指纹");
            btnModifyVerification.setText("使用密码");
            btnConfirm.setVisibility(View.VISIBLE);
            btnModifyVerification.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        }else{
            pwdParent.setVisibility(View.VISIBLE);
            ivFinger.setVisibility(View.GONE);
            btnConfirm.setText("确认");
            btnConfirm.setVisibility(View.VISIBLE);
            btnModifyVerification.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);
        }
        initPasswordEdit();
        initKeyboard();

    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the custom keyboard. After that, a single-work-number
        // request returns a cancel result, and the other path falls back to default back handling.
        if (keyboardParent.getVisibility() == View.VISIBLE) {
            showPasswordInput();
        } else {
            if(singleWorkNo){
                returnCancelResult();
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (ClickUtils.isNotFastClick()) {
                    returnCancelResult(); }
                break;
            case R.id.btn_confirm:
                if (ClickUtils.isNotFastClick()) {
                    // contentEquals compares against the button's CharSequence text; only the
                    // exact label "确认" takes the PIN path.
                    if ("确认".contentEquals(btnConfirm.getText())) {
                        // The typed PIN must pass isValidPin before any verification; the toast
                        // states the rule as six digits.
                        if (!AccountUtils.isValidPin(passwordEdit.getText().toString())) {
                            ToastUtils.show("PIN码为6位数字");
                            return;
                        }
                        verifyPin(passwordEdit.getText().toString());
                    } else {
                        startFingerprintAuth();
                    }
                }
                break;
            case R.id.btn_modify_verification_method:
                if (ClickUtils.isNotFastClick()) {
                    // Toggles between the two layouts. The button's label always names the mode it
                    // switches to, and confirm's label changes to match, which also changes what
                    // onClick does with confirm.
                    if ("使用密码".equals(btnModifyVerification.getText())) {
                        pwdParent.setVisibility(View.VISIBLE);
                        ivFinger.setVisibility(View.GONE);
                        btnConfirm.setText("确认");
                        btnModifyVerification.setText("使用指纹");
                        btnConfirm.setVisibility(View.VISIBLE);
                        btnModifyVerification.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                    } else {
                        pwdParent.setVisibility(View.GONE);
                        ivFinger.setVisibility(View.VISIBLE);
                        btnConfirm.setText("点击验证指纹");
                        btnModifyVerification.setText("使用密码");
                        btnConfirm.setVisibility(View.VISIBLE);
                        btnModifyVerification.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads params, the selected work number and singleWorkNo from the new intent, so the next
     * authorization or result uses the new request's values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("app", "onNewIntent");
        setIntent(intent);
        parseIntent(getIntent());
    }
}
