/*
 * Lets the user apply again for an expired signing certificate by entering a PIN. When
 * ServiceTypeUtils reports the service available, start-up re-runs login with the stored hospital
 * ID and login name. onLoginSuccess then saves the returned account and either picks its only user
 * number or shows a selector, whose picker is filled by a second login started from the
 * work-number field. Submitting checks the PIN format, verifies the PIN with CertSdkManager and
 * applies for the certificate. routeByGrantStatus then either finishes the page or calls
 * SignSubmitPresenter.submitSign, whose onSignSubmitted callback finishes it. The status field
 * tells onLoginSuccess which request a login result answers.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.service.ServiceTypeUtils;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.PendingView;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignSubmitPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the view for both presenters: LoginPresenter answers through the LoginView callbacks,
 * and SignSubmitPresenter answers through onSignSubmitted.
 */
public class UpdateCertTimeOutActivity extends BaseActivity implements View.OnClickListener, PendingView,LoginView {
    private EditText pinInput;
    /**
     * 用户信息
     */
    private AccountInfoBean accountInfo;
    /**
     * 请求
     */
    private SignSubmitPresenter certPresenter;
    private TextView workNumView;
    private LinearLayout workNumLayout;
    private String selectedWorkNumText;
    /**
     * User number that grantAuth sends when the service is available. onLoginSuccess sets it when
     * the account has exactly one number, and the picker sets it otherwise. Unless grantStatus is
     * "1", validatePinAndSubmit stops while it is null.
     */
    private UserNoBean selectedUserNo ;
    /**
     * Step the page is in. onLoginSuccess acts only on INIT and SELECT_WORK_NUM, so a login
     * answered after submitting changes no selection.
     */
    private CertStep status = CertStep.INIT;
    private LoginPresenter workNumPresenter;
    /**
     * Entries offered by the picker; the picker callback reads the chosen entry from this list by
     * position.
     */
    private List<UserNoBean> userNoList = new ArrayList<>();
    private List<UserNoBean> pick = new ArrayList<>();

    @Override
    public void onSignSubmitted() {
        // End of the grant path: routeByGrantStatus calls grantAuth, and this callback then runs
        // the same finish that the other paths call directly.
        finishWithSuccess();
    }

    @Override
    public void hideLoading() {
        hideProgressHud();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
        String flag = "";
        AnalyticsLogger.logEvent(flag, "证书申请失败_" + errorMsg);
        Map<String, String> aLiLogMap = new LinkedHashMap<>();
        // accountInfo getters are called here, so accountInfo must be non-null whenever this
        // error path is reached.
        String logRequestDic = String.format("hospitalId=%s, userId=%s, userNo=%s,loginName=%s",
                accountInfo.getHospitalId(), accountInfo.getUserId(), accountInfo.getUserNo(), accountInfo.getLoginName());
        // The request fields are Base64-encoded into the log map, while the URL and error name are
        // fixed, so every error reported here is logged as a grant-authorization failure.
        aLiLogMap.put("requestDic", Base64.toBase64String(logRequestDic.getBytes()));
        aLiLogMap.put("requestUrl", "/sysAuth/grantAuth.do");
        aLiLogMap.put("resultError", errorMsg);
        // A new Throwable is built only to capture the current call stack as text for the log; it
        // is never thrown.
        AnalyticsLogger.logError("Error_grantAuth", "授权失败", Log.getStackTraceString(new Throwable()), aLiLogMap);
    }

    public void showLoading18() {
        showProgressHud();
    }

    public void hideLoading11() {
        hideProgressHud();
    }

    @Override
    public void onMessage(String message) {
        hideProgressHud();
        // Hides any progress left by a pending request before showing the login-conflict dialog
        // with the given message.
        showLoginConflictDialog(message);
    }

    @Override
    public void initView() {
        // The stored account is loaded first because grantAuth, validatePinAndSubmit and showError
        // read this field; onLoginSuccess later replaces it with the fresh login data.
        accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        certPresenter = new SignSubmitPresenter(UpdateCertTimeOutActivity.this);
        workNumPresenter = new LoginPresenter(UpdateCertTimeOutActivity.this);
        //判断是否将业务流逝调整为 填写信息并兑换证书 流程
        if (ServiceTypeUtils.isServiceAvailable(UpdateCertTimeOutActivity.this)) {
            // INIT makes onLoginSuccess choose between selecting a single user number
            // automatically and showing the selector. When the service is unavailable no login is
            // sent and the selector stays as laid out.
            status = CertStep.INIT;
            showLoading18();
            requestWorkNumInfo();
        }
    }

