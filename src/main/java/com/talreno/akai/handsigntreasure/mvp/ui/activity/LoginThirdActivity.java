/*
 * Login screen where the user picks a service server, picks a hospital linked to a phone number,
 * and signs in by password, SMS code or fingerprint before being sent to MainActivity. Clicks go
 * through onClick to methods that check the phone, the hospital and the agreement checkbox, then
 * call one of six presenters. The presenters answer through the view-interface callbacks further
 * down, which open pickers, show toasts or hide the progress HUD. The three login-success
 * callbacks each pass the response to saveLoginInfo, which stores the account in PreferenceHelper
 * and asks for certificate status; showCertStatus or showWarning then opens MainActivity and
 * finishes this screen. Shared state is the selected-hospital fields, loginType and the two lists
 * behind the pickers, which showHospitals and showOrgans fill just before opening them.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.b.a;
import com.bigkoo.pickerview.d.e;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.tencent.bugly.crashreport.CrashReport;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.ServerConfigPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignedNumCertPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.TokenLoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.contract.AccountLoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.CertStatusView;
import com.talreno.akai.handsigntreasure.mvp.contract.ConfirmView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.OrganView;
import com.talreno.akai.handsigntreasure.mvp.contract.SmsCodeView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.NavMenuBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.OrganBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.service.ServiceType;
import com.talreno.akai.handsigntreasure.service.ServiceTypeUtils;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CodeCountDownTimer;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.BottomListMenuDialog;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginThirdActivity extends BaseActivity implements View.OnClickListener, AccountLoginView, HospitalView, ConfirmView, OrganView, CertStatusView, SmsCodeView {

    /**
     * The "get code" label; startSmsLogin hands it to CodeCountDownTimer, which drives it during
     * the countdown.
     */
    private AppCompatTextView checkNumText;
    /**
     * Holds at most one running countdown: startSmsLogin cancels the old one before making a new
     * one, and onDestroy cancels and clears it.
     */
    private CodeCountDownTimer countDownTimer;
    private LinearLayout loginTypeParent, fingerParent;
    private TextView currentAccountText, currentHospitalText, changeLoginTypeText;
    private LinearLayout accountTabIndicator, phoneTabIndicator, phoneLoginLayout, accountLoginLayout, tabParentLayout;
    private TextView accountTabText, phoneTabText, hospitalText, readText;
    private EditText phoneEditText,checkNumEditText,pwdEditText;
    private AppCompatButton loginButton, fingerLoginButton;
    private CheckBox agreeCheckBox;
    private AppCompatTextView setPwdText;
    private ToggleButton pwdToggle;
    /**
     * Presenter use in this class: loginPresenter only sends the SMS code (verifyAccount),
     * smsPresenter loads hospitals, accountPresenter does password login (authenticate) and code
     * login (registerAccount), fingerprintPresenter does token login, organPresenter loads the
     * server list and userInfoPresenter loads certificate status.
     */
    private AccountPresenter loginPresenter;
    private HospitalPresenter smsPresenter;
    private AuthPresenter accountPresenter;
    private TokenLoginPresenter fingerprintPresenter;
    private ImageView setOrganImage;
    private FrameLayout topFrame;
    /**
     * Set by the hospital picker or restored from preferences in initData; an empty
     * selectedHospitalId blocks code requests, login, password reset and fingerprint login.
     */
    private String selectedHospitalName, selectedHospitalPhone, selectedHospitalId;
    private ServerConfigPresenter organPresenter;
    private SignedNumCertPresenter userInfoPresenter;
    private HospitalBean.DataBean selectedHospital;
    /**
     * 0 = fingerprint panel, 1 = password, 2 = SMS code; saveLoginInfo stores the value in force
     * when login succeeds, and initData reads it back on the next start.
     */
    private int loginType = 1;
    /**
     * Row the server picker opens on; set by updateOrganSelection from AppConfig.signToken.
     */
    private int selectedOrganIndex;
    /**
     * Row the hospital picker opens on; set by updateHospitalSelection and reset to 0 by
     * clearLoginInfo.
     */
    private int selectedHospitalIndex;
    /**
     * Replaced wholesale by updateOrganSelection; the picker callback indexes into it with the
     * selected row.
     */
    private List<OrganBean> organList = new ArrayList<>();
    /**
     * Replaced wholesale by updateHospitalSelection; showHospitalPicker indexes into it with the
     * selected row.
     */
    private List<HospitalBean.DataBean> hospitalList = new ArrayList<>();

    /**
     * Looks up the platform status_bar_height dimen by name and, only when it is over 80 px, gives
     * the view a fixed 40 px top padding. Example: a 96 px bar gives padding (0, 40, 0, 0), while
     * a 72 px bar leaves the view's padding as it was.
     */
    private void applyStatusBarPadding(Activity activity, View view) {
        int statusBarHeight = -1;
        // 获取status_bar_height资源的ID
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            if(statusBarHeight>80){
                view.setPadding(0, 40, 0, 0);
            }
        }
        // Logs -1 when the dimen resource is not found, because the lookup then returns 0 and the
        // size is never read.
        LogUtils2.logError("statusBarHeight："+statusBarHeight);
    }


    /**
     * Common handler for every login-success callback. When the response has no data, nothing is
     * stored and no certificate request is made, so the screen stays as it is and the progress HUD
     * is left to the matching finished callback.
     */
    private void saveLoginInfo(LoginBean response) {
        AccountInfoBean data2 = response.getData();
        if(data2!=null) {
            CrashReport.setUserId(getApplicationContext(), String.format("%s_%s", data2.getHospitalId(), data2.getUserId()));
            PreferenceHelper.getInstance().setAccountInfo(data2);
            PreferenceHelper.getInstance().setUserId(data2.getUserId());
            // The hospital id comes from the picker selection, not from the response, and the name
            // on the next lines comes from the hospital label's current text.
            PreferenceHelper.getInstance().setHospitalId(selectedHospitalId);
            PreferenceHelper.getInstance().setUserName(data2.getUserName());
            AccountKeyHelper.setOaFlag("", "1".equals(data2.getIsAuth()));
            PreferenceHelper.getInstance().setHospitalName(hospitalText.getText().toString());
            PreferenceHelper.getInstance().setHospitalPhone(selectedHospitalPhone);
            PreferenceHelper.getInstance().setToken(data2.getToken());
            // Stores how the user logged in, so initData can reopen the same login mode.
            PreferenceHelper.getInstance().setLogType(loginType);
            PreferenceHelper.getInstance().setPhyIdenCheck(data2.getPhyIdenCheck());
            PreferenceHelper.getInstance().setCertificateType(data2.getCertificateType());
            //登陆成功后，同步数字证书信息
            syncUserInfo();
        }
    }

    /**
     * Position matches the order of the menu built in showLoginTypeMenu: 0 fingerprint, 1
     * password, 2 code.
     */
    private void onLoginTypeSelected(int which) {
        switch (which) {
            case 0:
                // Fingerprint is not switched on directly; loginByFingerAccount checks the inputs
                // first, and loginType becomes 0 only when showFingerprintLogin runs.
                loginByFingerAccount();
                break;
            case 1:
                loginType = 1;
                showLoginType(loginType);
                break;
            case 2:
                loginType = 2;
                showLoginType(loginType);
                break;
            default:
                break;
        }
    }

    /**
     * Validates phone and hospital, copies them to the fingerprint panel labels, then checks that
     * an account is saved and that the fingerprint flag is set for this phone, hospital and user.
     * It hands off to fingerprintAuth(1) only when g.f returns false.
     */
    private void loginByFingerAccount() {
        String username = AccountUtils.getText(phoneEditText);
        if (AccountUtils.isEmpty(phoneEditText)) {
            AccountUtils.showTip("请先填写手机号，选择所在医院", this);
        } else if (!AccountUtils.isPhoneValid(username)) {
            ToastUtils.show("请输入正确的手机号");
        } else if (TextUtils.isEmpty(selectedHospitalId)) {
            AccountUtils.showTip("请先填写手机号，选择所在医院", this);
        } else {
            // These labels are filled before the flag checks; currentAccountText later supplies
            // the phone part of the key in fingerprintLogin and startFingerprintVerify.
            currentAccountText.setText(username);
            currentHospitalText.setText(selectedHospitalName);
            if (PreferenceHelper.getInstance().getAccountInfo() == null) {
                AccountUtils.showTipResource(R.string.tips_finger_login_not_opened, this);
            } else if (AccountKeyHelper.getLFlag(String.format("%s%s%s", AccountUtils.getText(phoneEditText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId()))) {
                if (g.f(this, AccountKeyHelper.buildLKey(String.format("%s%s%s", AccountUtils.getText(phoneEditText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId())))) {//登录-指纹签章改变
                    AccountUtils.showTipResource(R.string.tips_finger_change_login, this);
                    // When g.f returns true the flag for this key is cleared, so later attempts
                    // show the not-opened tip until the flag is set again.
                    AccountKeyHelper.setLFlag(String.format("%s%s%s", AccountUtils.getText(phoneEditText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId()), false);
                } else {
                    fingerprintAuth(1);
                }
            } else {
                AccountUtils.showTipResource(R.string.tips_finger_login_not_opened, this);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: phone filled, phone valid, hospital
     * chosen, agreement ticked.
     */
    private void requestSmsCode() {
        String username = AccountUtils.getText(phoneEditText);
        if (AccountUtils.isEmpty(phoneEditText)) {
            ToastUtils.show("请输入手机号");
        } else if (!AccountUtils.isPhoneValid(username)) {
            ToastUtils.show("请输入正确的手机号");
        } else if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
        } else if (!agreeCheckBox.isChecked()) {
            // Dialog code 1 makes agreeAndContinue resume with requestLoginCode after the user
            // agrees.
            showPrivacyDialog(1);
        } else {
            requestLoginCode(username);
        }
    }

    /**
     * Validates phone and hospital, then branches on loginType to check the password or code field
     * and the agreement checkbox before logging in.
     */
    private void doLogin() {
        hideSoftKeyboard();
        String username = AccountUtils.getText(phoneEditText);
        if (AccountUtils.isEmpty(phoneEditText)) {
            ToastUtils.show("请输入手机号");
        } else if (!AccountUtils.isPhoneValid(username)) {
            ToastUtils.show("请输入正确的手机号");
        } else if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
        } else if (loginType == 1) {
            String password = AccountUtils.getText(pwdEditText);
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请输入密码");
            } else if (!agreeCheckBox.isChecked()) {
                // Code 2 makes agreeAndContinue repeat the loginType branch once the box is
                // ticked.
                showPrivacyDialog(2);
            } else {
                loginByPassword(username, password);
            }
        } else if (loginType == 2) {
            if (AccountUtils.isEmpty(checkNumEditText)) {
                ToastUtils.show("请输入验证码");
            } else {
                String checkNum = AccountUtils.getText(checkNumEditText);
                if (!agreeCheckBox.isChecked()) {
                    showPrivacyDialog(2);
                } else {
                    loginByCode(username, checkNum);
                }
            }
        }
    }

    /**
     * Called from the fingerprint panel button. It needs a saved account and the fingerprint flag,
     * then calls fingerprintAuth(2) to start verification when g.f returns false.
     */
    private void fingerprintLogin() {
        if (PreferenceHelper.getInstance().getAccountInfo() == null) {
            AccountUtils.showTipResource(R.string.tips_finger_login_not_opened, this);
        } else if (AccountKeyHelper.getLFlag(String.format("%s%s%s", AccountUtils.getText(phoneEditText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId()))) {
            if (g.f(this, AccountKeyHelper.buildLKey(String.format("%s%s%s", AccountUtils.getTextViewText(currentAccountText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId())))) {//登录-指纹签章改变
                AccountUtils.showTipResource(R.string.tips_finger_change_login, this);
                AccountKeyHelper.setLFlag(String.format("%s%s%s", AccountUtils.getTextViewText(currentAccountText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId()), false);
            } else {
                fingerprintAuth(2);
            }
        } else {
            AccountUtils.showTipResource(R.string.tips_finger_login_not_opened, this);
        }
    }

    /**
     * Only the phone is needed here; the hospital list for that phone comes back in showHospitals,
     * and onHospitalsFinished hides the HUD.
     */
    private void loadHospitals() {
        String username = AccountUtils.getText(phoneEditText);
        if (AccountUtils.isEmpty(phoneEditText)) {
            ToastUtils.show("请输入手机号");
        } else if (!AccountUtils.isPhoneValid(username)) {
            ToastUtils.show("请输入正确的手机号");
        } else {
            showProgressHud();
            smsPresenter.loadHospitals(username);
        }
    }

    /**
     * Same checks as doLogin without the password; code 3 lets agreeAndContinue resume with
     * goResetPassword.
     */
    private void goSetPassword() {
        hideSoftKeyboard();
        String phone = AccountUtils.getText(phoneEditText);
        if (AccountUtils.isEmpty(phoneEditText)) {
            ToastUtils.show("请输入手机号");
        } else if (!AccountUtils.isPhoneValid(phone)) {
            ToastUtils.show("请输入正确的手机号");
        } else if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
        } else if (!agreeCheckBox.isChecked()) {
            showPrivacyDialog(3);
        } else {
            goResetPassword(phone);
        }
    }

    /**
     * Branches on the support state returned by g.b. i = 1 (from the login-type menu) only
     * switches to the fingerprint panel; i = 2 (from the panel button) starts verification.
     */
    private void fingerprintAuth(int i) {
        switch (g.b(this)) {
            case SUPPORT_WITHOUT_DATA:
                AccountUtils.showTipResource(R.string.tips_finger_support_without_data_login, this);
                // getAccountInfo() is non-null here because both callers return early when it is
                // null.
                AccountKeyHelper.setLFlag(String.format("%s%s%s", AccountUtils.getText(phoneEditText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId()), false);
                break;
            case SUPPORT:
                if (i == 1) {
                    showFingerprintLogin();
                } else {
                    startFingerprintVerify(AccountKeyHelper.buildLKey(String.format("%s%s%s", AccountUtils.getTextViewText(currentAccountText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId())));
                }
                break;
            case DEVICE_UNSUPPORTED:
                AccountUtils.showTipResource(R.string.tips_finger_device_unsupported_function, this);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a new server is picked: drops the hospital selection, the password and code
     * inputs and the stored hospital, so a hospital must be picked again before doLogin accepts a
     * login.
     */
    private void clearLoginInfo() {
        selectedHospitalIndex = 0;
        selectedHospitalId = "";
        selectedHospital = null;
        hospitalText.setText("");
        pwdEditText.setText("");
        checkNumEditText.setText("");
        PreferenceHelper.getInstance().clearHospital();
    }

    /**
     * The countdown starts before the request's result arrives, and the progress HUD is hidden by
     * onSendCodeFinished.
     */
    private void startSmsLogin(String phone, String category) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 60000 ms total with a 1000 ms tick gives 60 ticks on the label.
        countDownTimer = new CodeCountDownTimer(checkNumText, 60000L, 1000L);
        countDownTimer.start();
        showProgressHud();
        // Category "1" is the only value passed here, because requestLoginCode is the only caller.
        loginPresenter.verifyAccount(phone, category, selectedHospitalId);
    }

    /**
     * Finds the row to preselect. Example: with list [A, B, C] and selectedHospitalId equal to B's
     * id, the index becomes 1; with an empty id it becomes 0.
     */
    private void updateHospitalSelection(List<HospitalBean.DataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // If no id matches, the loop ends without a match and the index keeps its old value,
            // which may be past the end of a shorter new list.
            if (TextUtils.isEmpty(selectedHospitalId)) {
                selectedHospitalIndex = 0;
                break;
            } else if (list.get(i).getHospitalId().equals(selectedHospitalId)) {
                selectedHospitalIndex = i;
                break;
            }
        }
        hospitalList = list;
    }

    /**
     * Same matching as updateHospitalSelection, comparing each server address with
     * AppConfig.signToken, which the server picker sets to the chosen address.
     */
    private void updateOrganSelection(List<OrganBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(AppConfig.signToken)) {
                selectedOrganIndex = 0;
                break;
            } else if (list.get(i).getServerAddress().equals(AppConfig.signToken)) {
                selectedOrganIndex = i;
                break;
            }
        }
        organList = list;
    }

    /**
     * Code login goes through registerAccount with hospital, phone and code; the result returns
     * through the AuthPresenter callbacks.
     */
    private void loginByAccount(String phone, String verification_code) {
        showProgressHud();
        accountPresenter.registerAccount(selectedHospitalId, phone, verification_code);
    }

    /**
     * Positive-button handler of the privacy dialog. It ticks the box and resumes the action that
     * was waiting: 1 sends the code, 2 logs in by the current loginType, 3 opens password reset.
     * Codes 1 and 2 re-read the inputs but do not re-run the earlier field checks.
     */
    private void agreeAndContinue(int i) {
        agreeCheckBox.setChecked(true);
        switch (i) {
            case 1:
                requestLoginCode(AccountUtils.getText(phoneEditText));
                break;
            case 2:
                if (loginType == 1) {
                    loginByPassword(AccountUtils.getText(phoneEditText), AccountUtils.getText(pwdEditText));
                } else if (loginType == 2) {
                    loginByCode(AccountUtils.getText(phoneEditText), AccountUtils.getText(checkNumEditText));
                }
                break;
            case 3:
                goResetPassword(AccountUtils.getText(phoneEditText));
                break;
        }
    }

    /**
     * When isNetworkUnavailable() is true, none of these network helpers sends anything and none
     * starts the countdown.
     */
    private void requestLoginCode(String phone) {
        if (!NetworkUtils.isNetworkUnavailable()) {
            startSmsLogin(phone, "1");
        }
    }

    /**
     * The progress HUD shown here is hidden by onPasswordLoginFinished.
     */
    private void loginByPassword(String phone, String password) {
        if (!NetworkUtils.isNetworkUnavailable()) {
            showProgressHud();
            accountPresenter.authenticate(selectedHospitalId, phone, password);
        }
    }

    private void loginByCode(String phone, String verification_code) {
        if (!NetworkUtils.isNetworkUnavailable()) {
            loginByAccount(phone, verification_code);
        }
    }

    /**
     * The server list comes back in showOrgans, which opens the picker.
     */
    private void selectOrgan() {
        if (!NetworkUtils.isNetworkUnavailable()) {
            showProgressHud();
            organPresenter.loadServerConfig();
        }
    }

    /**
     * Reads back the account info that saveLoginInfo has just stored; its only caller runs after
     * setAccountInfo with non-null data, so data is not null there.
     */
    private void syncUserInfo() {
        AccountInfoBean data = PreferenceHelper.getInstance().getAccountInfo();
        userInfoPresenter.loadCertStatus(data.getUserId(), data.getLoginName(), data.getHospitalId());
    }

    /**
     * Stores the picked hospital right away, before any login, while saveLoginInfo writes the
     * hospital id again when login succeeds.
     */
    private void saveHospital(HospitalBean.DataBean dataBean) {
        PreferenceHelper.getInstance().setHospitalId(dataBean.getHospitalId());
        PreferenceHelper.getInstance().setHospitalName(dataBean.getHospitalName());
        PreferenceHelper.getInstance().setHospitalPhone(dataBean.getHospitalPhone());
    }

    /**
     * Clicks on these views all go to onClick; the password toggle uses its own check listener.
     */
    private void bindListeners() {
        setOrganImage.setOnClickListener(this);
        changeLoginTypeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        fingerLoginButton.setOnClickListener(this);
        hospitalText.setOnClickListener(this);
        setPwdText.setOnClickListener(this);
        readText.setOnClickListener(this);
        // Checked shows the password as plain text, unchecked masks it.
        pwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the display mode changes.
                pwdEditText.setSelection(pwdEditText.getText().length());
            }
        });
        checkNumText.setOnClickListener(this);
        accountTabIndicator.setOnClickListener(this);
        accountTabText.setOnClickListener(this);
        phoneTabIndicator.setOnClickListener(this);
        phoneTabText.setOnClickListener(this);
    }

    /**
     * Shows the password or code form: 1 shows the account layout and the set-password link, any
     * other value shows the phone-code layout. The tab row and fingerprint panel are hidden.
     */
    private void showLoginType(int i) {
        tabParentLayout.setVisibility(View.GONE);
        fingerParent.setVisibility(View.INVISIBLE);
        loginTypeParent.setVisibility(View.VISIBLE);
        setOrganImage.setVisibility(View.VISIBLE);
        accountLoginLayout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        setPwdText.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        phoneLoginLayout.setVisibility(i == 1 ? View.GONE : View.VISIBLE);
        StatusBarUtils.setStatusBarMode(this, 3, false);
    }

    /**
     * Menu order must match the positions handled in onLoginTypeSelected.
     */
    private void showLoginTypeMenu() {
        ArrayList<NavMenuBean> arrayList = new ArrayList<>();
        arrayList.add(new NavMenuBean("指纹登录", "0"));
        arrayList.add(new NavMenuBean("密码登录", "1"));
        arrayList.add(new NavMenuBean("验证码登录", "2"));
        BottomListMenuDialog bottomListMenuDialog = new BottomListMenuDialog(LoginThirdActivity.this);
        bottomListMenuDialog.setTitle("");
        bottomListMenuDialog.setMenuItems(arrayList);
        bottomListMenuDialog.setOnMenuItemClickListener(new BottomListMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, NavMenuBean menuItem) {
                onLoginTypeSelected(position);
            }
        });
        bottomListMenuDialog.show();
    }

    /**
     * Opens the server picker on the list from showOrgans. Choosing a row sets AppConfig.signToken
     * and the stored base URL and server config, picks the service type, then clears the hospital
     * state.
     */
    private void showOrganPicker() {
        // Presenter callbacks can arrive after the activity is closing, and showing a window for a
        // finishing activity fails.
        if (!isDestroyed() && !isFinishing()) {
            a optionBuilder = new a(LoginThirdActivity.this, new e() {
                @Override
                public void a(int i, int i1, int i2, View view) {
                    // The callback's first int is the chosen row and is used as the index into
                    // organList.
                    String serviceName = organList.get(i).getPickerViewText();
                    String serviceBaseUrl = organList.get(i).getServerAddress();
                    LogUtils2.logDebug("选中的服务 organName = " + serviceName);
                    AppConfig.signToken = serviceBaseUrl;
                    PreferenceHelper.getInstance().setBaseUrl(serviceBaseUrl);
                    PreferenceHelper.getInstance().setServerConfig(organList.get(i));
                    LogUtils2.logError("logac setServiceType" + organList.get(i).getSystemType());
                    // "typt" maps to TYPT, "luohe" to LH, and any other value, including null, to
                    // SQB.
                    if("typt".equals(organList.get(i).getSystemType())){
                        ServiceTypeUtils.setServiceType(LoginThirdActivity.this, ServiceType.TYPT);
                    }else if("luohe".equals(organList.get(i).getSystemType())){
                        ServiceTypeUtils.setServiceType(LoginThirdActivity.this, ServiceType.LH);
                    }else{
                        ServiceTypeUtils.setServiceType(LoginThirdActivity.this, ServiceType.SQB);
                    }
                    LogUtils2.logError("logac setServiceType after "+ServiceTypeUtils.getServiceType(LoginThirdActivity.this));
                    clearLoginInfo();
                }
            });
            optionBuilder.f("服务选择");
            optionBuilder.c(getColor(R.color.divider));
            optionBuilder.e(0XFF000000);
            optionBuilder.b(16);
            optionBuilder.d(2.5f);
            com.bigkoo.pickerview.view.a pvOptions = optionBuilder.a();
            pvOptions.A(organList);
            pvOptions.C(selectedOrganIndex);
            pvOptions.u();
        }
    }

    /**
     * Opens the hospital picker on the list from showHospitals; choosing a row sets the
     * selected-hospital fields, updates the label and stores the hospital.
     */
    private void showHospitalPicker() {
        if (!isDestroyed() && !isFinishing()) {
            a optionBuilder = new a(LoginThirdActivity.this, new e() {
                @Override
                public void a(int i, int i1, int i2, View view) {
                    selectedHospitalName = hospitalList.get(i).getPickerViewText();
                    selectedHospitalId = hospitalList.get(i).getHospitalId();
                    selectedHospital = hospitalList.get(i);
                    selectedHospitalPhone = selectedHospital.getHospitalPhone();
                    LogUtils2.logDebug("选中的医院 seletedHospitalId/hosptialName = " + selectedHospitalId + "/" + selectedHospitalName);
                    hospitalText.setText(selectedHospitalName);
                    saveHospital(selectedHospital);
                }
            });
            optionBuilder.f("医院选择");
            optionBuilder.c(getColor( R.color.divider));
            optionBuilder.e(0XFF000000);
            optionBuilder.b(16);
            optionBuilder.d(2.5f);
            com.bigkoo.pickerview.view.a pvOptions = optionBuilder.a();
            pvOptions.A(hospitalList);
            pvOptions.C(selectedHospitalIndex);
            pvOptions.u();
        }
    }

    /**
     * Sets loginType to 0 and swaps the form for the fingerprint panel; the server-picker icon is
     * hidden here but shown again by showLoginType.
     */
    private void showFingerprintLogin() {
        loginType = 0;
        tabParentLayout.setVisibility(View.GONE);
        fingerParent.setVisibility(View.VISIBLE);
        loginTypeParent.setVisibility(View.INVISIBLE);
        setOrganImage.setVisibility(View.INVISIBLE);
        StatusBarUtils.setStatusBarMode(this, 3, true);
    }

    /**
     * Shows a modal dialog that asks for agreement before an action. The two titles in the message
     * open DealActivityTwo with the privacy-policy or user-agreement URL, and the action code i is
     * passed to agreeAndContinue on agreement.
     */
    private void showPrivacyDialog(int i) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("为保障您的个人信息安全，使用此功能前需要您阅读并同意《隐私政策》和《用户服务协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_4761EA));
                ds.setUnderlineText(false);
            }
        };
        // Offsets 26 to 32 (end exclusive) cover the first bracketed title in the message; editing
        // the text means recounting these indices.
        builder.setSpan(clickableSpan, 26, 32, 0);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.userAgreementUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_4761EA));
                ds.setUnderlineText(false);
            }
        };
        // Offsets 33 to 41 cover the second bracketed title, ending at the end of the 41-character
        // message.
        builder.setSpan(clickableSpan2, 33, 41, 0);
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
        TextView messageView = dialogBuilder.getMessageView();
        // The spannable text set two lines below replaces this plain text; LinkMovementMethod
        // makes the spans respond to taps.
        messageView.setText("为保障您的个人信息安全，使用此功能前需要您阅读并同意《隐私政策》和《用户服务协议》");
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(builder, TextView.BufferType.SPANNABLE);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessageGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        dialogBuilder.setPositiveButton("同意并继续", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeAndContinue(i);
            }
        }, R.color.color_4761EA);
        // Cancel only closes the dialog and leaves the checkbox unticked, so the action is not
        // run.
        dialogBuilder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        dialogBuilder.show();
    }

    /**
     * Passes the phone and the selected hospital id to ResetLoginPasswordActivity as the
     * "conPhone" and "conHospitalId" extras.
     */
    private void goResetPassword(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("conPhone", str);
        bundle.putString("conHospitalId", selectedHospitalId);
        startPage(ResetLoginPasswordActivity.class, bundle);
    }

    /**
     * AccountKeyHelper.resetFingerprint() is called before the builder is set up.
     */
    private void startFingerprintVerify(String lKey) {
        AccountKeyHelper.resetFingerprint();
        h builder = g.a();
        builder.i(getApplication());
        builder.o("指纹验证");
        builder.j("请按下指纹");
        builder.n("取消");
        builder.m(new FingerprintDialog());
        // On success the returned key is sent to token login unless the network is unavailable;
        // errors are toasted and cancel does nothing.
        builder.l(new com.codersun.fingerprintcompat.l() {
            @Override
            public void c(String key) {
                if (!NetworkUtils.isNetworkUnavailable()) {
                    showProgressHud();
                    fingerprintPresenter.tokenLogin(key);
                }
            }

            @Override
            public void onError(String info) {
                ToastUtils.show(info);
            }

            @Override
            public void onCancel() {}
        });
        builder.k(new com.codersun.fingerprintcompat.b() {
            @Override
            protected void b() {}
        });
        g dialog = builder.a();
        dialog.i(lKey);
        // Built from the same phone, hospital id and user id scheme as the key passed to buildLKey
        // in fingerprintLogin.
        dialog.j(2,
                AccountKeyHelper.getLdString(String.format("%s%s%s", AccountUtils.getTextViewText(currentAccountText), PreferenceHelper.getInstance().getHospitalId(), PreferenceHelper.getInstance().getAccountInfo().getUserId())));
        dialog.l(this);
    }

    @Override
    public void showSendCodeError(String str) {
        ToastUtils.show(str);
    }

    @Override
    public void showCodeLoginError(String str) {
        ToastUtils.show(str);
    }

    /**
     * Password, code and token login successes all end in saveLoginInfo.
     */
    @Override
    public void onPasswordLoginSuccess(LoginBean response) {
        saveLoginInfo(response);
    }

    @Override
    public void onHospitalsFinished() {
        hideLoadingWithError();
    }

    @Override
    public void onSendCodeFinished() {
        hideLoadingWithError();
    }

    @SuppressLint("NewApi")
    @Override
    public void showCertStatus(CertStatusBean response) {
        Bundle bundle = new Bundle();
        bundle.putString("num", response.getData().getToBeSignedNum());
        bundle.putString("expire", response.getData().getIsExpire());
        startPageClearTop(MainActivity.class, bundle);
        finish();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码发送，请注意查收！");
    }

    @Override
    public void showEmpty() {
        hideProgressHud();
    }

    @Override
    public void showOrgans(List<OrganBean> list) {
        updateOrganSelection(list);
        showOrganPicker();
    }

    @Override
    public void showHospitalsError(String str) {
        ToastUtils.show(str);
    }

    @Override
    public void onPasswordLoginFinished() {
        hideLoadingWithError();
    }

    @Override
    public void showError(String info) {
        ToastUtils.show(info);
    }

    @Override
    public void onTokenLoginFinished() {
        hideLoadingWithError();
    }

    @Override
    public void onMessage(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Layout that holds every view id looked up in initData.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_login_third;
    }

    /**
     * Each presenter gets this activity as its view, which is why the class implements all six
     * view interfaces.
     */
    @Override
    public void initView() {
        loginPresenter = new AccountPresenter(this);
        smsPresenter = new HospitalPresenter(this);
        accountPresenter = new AuthPresenter(this);
        fingerprintPresenter = new TokenLoginPresenter(this);
        organPresenter = new ServerConfigPresenter(this);
        userInfoPresenter = new SignedNumCertPresenter(this);
    }

    /**
     * Binds the views, builds the agreement text, attaches listeners, pads the top bar, restores
     * the saved account, then opens the login mode chosen from the stored state.
     */
    @Override
    public void initData() {
        StatusBarUtils.setTranslucentStatusBar(this);
        topFrame = findViewById(R.id.flTop);
        setOrganImage = findViewById(R.id.ivSetOrgan);
        loginTypeParent = findViewById(R.id.llLoginTypeParent);
        fingerParent = findViewById(R.id.llLoginFingerParent);
        currentAccountText = findViewById(R.id.tvCurrentAccount);
        currentHospitalText = findViewById(R.id.tvCurrentHospital);
        fingerLoginButton = findViewById(R.id.btnLoginFinger);
        changeLoginTypeText = findViewById(R.id.tvChangeLoginType);
        accountTabIndicator = findViewById(R.id.llIndicatorTabAccount);
        accountTabText = findViewById(R.id.tvTabAccount);
        findViewById(R.id.indicatorTabAccount);
        phoneTabIndicator = findViewById(R.id.llIndicatorTabPhone);
        phoneTabText = findViewById(R.id.tvTabPhone);
        findViewById(R.id.indicatorTabPhone);
        phoneLoginLayout = findViewById(R.id.llLoginPhone);
        accountLoginLayout = findViewById(R.id.llLoginAccount);
        tabParentLayout = findViewById(R.id.llParentIndicatorTab);
        loginButton = findViewById(R.id.btnLogin);
        phoneEditText = findViewById(R.id.etLoginPhone);
        hospitalText = findViewById(R.id.tvHospital);
        agreeCheckBox = findViewById(androidx.appcompat.R.id.checkbox);
        readText = findViewById(R.id.tvRead);
        setPwdText = findViewById(R.id.tvSetPwd);
        pwdToggle = findViewById(R.id.togglePwd);
        pwdEditText = findViewById(R.id.etLoginPwd);
        checkNumEditText = findViewById(R.id.etCheckNum);
        checkNumText = findViewById(R.id.getCheckNum);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我已阅读并同意 《隐私政策》、《用户服务协议》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.color_4761EA));
                ds.setUnderlineText(false);
            }
        };
        // Offsets 8 to 14 cover the first bracketed title; index 7 is the space after the leading
        // phrase.
        builder.setSpan(clickableSpan, 8, 14, 0);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.userAgreementUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.color_4761EA));
                ds.setUnderlineText(false);
            }
        };
        // Offsets 15 to 23 cover the second title up to the end of the 23-character text; index 14
        // is the separator between the titles.
        builder.setSpan(clickableSpan2, 15, 23, 0);
        readText.setText("我已阅读并同意 《隐私政策》、《用户服务协议》");
        readText.setMovementMethod(LinkMovementMethod.getInstance());
        readText.setText(builder, TextView.BufferType.SPANNABLE);
        bindListeners();

        applyStatusBarPadding(this, topFrame);

        // With a saved account, the phone, hospital and fingerprint labels are prefilled so the
        // user can log in without picking the hospital again.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {/*保存的账户信息不为空*/
            selectedHospitalId = PreferenceHelper.getInstance().getHospitalId();
            selectedHospitalPhone = PreferenceHelper.getInstance().getHospitalPhone();
            selectedHospitalName = PreferenceHelper.getInstance().getHospitalName();
            phoneEditText.setText(accountInfo.getUserPhone());
            hospitalText.setText(selectedHospitalName);
            currentAccountText.setText(accountInfo.getUserPhone());
            currentHospitalText.setText(selectedHospitalName);
            // When this flag check succeeds the fingerprint panel opens; otherwise the stored
            // login type decides.
            if(AccountKeyHelper.getLFlag("")){
                loginType=0;
            }else {
                loginType = PreferenceHelper.getInstance().getLogType();
            }
        }else{
            loginType = PreferenceHelper.getInstance().getLogType();
        }

        // Any stored value other than 0 or 2 falls back to the password form.
        if(loginType == 0) {
            showFingerprintLogin();
        }else if(loginType == 2) {
            showLoginType(2);
        } else {
            showLoginType(1);
        }

    }

    @Override
    public void showLoginResult(LoginBean response) {
        saveLoginInfo(response);
    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> list) {
        if (list == null || list.size() <= 0) {
            ToastUtils.show("您暂未开通任何医院");
        } else {
            updateHospitalSelection(list);
            showHospitalPicker();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The gated actions run only when ClickUtils.isClickAllowed() returns true. Tab switches,
        // hospital loading, login, set-password and code requests are not gated.
        switch (view.getId()) {
            case R.id.ivSetOrgan:
                if(ClickUtils.isClickAllowed())selectOrgan();
                break;
            case R.id.btnLoginFinger:
                if(ClickUtils.isClickAllowed())fingerprintLogin();
                break;
            case R.id.tvChangeLoginType:
                if(ClickUtils.isClickAllowed())showLoginTypeMenu();
                break;
            case R.id.llIndicatorTabAccount:
            case R.id.tvTabAccount:
                loginType = 1;
                showLoginType(loginType);
                break;
            case R.id.llIndicatorTabPhone:
            case R.id.tvTabPhone:
                loginType = 2;
                showLoginType(loginType);
                break;
            case R.id.tvHospital:
                loadHospitals();
                break;
            case R.id.btnLogin:
                doLogin();
                break;
            case R.id.tvSetPwd:
                goSetPassword();
                break;
            case R.id.getCheckNum:
                requestSmsCode();
                break;
            case R.id.tvRead:
                // Tapping the agreement text toggles the checkbox, which is what the later checks
                // read.
                if(ClickUtils.isClickAllowed())agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                break;
        }
    }

    /**
     * Third login-success entry point, handled the same way as the other two.
     */
    @Override
    public void showLoginInfo(LoginBean loginResponse) {
        saveLoginInfo(loginResponse);
    }

    @Override
    public void onCodeLoginFinished() {
        hideLoadingWithError();
    }

    @SuppressLint("NewApi")
    @Override
    public void showWarning(String str) {
        startPageClearTop(MainActivity.class, null);
        finish();

    }

    /**
     * Only hides the progress HUD; every *Finished callback routes through it.
     */
    public void hideLoadingWithError() {
        hideProgressHud();
    }

    @Override
    public void showPasswordLoginError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showServerConfigError(String errorMessage) {
        ToastUtils.show(errorMessage);
    }

    /**
     * The callbacks from here to onDestroy have empty bodies and take no action.
     */
    @Override
    public void showSignedNumError(String error) {
    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO data) {

    }

    @Override
    public void onCertStatusFinished() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showHospitalInfoError(String message) {

    }

    @Override
    public void onCodeVerified() {
    }

    @Override
    public void showInfo(String info) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showSuccess() {

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
