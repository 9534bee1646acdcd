/*
 * Login screen that signs a user in either with phone number and password or with phone number and
 * SMS code, after the user has picked a hospital and, optionally, a server. The hospital field
 * loads hospitals for the typed phone number and shows them in a picker. The settings icon loads a
 * server list, and a server choice rewrites the base URL and clears the hospital selection. Button
 * clicks validate input and hand off to one of four presenters, which report back through the view
 * callbacks here. Those callbacks hide the progress HUD, show errors as toasts, or save account
 * data and open MainActivity. The tab flag, selected hospital, loaded lists and picker indices are
 * shared fields read across these callbacks.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.b.a;
import com.bigkoo.pickerview.d.e;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.ServerConfigPresenter;
import com.talreno.akai.handsigntreasure.mvp.contract.AccountLoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.ConfirmView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.OrganView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.OrganBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CodeCountDownTimer;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginSecondActivity extends BaseActivity implements View.OnClickListener, AccountLoginView, HospitalView, ConfirmView, OrganView {
    private FrameLayout flTop;
    private ImageView ivSetOrgan;
    private LinearLayout llIndicatorTabAccount;
    private TextView tvTabAccount;
    private View vIndicatorTabAccount;
    private LinearLayout llIndicatorTabPhone;
    private TextView tvTabPhone;
    private View vIndicatorTabPhone;
    private LinearLayout llLoginPhone;
    private LinearLayout llLoginAccount;
    private AppCompatButton btnLogin;
    private EditText etLoginPhone;
    private TextView tvHospital;
    private CheckBox cbAPP;
    private TextView tvRead;
    private AppCompatTextView tvSetPwd;
    private ToggleButton togglePwd;
    private EditText etLoginPwd;
    private EditText etCheckNum;
    private AppCompatTextView getCheckNum;
    private AccountPresenter verifyCodePresenter;
    private HospitalPresenter hospitalPresenter;
    private AuthPresenter loginPresenter;
    /**
     * True while the password tab is active. It changes only when a tab is clicked, and login()
     * reads it to choose password or SMS-code login.
     */
    private boolean isPwLogin = true;
    /**
     * Empty until a hospital is picked in the hospital picker, and cleared again by
     * resetSelection(). login(), verificationCode() and forgetPwd() all stop with a toast while it
     * is empty.
     */
    private String selectedHospitalId;
    /**
     * Starting row of the server picker, worked out by setOrganList(). If no row matches, it keeps
     * its previous value.
     */
    private int organIndex;
    private int hospitalIndex;
    /**
     * Set together with selectedHospitalId when a hospital is picked. The login success callbacks
     * read its hospital phone.
     */
    private HospitalBean.DataBean selectedHospital;
    /**
     * Replaced as a whole on each successful server-list load. The server picker callback indexes
     * into it by row.
     */
    private List<OrganBean> organList = new ArrayList<>();
    /**
     * Replaced as a whole by setHospitalList(). The hospital picker callback indexes into it by
     * row.
     */
    private List<HospitalBean.DataBean> hospitalBeans = new ArrayList<>();

    private ServerConfigPresenter organListPresenter;

    @Override
    public void initView() {
        // One presenter per back-end concern, each given this activity as the view that receives
        // its callbacks.
        verifyCodePresenter = new AccountPresenter(LoginSecondActivity.this);
        hospitalPresenter = new HospitalPresenter(LoginSecondActivity.this);
        loginPresenter = new AuthPresenter(LoginSecondActivity.this);
        organListPresenter = new ServerConfigPresenter(LoginSecondActivity.this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_second;
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBar(LoginSecondActivity.this);
        flTop = (FrameLayout) findViewById(R.id.flTop);
        LinearLayout llTop = (LinearLayout) findViewById(R.id.llTop);
        ivSetOrgan = (ImageView) findViewById(R.id.ivSetOrgan);
        llIndicatorTabAccount = (LinearLayout) findViewById(R.id.llIndicatorTabAccount);
        tvTabAccount = (TextView) findViewById(R.id.tvTabAccount);
        vIndicatorTabAccount = (View) findViewById(R.id.indicatorTabAccount);
        llIndicatorTabPhone = (LinearLayout) findViewById(R.id.llIndicatorTabPhone);
        tvTabPhone = (TextView) findViewById(R.id.tvTabPhone);
        vIndicatorTabPhone = (View) findViewById(R.id.indicatorTabPhone);
        llLoginPhone = (LinearLayout) findViewById(R.id.llLoginPhone);
        llLoginAccount = (LinearLayout) findViewById(R.id.llLoginAccount);
        btnLogin = (AppCompatButton) findViewById(R.id.btnLogin);
        etLoginPhone = (EditText) findViewById(R.id.etLoginPhone);
        tvHospital = (TextView) findViewById(R.id.tvHospital);
        cbAPP = (CheckBox) findViewById(androidx.appcompat.R.id.checkbox);
        tvRead = (TextView) findViewById(R.id.tvRead);
        tvSetPwd = (AppCompatTextView) findViewById(R.id.tvSetPwd);

        togglePwd = (ToggleButton) findViewById(R.id.togglePwd);
        etLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
        etCheckNum = (EditText) findViewById(R.id.etCheckNum);
        getCheckNum = (AppCompatTextView) findViewById(R.id.getCheckNum);


        // Span ranges are character offsets into this exact string: 8 to 14 covers 《隐私政策》 and 15
        // to 23 covers 《用户服务协议》. Editing the text means recomputing both ranges.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("我已阅读并同意 《隐私政策》、《用户服务协议》");
        // 设置 文本点击事件
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                // Opens the privacy policy page by passing its URL under the key "msgUrl".
                startPage(DealActivityTwo.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link and removes the default underline so it reads as inline text.
                ds.setColor(getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        }, 8, 14, 0);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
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
        }, 15, 23, 0);


        tvRead.setText("我已阅读并同意 《隐私政策》、《用户服务协议》");
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick
        // methods.
        tvRead.setMovementMethod(LinkMovementMethod.getInstance());

        // Replaces the plain text set just above with the styled, clickable version.
        tvRead.setText(spannable, TextView.BufferType.SPANNABLE);
        bindListeners();
        // Starts on the password tab, matching the initial value of isPwLogin.
        switchLoginTab(true);

        adjustStatusBarPadding(LoginSecondActivity.this, flTop);
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onCodeVerified() {
        hideProgressHud();
    }

    /**
     * 登录返回结果
     */
    @Override
    @SuppressLint("NewApi")
    public void showLoginResult(LoginBean response) {
        // Handles a successful login response. A null data payload leaves the user on this screen
        // with no message.
        AccountInfoBean result = response.getData();
        if (result != null) {
            PreferenceHelper.getInstance().setAccountInfo(result);
            PreferenceHelper.getInstance().setUserId(result.getUserId());
            // Saves the hospital name as displayed in the hospital field, not as read from the
            // response.
            PreferenceHelper.getInstance().setHospitalName(tvHospital.getText().toString());
            // selectedHospital is non-null here only if a hospital was picked since the last
            // resetSelection(). login() requires a non-empty selectedHospitalId, and the picker
            // sets both fields together.
            PreferenceHelper.getInstance().setHospitalPhone(selectedHospital.getHospitalPhone());
            PreferenceHelper.getInstance().setToken(result.getToken());
            // Opens the main page and finishes this one, so Back does not return to the login
            // form.
            startPage(MainActivity.class, null);
            finish();
        }
    }

    @Override
    public void onPasswordLoginFinished() {
        hideLoading();
    }

    @Override
    public void showHospitalInfoError(String message) {

    }

    @Override
    public void showPasswordLoginError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onCodeLoginFinished() {
        hideLoading();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码发送，请注意查收！");
    }

    @Override
    public void showCodeLoginError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO dataDTO) {

    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> data) {
        // An empty or null list shows a "no hospital opened" toast instead of opening the picker.
        if (data != null && data.size() > 0) {
            setHospitalList(data);
            showHospitalPicker();
        } else {
            ToastUtils.show("您暂未开通任何医院");
        }
    }

    @Override
    public void showSendCodeError(String message) {
        ToastUtils.show(message);
    }

    /**
     * 登录成功返回用户信息
     */
    @Override
    @SuppressLint("NewApi")
    public void onPasswordLoginSuccess(LoginBean accountInfo) {
        // Same persistence and navigation steps as showLoginResult(). It is reached through the
        // password-login success callback.
        AccountInfoBean result = accountInfo.getData();
        if (result != null) {
            PreferenceHelper.getInstance().setAccountInfo(result);
            PreferenceHelper.getInstance().setUserId(result.getUserId());
            PreferenceHelper.getInstance().setHospitalName(tvHospital.getText().toString());
            PreferenceHelper.getInstance().setHospitalPhone(selectedHospital.getHospitalPhone());
            PreferenceHelper.getInstance().setToken(result.getToken());
            startPage(MainActivity.class, null);
            finish();
        }
    }

    @Override
    public void onSendCodeFinished() {
        hideLoading();
    }

    @Override
    public void showHospitalsError(String message) {
        ToastUtils.show(message);
    }

    private void adjustStatusBarPadding(Activity activity, View view) {
        // Stays -1 in the log when the platform has no status_bar_height dimension.
        int statusBarHeight = -1;
        // 获取status_bar_height资源的id
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //status_bar_height值的大小
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            // Only tall status bars, over 80 px, get a fixed 40 px top padding on the view.
            // Shorter bars, or a missing resource, leave the padding untouched. For example, a 96
            // px status bar gives a top padding of 40, and a 72 px bar gives no change.
            if (statusBarHeight > 80) {
                view.setPadding(0, 40, 0, 0);
            }
        }
        LogUtils2.logError("statusBarHeight：" + statusBarHeight);
    }

    public void hideLoading() {
        hideProgressHud();
    }

    /**
     * 获取短信验证码
     */
    private void verificationCode() {
        // Checks, in order, that the phone is filled, well-formed and paired with a picked
        // hospital, then checks the network. The first failing check returns, usually with a
        // toast. The network check returns with no toast of its own.
        String phoneNumber = AccountUtils.getText(etLoginPhone);
        if (AccountUtils.isEmpty(etLoginPhone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!AccountUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
            return;
        }
        // 检测网络
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        // The type value "1" is passed through unchanged to AccountPresenter.verifyAccount
        // together with the phone and hospital.
        String type = "1";
        sendVerifyCode(phoneNumber, type);
    }

    /**
     * 登录
     */
    private void login() {

        // Phone and hospital checks are shared by both login modes. After them, the branch on
        // isPwLogin decides which extra field is required.
        String phoneNumber = AccountUtils.getText(etLoginPhone);
        if (AccountUtils.isEmpty(etLoginPhone)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (!AccountUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
            return;
        }
        if (isPwLogin) {  //密码登录

            String loginPwd = AccountUtils.getText(etLoginPwd);
            if (TextUtils.isEmpty(loginPwd)) {
                ToastUtils.show("请输入密码");
                return;
            }

            // Both branches require the agreement checkbox to be ticked before any network call.
            if (!cbAPP.isChecked()) {
                ToastUtils.show("请阅读并同意《平台使用协议》");
                return;
            }

            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }
            // The HUD is hidden again by onPasswordLoginFinished(). Success or failure arrives
            // through onPasswordLoginSuccess() or showPasswordLoginError().
            showProgressHud();
            loginPresenter.authenticate(selectedHospitalId, phoneNumber, loginPwd);

        } else {  //验证码登录
            if (AccountUtils.isEmpty(etCheckNum)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            String captcha = AccountUtils.getText(etCheckNum);
            if (!cbAPP.isChecked()) {
                ToastUtils.show("请阅读并同意《平台使用协议》");
                return;
            }
            if (NetworkUtils.isNetworkUnavailable()) {
                return;
            }
            // Continues in loginByCode(), which shows the HUD itself. onCodeLoginFinished() hides
            // it again.
            loginByCode(phoneNumber, captcha);

        }

    }

    /**
     * 查询医院
     */
    private void queryHospital() {
        // Needs only a valid phone number, because the hospital list is looked up by phone. Unlike
        // the other actions here, it makes no network check first.
        String phoneNumber = AccountUtils.getText(etLoginPhone);
        if (AccountUtils.isEmpty(etLoginPhone)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (!AccountUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        showProgressHud();
        // Results come back through showHospitals() or showHospitalsError(). onHospitalsFinished()
        // hides the HUD.
        hospitalPresenter.loadHospitals(phoneNumber);

    }

    /**
     * 忘记密码
     */
    private void forgetPwd() {

        String phoneNumber = AccountUtils.getText(etLoginPhone);
        if (AccountUtils.isEmpty(etLoginPhone)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (!AccountUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
            return;
        }

        // Passes the phone and hospital to the reset screen under the keys "conPhone" and
        // "conHospitalId".
        Bundle bundle = new Bundle();
        bundle.putString("conPhone", phoneNumber);
        bundle.putString("conHospitalId", selectedHospitalId);

        startPage(ResetLoginPasswordActivity.class, bundle);

    }


    @Override
    public void onClick(View view) {

        // Dispatches on view id. Both the tab text and its container switch tabs, so a tap
        // anywhere on a tab works.
        switch (view.getId()) {
            case R.id.ivSetOrgan:
                // Opening the server list and toggling the agreement run only when
                // ClickUtils.canClick() returns true. Other actions run on every click.
                if (ClickUtils.canClick()) {
                    loadOrganListData();
                }
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvHospital:
                queryHospital();
                break;
            case R.id.tvSetPwd:
                forgetPwd();
                break;
            case R.id.tvRead:
                if (ClickUtils.canClick()) {
                    // Tapping the agreement text toggles the checkbox, in addition to any span
                    // that was tapped.
                    cbAPP.setChecked(!cbAPP.isChecked());
                }
                break;
            case R.id.getCheckNum:
                verificationCode();
                break;
            case R.id.llIndicatorTabAccount:
            case R.id.tvTabAccount:
                isPwLogin = true;
                switchLoginTab(true);
                break;
            case R.id.llIndicatorTabPhone:
            case R.id.tvTabPhone:
                isPwLogin = false;
                switchLoginTab(false);
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode(String phone, String type) {
        // A new 60 second countdown with 1 second ticks is attached to the get-code view before
        // the request is sent. It runs whether or not the request succeeds.
        CodeCountDownTimer countDownTimer = new CodeCountDownTimer(getCheckNum, 60000L, 1000L);
        countDownTimer.start();
        showProgressHud();
        // The HUD is hidden by onSendCodeFinished(). onCodeSent() or showSendCodeError() reports
        // the outcome.
        verifyCodePresenter.verifyAccount(phone, type, selectedHospitalId);
    }

    /**
     * 验证码登录
     */
    private void loginByCode(String phone, String captcha) {
        showProgressHud();
        // SMS-code login goes through AuthPresenter.registerAccount, with the same hospital, phone
        // and code order as the password path.
        loginPresenter.registerAccount(selectedHospitalId, phone, captcha);
    }


    @Override
    public void showOrgans(List<OrganBean> data) {
        // A null or empty server list returns silently, so no picker opens and no toast is shown.
        if (data == null || data.isEmpty()) {
            return;
        }
        setOrganList(data);
        showOrganPicker();
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void showServerConfigError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onHospitalsFinished() {
        hideLoading();
    }


    private void loadOrganListData() {
        // 检测网络
        if (NetworkUtils.isNetworkUnavailable()) {

            return;
        }
        showProgressHud();
        // The server list comes back through showOrgans() or showServerConfigError(). This class
        // hides the HUD only in the login, code and hospital finish callbacks.
        organListPresenter.loadServerConfig();
    }


    private void bindListeners() {
        ivSetOrgan.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvHospital.setOnClickListener(this);

        tvSetPwd.setOnClickListener(this);
        tvRead.setOnClickListener(this);

        // Add listener for ToggleButton
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it.
                if (isChecked) {
                    // Show Password
                    etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // Hide Password
                    etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Move cursor to the end of the text in the EditText
                etLoginPwd.setSelection(etLoginPwd.getText().length());
            }
        });

        // 获取验证码按钮单击事件监听接口
        getCheckNum.setOnClickListener(this);

        llIndicatorTabAccount.setOnClickListener(this);
        tvTabAccount.setOnClickListener(this);
        llIndicatorTabPhone.setOnClickListener(this);
        tvTabPhone.setOnClickListener(this);
    }

    private void switchLoginTab(boolean isAccountTab) {
        // The active tab gets the highlight color on its text and indicator. The other tab gets
        // the gray color.
        tvTabAccount.setTextColor(isAccountTab ? Color.parseColor("#4761EA") : Color.parseColor("#CACACA"));
        vIndicatorTabAccount.setBackgroundColor(isAccountTab ? Color.parseColor("#4761EA") : Color.parseColor("#CACACA"));
        tvTabPhone.setTextColor(isAccountTab ? Color.parseColor("#CACACA") : Color.parseColor("#4761EA"));
        vIndicatorTabPhone.setBackgroundColor(isAccountTab ? Color.parseColor("#CACACA") : Color.parseColor("#4761EA"));
        llLoginAccount.setVisibility(isAccountTab ? View.VISIBLE : View.GONE);
        // The forgot-password link is shown only on the password tab.
        tvSetPwd.setVisibility(isAccountTab ? View.VISIBLE : View.GONE);
        llLoginPhone.setVisibility(isAccountTab ? View.GONE : View.VISIBLE);
    }

    private void setOrganList(List<OrganBean> result) {
        // Finds the row whose server address equals AppConfig.signToken. For example, with
        // signToken equal to the address in row 2, organIndex becomes 2. When signToken is empty,
        // the picker starts at row 0.
        for (int i = 0; i < result.size(); i++) {
            if (TextUtils.isEmpty(AppConfig.signToken)) {
                organIndex = 0;
                break;
            }
            // getServerAddress() is dereferenced for each row checked, before the first match.
            if (result.get(i).getServerAddress().equals(AppConfig.signToken)) {
                organIndex = i;
                break;
            }
        }
        organList = result;
    }

    private void setHospitalList(List<HospitalBean.DataBean> result) {



        // Same search as setOrganList(), keyed on the selected hospital id. When nothing is
        // selected the picker starts at row 0, and when the id is absent the previous
        // hospitalIndex is kept.
        for (int i = 0; i < result.size(); i++) {

            if (TextUtils.isEmpty(selectedHospitalId)) {
                hospitalIndex = 0;
                break;
            }
            if (result.get(i).getHospitalId().equals(selectedHospitalId)) {
                hospitalIndex = i;
                break;
            }
        }
        hospitalBeans = result;
    }

    /**
     * Clears the hospital choice and both secret fields, so the user has to query and pick a
     * hospital again before any action that checks selectedHospitalId.
     */
    private void resetSelection() {
        hospitalIndex = 0;
        selectedHospitalId = "";
        selectedHospital = null;
        tvHospital.setText("");
        etLoginPwd.setText("");
        etCheckNum.setText("");
    }


    private void showOrganPicker() {

        // Returns without showing anything if the activity is already finishing or destroyed,
        // since the server response can arrive after the screen has closed.
        if (isDestroyed() || this.isFinishing()) {
            return;
        }

        a mPickerBuilder = new a(this, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {

                // options1 is the chosen row index into organList.
                String name = organList.get(options1).getPickerViewText();
                String address = organList.get(options1).getServerAddress();
                LogUtils2.logDebug("选中的服务 organName = " + name);
                // Stores the chosen server address both in AppConfig.signToken, which
                // setOrganList() matches on the next load, and as the persisted base URL.
                AppConfig.signToken = address;
                PreferenceHelper.getInstance().setBaseUrl(address);
                // Clears the hospital choice made under the previous server.
                resetSelection();
            }
        });

        mPickerBuilder.f("服务选择");
        mPickerBuilder.c(getResources().getColor(R.color.divider));
        mPickerBuilder.e(Color.BLACK);
        mPickerBuilder.b(16);
        com.bigkoo.pickerview.view.a mPickerView = mPickerBuilder.a();

        // Feeds the current list and the start row from setOrganList() into the picker built
        // above.
        mPickerView.A(organList);
        mPickerView.C(organIndex);
        mPickerView.u();
    }


    private void showHospitalPicker() {

        // Same lifecycle guard as showOrganPicker(), for the asynchronous hospital response.
        if (isDestroyed() || this.isFinishing()) {
            return;
        }

        a mPickerBuilder = new a(this, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {

                String pickerViewText = hospitalBeans.get(options1).getPickerViewText();
                // Sets the id and the bean from the same row, keeping selectedHospitalId and
                // selectedHospital consistent for the login success callbacks.
                selectedHospitalId = hospitalBeans.get(options1).getHospitalId();
                selectedHospital = hospitalBeans.get(options1);
                LogUtils2.logDebug("选中的医院 seletedHospitalId/hosptialName = " + selectedHospitalId + "/" + pickerViewText);
                // The displayed name is later saved as the hospital name on successful login.
                tvHospital.setText(pickerViewText);
            }
        });

        mPickerBuilder.f("医院选择");
        mPickerBuilder.c(getResources().getColor(R.color.divider));
        mPickerBuilder.e(Color.BLACK);
        mPickerBuilder.b(16);
        com.bigkoo.pickerview.view.a mPickerView = mPickerBuilder.a();

        mPickerView.A(hospitalBeans);
        // hospitalIndex reopens the picker on the previously chosen hospital when it is still in
        // the list.
        mPickerView.C(hospitalIndex);
        mPickerView.u();
    }


}