    @Override
    public void initData() {
        AppTitleBar appTitleBar = findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(this::onBackClick);

        pinInput = findViewById(R.id.etPin);
        AppCompatButton actionSubmit = findViewById(R.id.actionSubmit);
        actionSubmit.setOnClickListener(this);
        TextView forgetCertPwd = findViewById(R.id.tvForgetCertPwd);
        forgetCertPwd.setOnClickListener(this);
        workNumView = (TextView) findViewById(R.id.tvWorkNum);
        workNumView.setOnClickListener(this);
        // onLoginSuccess toggles this layout, so it must be looked up before a login result is
        // handled.
        workNumLayout = (LinearLayout) findViewById(R.id.llSelectWorkNum);
    }

    @Override
    public void onLoginFinished() {
        hideLoading11();
    }

    @Override
    public void onLoginSuccess(LoginBean userLoginBean) {
        AccountInfoBean loginData = userLoginBean.getData();
        if (loginData != null) {
            accountInfo = loginData;
            // The fresh account is saved before any branch, including the early return taken when
            // grantStatus is "1".
            AccountUtils.saveAccountInfo(UpdateCertTimeOutActivity.this, accountInfo);
            //判断是否将业务流逝调整为 填写信息并兑换证书 流程
            if (ServiceTypeUtils.isServiceAvailable(UpdateCertTimeOutActivity.this)) {
                if (status == CertStep.INIT) {
                    if ("1".equals(accountInfo.getGrantStatus())) {
                        // 已经完成证书兑换流程
                        return;
                    }

                    if (accountInfo.getUserNoList() == null || accountInfo.getUserNoList().isEmpty()) {
                        //未获取到签约账号
                    } else {
                        // With two or more numbers the user has to choose one through the picker.
                        // With exactly one it is selected silently, so validatePinAndSubmit passes
                        // without a choice.
                        if (accountInfo.getUserNoList().size() > 1) {
                            //签约账号大于1时显示选择签约号
                            workNumLayout.setVisibility(View.VISIBLE);
                        } else {
                            selectedUserNo = accountInfo.getUserNoList().get(0);
                            workNumLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (status == CertStep.SELECT_WORK_NUM) {
                    //当前请求工号信息，刷新页面
                    refreshUserNoList(accountInfo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //点击提交按钮
        if (v.getId() == R.id.actionSubmit) {
            // The keyboard is hidden and focus cleared before validation, which moves focus back
            // to the PIN field when the PIN is rejected.
            hideSoftKeyboard();
            pinInput.clearFocus();
            validatePinAndSubmit();
        } else if (v.getId() == R.id.tvForgetCertPwd) {
            //忘记证书pin码,跳去重置证书
            if (ClickUtils.isClickAllowed()) {
                Bundle bundle = new Bundle();
                bundle.putString("applyCertFlag", "forgetPwd");
                startPage(UpdateCertActivity.class, bundle);
            }
        } else if (v.getId() == R.id.tvWorkNum) {
            if (ClickUtils.isClickAllowed()) {
                // Setting the step first makes the coming login result open the picker instead of
                // repeating the INIT choice.
                status = CertStep.SELECT_WORK_NUM;
                showLoading18();
                requestWorkNumInfo();
            }
        }
    }


    @Override
    public void onLoginFailed(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_cert_outtime;
    }

    /**
     * Steps of the page; only INIT and SELECT_WORK_NUM change what onLoginSuccess does.
     */
    private enum CertStep {
        INIT,                   // 初始状态下的自动请求
        SELECT_WORK_NUM,        // 选择工号确认
        CONFIRM_SUBMIT          // 仅提交逻辑
    }


    private void refreshUserNoList(AccountInfoBean pickInfoBean) {
        if (null != userNoList) {
            userNoList.clear();
        }
        // The reference is replaced, so clear() only empties the previous list. A null list from
        // the login is replaced again on the next refresh.
        userNoList = pickInfoBean.getUserNoList();
        if (userNoList == null || userNoList.isEmpty()) {
            //未获取到签约账号
        } else {
            // An empty or missing list opens no picker and leaves the previous selection as it
            // was.
            showWorkNumPicker();
        }
    }

    /*********
     * 证书兑换成功后回调
     */
    private void finishWithSuccess() {
        String flag = "";
        // Posted as sticky, so a subscriber that registers after this page closes still receives
        // the refresh request.
        EventBus.getDefault().postSticky(new MyBean("event_refresh_mine_info"));
        // When AccountKeyHelper's check passes, the PIN is read again from the input field,
        // encrypted with the key from buildAKey and stored under that key. The field must
        // therefore still hold the submitted PIN when this runs.
        if (AccountKeyHelper.getAFlag(flag)) {
            String aKey = AccountKeyHelper.buildAKey(flag);
            //加密pin码
            String encryptedAdString = CryptoUtils.encrypt(AccountUtils.getPin(pinInput), aKey);
            AccountKeyHelper.setAdString(aKey, encryptedAdString);
        }
        ToastUtils.show("证书申请成功");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("resultDes", "证书申请成功");
        // A caller that started this page for a result receives code 2 with the resultDes extra.
        setResult(2, resultIntent);
        finish();
    }

    /*********
     * 请求用户信息
     */
    private void requestWorkNumInfo() {
        // Reads the stored account, not the field, and sends no login without one. The result
        // comes back through onLoginSuccess or onLoginFailed, where status decides what happens.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        workNumPresenter.login(accountInfo.getHospitalId(), accountInfo.getLoginName());
    }

    /*********
     * 返回页面
     */
    private void onBackClick(View view) {
        finish();
    }

    /*********
     * 校验pin码，下一步兑换证书
     */
    private void validatePinAndSubmit() {
        String pin = AccountUtils.getPin(pinInput);
        // Example: a PIN that passes isPinValid, with grantStatus "0" and no selected number,
        // stops with a toast; with grantStatus "1" no selection is needed.
        if (AccountUtils.isPinValid(pin)) {
            //判断是否将业务流程调整为 填写信息并兑换证书 流程
            if (ServiceTypeUtils.isServiceAvailable(UpdateCertTimeOutActivity.this)) {
                // The step changes before the selection check, so it is CONFIRM_SUBMIT even when
                // the submit stops for a missing number.
                status = CertStep.CONFIRM_SUBMIT;
                if (!"1".equals(accountInfo.getGrantStatus())) {
                    if (selectedUserNo == null) {
                        ToastUtils.show("请选择证书对应身份");
                        return;
                    }
                }
            }
            // Also reached when the service is unavailable, which skips the selection check
            // entirely.
            submitCert();
        } else {
            pinInput.requestFocus();
            ToastUtils.show("PIN码为6位数字");
        }
    }

    /*********
     * 兑换证书
     */
    private void submitCert() {
        verifyThenApply();
    }

    /***********
     * 授权
     */
    private void grantAuth() {
        //判断是否将业务流程调整为 填写信息并兑换证书 流程
        if (ServiceTypeUtils.isServiceAvailable(UpdateCertTimeOutActivity.this)) {
            // This branch sends the number picked on this page, or the account's own number when
            // none was picked; the other sends the account's own number.
            certPresenter.submitSign(
                    accountInfo.getHospitalId(),
                    accountInfo.getUserId(),
                    selectedUserNo != null ? selectedUserNo.getUserNo() : accountInfo.getUserNo(),
                    accountInfo.getLoginName(),
                    accountInfo.getUserName(),
                    accountInfo.getIdCard(),
                    accountInfo.getUserPhone(),
                    accountInfo.getGrantStatus());
        } else {
            certPresenter.submitSign(
                    accountInfo.getHospitalId(),
                    accountInfo.getUserId(),
                    accountInfo.getUserNo(),
                    accountInfo.getLoginName(),
                    accountInfo.getUserName(),
                    accountInfo.getIdCard(),
                    accountInfo.getUserPhone(),
                    accountInfo.getGrantStatus());
        }
    }

    private void showWorkNumPicker() {
        // Login results can arrive while the page is closing, and Android cannot show a dialog for
        // a destroyed activity, so the picker is skipped then.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        com.bigkoo.pickerview.b.a pickerBuilder = new com.bigkoo.pickerview.b.a(UpdateCertTimeOutActivity.this, new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedWorkNumText = userNoList.get(options1).getPickerViewText();
                selectedUserNo = userNoList.get(options1);
                workNumView.setText(selectedWorkNumText);
            }
        });

        pickerBuilder.f("");
        pickerBuilder.c(getResources().getColor(R.color.divider));
        pickerBuilder.e(Color.BLACK);
        pickerBuilder.b(16);
        pickerBuilder.d(2.5f);

        com.bigkoo.pickerview.view.a pickerView = pickerBuilder.a();
        pickerView.A(userNoList);
        pickerView.u();
    }

    /********************
     * 申请证书
     */
    private void applyCert(String pin) {
        String logProcessName = "证书申请开始2";
        AnalyticsLogger.logEvent("applycert", logProcessName);

        CertSdkManager certSdkManager = CertSdkManager.getInstance();
        Bundle bundle = new Bundle();
        // The bundle carries the ID card, the trimmed user name and the phone for the certificate
        // fields; getUserName must not be null because trim is called on it.
        bundle.putString(CertSdkManager.CertConstants.bundleCertOu, accountInfo.getIdCard());  // 添加证书关键字
        bundle.putString(CertSdkManager.CertConstants.bundleCertCn, accountInfo.getUserName().trim()); // 添加证书关键字
        bundle.putString(CertSdkManager.CertConstants.bundleCertPhone, accountInfo.getUserPhone()); // 添加证书关键字

        // Both callbacks run init on the SDK manager again before going on. On success the
        // progress shown by verifyThenApply stays up; routeByGrantStatus hides it on the paths
        // that finish directly.
        certSdkManager.applyCert(this, pin, bundle, new CertSdkManager.CertApplyCallback() {
            @Override
            public void onSuccess() {
                certSdkManager.init();
                // 兑换成功, 判断grantStatus类型下一步操作
                routeByGrantStatus();
            }

            @Override
            public void onFailure() {
                // 兑换失败
                certSdkManager.init();
                hideProgressHud();
                ToastUtils.show("证书申请失败，请稍候重试");
            }
        });
    }

    /**
     * Runs after a successful certificate application and decides whether authorization must be
     * requested. Example: grantStatus "1" with certDueDays 3 and isCertDelay "1" calls grantAuth,
     * while certDueDays 0 or 6 finishes at once. Status "0" always requests it, and "2" only when
     * isCertDelay is "1". Any other value matches no branch.
     */
    private void routeByGrantStatus() {
        if ("1".equals(accountInfo.getGrantStatus())) {
            // 已兑换证书, 检验是否过期
            if (accountInfo.getCertDueDays() > 0 && accountInfo.getCertDueDays() <= 5) {
                // 证书距离过期时间不足5天
                if ("1".equals(accountInfo.getIsCertDelay())) {
                    grantAuth();
                } else {
                    hideProgressHud();
                    finishWithSuccess();
                }
            } else {
                hideProgressHud();
                finishWithSuccess();
            }

        } else if ("0".equals(accountInfo.getGrantStatus())) {
            grantAuth();
        } else if ("2".equals(accountInfo.getGrantStatus())) {
            if ("1".equals(accountInfo.getIsCertDelay())) {
                grantAuth();
            } else {
                hideProgressHud();
                finishWithSuccess();
            }
        }
    }

    /**
     * 校验pin码后申请证书
     */
    private void verifyThenApply() {
        // Without a network the method returns before showing progress or reading the PIN.
        if (NetworkUtils.isNetworkUnavailable()) return;
        showProgressHud();
        // The PIN is read once and handed to applyCert, so verification and application use the
        // same value.
        String pin = AccountUtils.getPin(pinInput);
        CertSdkManager.verifyPin(this, pin, new CertSdkManager.PinVerifyCallback() {
            @Override
            public void onSuccess() {
                applyCert(pin);
            }

            @Override
            public void onCertLocked() {
                hideProgressHud();
            }

            @Override
            public void onPinError() {
                hideProgressHud();
            }

            @Override
            public void onFailure() {
                hideProgressHud();
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
