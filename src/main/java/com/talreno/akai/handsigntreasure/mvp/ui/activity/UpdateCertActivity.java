/*
 * Drives the certificate application screen: it collects a verification code and a repeated PIN,
 * optionally a work number, then chains several server and SDK calls. Each round starts with
 * loadAccountInfo, which re-runs a login; onLoginSuccess then acts on applyStep to set up the
 * work-number row, open the picker or show the confirmation dialog. Confirming the dialog submits
 * the code through the account presenter, onCodeVerified starts the certificate SDK, and its
 * success goes through handleGrantStatus either straight to onApplySuccess or first through the
 * sign presenter. Fields such as verifyCode, pinCode, applyId and selectedUserNo carry values
 * between these asynchronous callbacks, so each must be set before the callback that reads it.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.seldebex.hnxacasdk.ClientSDKBase;
import com.talreno.akai.handsigntreasure.service.ServiceTypeUtils;
import com.talreno.akai.handsigntreasure.config.UrlConfig;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.PendingView;
import com.talreno.akai.handsigntreasure.mvp.contract.ConfirmView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignSubmitPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.CodeCountDownTimer;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.widget.ConfirmUserInfoDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;

public class UpdateCertActivity extends BaseActivity implements View.OnClickListener, ConfirmView, PendingView,
        LoginView {
    @Override
    public void showMessage(String s) {
        // The progress HUD is hidden before the toast so a message that ends a request does not
        // leave the spinner over it.
        hideProgressHud();
        ToastUtils.show(s);
    }

    /**
     * The step is set just before loadAccountInfo, and onLoginSuccess reads it to decide what the
     * freshly loaded account is used for.
     */
    private enum ApplyStep {
        INIT, SELECT_WORK_NUM, CONFIRM_SUBMIT
    }

    private AppTitleBar titleBar;
    private TextView phoneShowView, workNumView;
    private EditText checkNumEdit, pinEdit, confirmPinEdit;
    private AppCompatTextView getCheckNumView;
    private CheckBox protocolCheckBox;
    private AppCompatButton submitButton;
    private TextView protocolView;
    private AccountPresenter smsPresenter;
    private SignSubmitPresenter grantPresenter;
    private LoginPresenter infoPresenter;
    private String phone, pinCode, verifyCode;
    private String applyId;
    private AccountInfoBean accountInfo;

    private LinearLayout workNumLayout;

    private ClientSDKBase clientSdk;
    /**
     * Starts at INIT. validateAndSubmit moves it to CONFIRM_SUBMIT and a tap on the work-number
     * view moves it to SELECT_WORK_NUM; no shown code moves it back to INIT.
     */
    private UpdateCertActivity.ApplyStep applyStep = UpdateCertActivity.ApplyStep.INIT;

    @Override
    public void onMessage(String s) {
        // Unlike showMessage, this routes the text to showLoginConflictDialog rather than a toast.
        hideProgressHud();
        showLoginConflictDialog(s);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_cert;
    }

    @Override
    public void initView() {
        // Reads the cached account, and phoneShowView is used just below, so initData must already
        // have bound the views when this runs.
        accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        phone = accountInfo.getUserPhone();
        // Only the masked form of the phone goes on screen, while the full number stays in phone
        // for the code request.
        phoneShowView.setText(String.format("验证码将发送至%s的手机号，后续进行手机号三要素认证", AccountUtils.maskPhone(phone)));

        smsPresenter = new AccountPresenter(this);
        grantPresenter = new SignSubmitPresenter(this);
        infoPresenter = new LoginPresenter(this);

        // Only the cert service type loads the account up front. Other types do their first login
        // when the user submits.
        boolean isCertService = ServiceTypeUtils.isCertServiceType(this);
        if (isCertService) {
            applyStep = UpdateCertActivity.ApplyStep.INIT;
            showLoading17();
            loadAccountInfo();
        }
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneShowView = findViewById(R.id.tvPhoneShow);
        checkNumEdit = findViewById(R.id.etCheckNum);
        getCheckNumView = findViewById(R.id.getCheckNum);
        protocolCheckBox = findViewById(androidx.appcompat.R.id.checkbox);
        pinEdit = findViewById(R.id.etPin);
        confirmPinEdit = findViewById(R.id.etConfirmpin);
        submitButton = findViewById(R.id.actionSubmit);
        submitButton.setOnClickListener(this);
        getCheckNumView.setOnClickListener(this);

        protocolView = findViewById(R.id.tvProtocol);
        protocolView.setOnClickListener(this);
        workNumView = findViewById(R.id.tvWorkNum);
        workNumView.setOnClickListener(this);
        workNumLayout = findViewById(R.id.llSelectWorkNum);
    }

    @Override
    public void onLoginFinished() {
        // Called after a login attempt whether it succeeded or not, so it is the point where the
        // HUD shown by loadAccountInfo's callers is hidden.
        hideLoading10();
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // The field is replaced even when the payload is null, and in that case nothing below
        // runs.
        accountInfo = loginBean.getData();
        if (accountInfo != null) {
            AccountUtils.saveAccountInfo(this, accountInfo);
            boolean isCertService = ServiceTypeUtils.isCertServiceType(this);
            if (isCertService) {
                // In INIT the reload only prepares the form. If grant status is not "1", a list of
                // two or more numbers shows the picker row, and exactly one is preselected with
                // the row hidden. An empty or null list leaves selectedUserNo unset, which later
                // blocks validateAndSubmit.
                if (applyStep == UpdateCertActivity.ApplyStep.INIT) {
                    if (!"1".equals(accountInfo.getGrantStatus())) {
                        if (accountInfo.getUserNoList() != null && !accountInfo.getUserNoList().isEmpty()) {
                            if (accountInfo.getUserNoList().size() > 1) {
                                workNumLayout.setVisibility(View.VISIBLE);
                            } else {
                                selectedUserNo = accountInfo.getUserNoList().get(0);
                                workNumLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (applyStep == UpdateCertActivity.ApplyStep.SELECT_WORK_NUM) {
                    //  选择工号
                    refreshUserNoList(accountInfo);
                } else if (applyStep == UpdateCertActivity.ApplyStep.CONFIRM_SUBMIT) {
                    //  最终提交
                    showConfirmInfo(accountInfo);
                }
            } else {
                // Outside the cert service type applyStep is not consulted, so any successful
                // reload, including one started from the work-number view, leads to the
                // confirmation dialog.
                showConfirmInfo(accountInfo);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getCheckNum) {
            requestVerifyCode();
        } else if (v.getId() == R.id.actionSubmit) {
            // Focus is cleared and the keyboard hidden first. validateAndSubmit may then request
            // focus back on the field that failed.
            checkNumEdit.clearFocus();
            pinEdit.clearFocus();
            confirmPinEdit.clearFocus();
            hideSoftKeyboard();
            validateAndSubmit();
        } else if (v.getId() == R.id.tvProtocol) {
            // 服务协议
            if (ClickUtils.isClickAllowed()) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", UrlConfig.SERVICE_AGREEMENT_URL);
                bundle.putString("msg_title", "服务协议");
                startPage(DealActivityTwo.class, bundle);
            }
        } else if (v.getId() == R.id.tvWorkNum) {
            if (ClickUtils.isClickAllowed()) {
                // Setting SELECT_WORK_NUM before the reload makes onLoginSuccess refresh the list
                // and open the picker rather than prepare the form.
                applyStep = UpdateCertActivity.ApplyStep.SELECT_WORK_NUM;
                showLoading17();
                loadAccountInfo();
            }
        }
    }

    private void requestVerifyCode() {
        // With no network the method returns before sendVerifyCode, so the countdown does not
        // start.
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        sendVerifyCode(phone, "3");
    }

    private void validateAndSubmit() {
        // Stored in a field because proceedWithVerifyCode later reads it after the dialog is
        // confirmed, not from the form at that time.
        verifyCode = AccountUtils.getText(checkNumEdit);
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        String pin = AccountUtils.getText(pinEdit);
        String confirmPin = AccountUtils.getText(confirmPinEdit);
        // Checks run in a fixed order: code present, PIN valid, confirmation valid, both equal,
        // then the work number, then the agreement box. The first failure shows one toast and
        // stops.
        if (!AccountUtils.isValidPin(pin)) {
            pinEdit.requestFocus();
            ToastUtils.show("PIN码为6位数字");
            return;
        }
        if (!AccountUtils.isValidPin(confirmPin)) {
            confirmPinEdit.requestFocus();
            ToastUtils.show("PIN码为6位数字");
            return;
        }
        if (!pin.equals(confirmPin)) {
            confirmPinEdit.requestFocus();
            ToastUtils.show("两次输入不一致");
            return;
        }
        boolean isCertService = ServiceTypeUtils.isCertServiceType(this);
        if (isCertService) {
            // The step is set before the work-number check, so a submit that fails that check
            // still leaves applyStep at CONFIRM_SUBMIT.
            applyStep = UpdateCertActivity.ApplyStep.CONFIRM_SUBMIT;
            // When grant status is "1" no work number is required and submitGrantAuth later falls
            // back to the account's own number.
            if (!"1".equals(accountInfo.getGrantStatus())) {
                if (selectedUserNo == null) {
                    ToastUtils.show("请选择证书对应身份");
                    return;
                }
            }
        }
        if (!protocolCheckBox.isChecked()) {
            ToastUtils.show("请阅读并同意《授权证书协议》");
            return;
        }
        // pinCode is only set once every check has passed. showConfirmInfo passes it to the dialog
        // after the reload.
        pinCode = pin;
        showLoading17();
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        // Without a cached account no login is sent, so neither onLoginSuccess nor onLoginFinished
        // follows this call.
        if (accountInfoBean == null) {
            return;
        }
        infoPresenter.login(accountInfoBean.getHospitalId(), accountInfoBean.getLoginName());
    }

    private void sendVerifyCode(String phone, String type) {
        // The countdown runs 60,000 ms in 1,000 ms steps, 60 ticks. It starts before the request,
        // so it runs whether or not the code is sent.
        CodeCountDownTimer timer = new CodeCountDownTimer(getCheckNumView, 60000L, 1000L);
        timer.start();
        showProgressHud();
        smsPresenter.verifyAccount(phone, type, accountInfo.getHospitalId());
    }

    @Override
    public void onSignSubmitted() {
        // The sign presenter reports here after submitGrantAuth, and this ends that branch of the
        // flow the same way as the direct success paths in handleGrantStatus.
        onApplySuccess();
    }

    private void onApplySuccess() {
        // Posted sticky so a subscriber registered after this screen closes still receives the
        // refresh event.
        EventBus.getDefault().postSticky(new MyBean("event_refresh_mine_info"));
        // 保存加密后的 PIN 码
        if (AccountKeyHelper.getAFlag("")) {
            String key = AccountKeyHelper.buildAKey("");
            // The PIN is read again from pinEdit, not from pinCode, so the text in the field at
            // this moment is what gets stored.
            AccountKeyHelper.setAdString(key, CryptoUtils.encrypt(AccountUtils.getText(pinEdit), key));
        }

        ToastUtils.show("证书申请成功");
        Intent intent = new Intent();
        intent.putExtra("resultDes", "证书申请成功");
        // Result code 2 with resultDes is returned to the caller. When the launch extras carry
        // applyCertFlag "forgetPwd", notifyApplication(2) runs instead of finish.
        setResult(2, intent);
        if (getIntent().getExtras() != null) {
            if ("forgetPwd".equals(getIntent().getExtras().getString("applyCertFlag"))) {
                notifyApplication(2);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void showSendCodeError(String s) {
        ToastUtils.show(s);
    }

    public void showLoading17() {
        showProgressHud();
    }

    public void hideLoading10() {
        hideProgressHud();
    }

    @Override
    public void onSendCodeFinished() {
        hideProgressHud();
    }

    @Override
    public void hideLoading() {
        hideProgressHud();
    }

    @Override
    public void showError(String s) {
        ToastUtils.show(s);
        AnalyticsLogger.logEvent("", "证书申请失败_" + s);

        Map<String, String> map = new LinkedHashMap<>();
        // The account fields are joined into one line and Base64-encoded with the platform's
        // default charset before being added to the error report.
        map.put("requestDic", Base64.toBase64String(String.format("hospitalId=%s, userId=%s, userNo=%s,loginName=%s,grantStatus=%s", accountInfo.getHospitalId(), accountInfo.getUserId(), accountInfo.getUserNo(), accountInfo.getLoginName(), accountInfo.getGrantStatus()).getBytes()));
        map.put("requestUrl", "/sysAuth/grantAuth.do");
        map.put("resultError", s);
        // A new Throwable is created only to record the call stack at this point in the report.
        // The request URL is fixed to the grant endpoint.
        AnalyticsLogger.logError("Error_grantAuth", "授权失败", Log.getStackTraceString(new Throwable()), map);
    }

    @Override
    public void onCodeVerified() {
        // Runs after the code check in submitCertCode succeeds. applyId was set in the dialog's
        // confirm handler, so this is reached only after that confirmation.
        startCertApply(applyId);
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void onCodeSent() {
        ToastUtils.show("验证码发送，请注意查收！");
    }

    @Override
    public void showSuccess() {
    }

    /**
     * Set by the picker or by the single-entry case in onLoginSuccess. When it is null in the cert
     * service type, submission is refused unless grant status is "1".
     */
    private UserNoBean selectedUserNo;

    private void showWorkNumPicker() {
        // The picker needs a live window, so a late login callback arriving after the screen is
        // closing is ignored.
        if (isDestroyed() || isFinishing())
            return;

        OptionsPickerBuilder builder = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The index is looked up in the userNoList field when the user picks, so
                        // the list must not be swapped while the picker is open.
                        selectedWorkNumText = userNoList.get(options1).getPickerViewText();
                        selectedUserNo = userNoList.get(options1);
                        workNumView.setText(selectedWorkNumText);
                    }
                });
        builder.f("");
        builder.c(getResources().getColor(R.color.divider));
        builder.e(Color.BLACK);
        builder.b(16);
        builder.d(2.5f);
        OptionsPickerView pickerView = builder.build();
        pickerView.setPicker(userNoList);
        pickerView.u();
    }

    /**
     * Holds the last picked label. The confirmation dialog instead gets a string built by
     * showConfirmInfo.
     */
    private String selectedWorkNumText;
    private List<UserNoBean> userNoList = new ArrayList<>();

    private void showConfirmUserDialog(String pin, String userName, String idCard, String selectedWorkNumText) {
        ConfirmUserInfoDialog.Builder builder = new ConfirmUserInfoDialog.Builder(this);
        builder.setTitle("请确认个人信息");
        builder.setUserName(userName);
        builder.setWorkNum(selectedWorkNumText);
        builder.setIdCard(idCard);
        // Both buttons and the two cancel flags mean the user must choose. Cancel has no listener,
        // so the flow stops until the next submit.
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed PIN is stored in applyId; onCodeVerified later passes applyId to
                // startCertApply, where it becomes the second argument of applyCert.
                applyId = pin;

                // This uses the verifyCode saved by validateAndSubmit, not the current text of the
                // code field.
                proceedWithVerifyCode();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    protected List<String> pendingPermissions = new ArrayList<>();

    /**
     * On API 33 and above only READ_MEDIA_IMAGES is checked; below that only
     * WRITE_EXTERNAL_STORAGE. Only permissions not yet granted are requested, with request code 1,
     * and if none are missing the flow continues at once.
     */
    protected void checkPermissionsAndProceed() {
        // 定义需要申请的权限数组
        String[] permissions33 = {
                Manifest.permission.READ_MEDIA_IMAGES
        };
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // 清空待申请权限列表
        pendingPermissions.clear();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            for (String permission : permissions33) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }
        }

        // 如果有未授予的权限，申请授权
        if (!pendingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    pendingPermissions.toArray(new String[0]),
                    1
            );
        } else {
            proceedWithVerifyCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first result is checked, which covers the case here because each branch
            // asks for one permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedWithVerifyCode();
            } else {
                // The platform returns false here both after a permanent denial and for a
                // permission never requested on this version. When both are false the denied
                // dialog is shown, otherwise the rationale that asks again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES) &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDeniedDialog();
                } else {
                    showPermissionRationale();
                }
            }
        }
    }

    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setTitle("权限请求")
                .setMessage("我们需要访问图片权限来保存文件，请点击\"确定\"继续授权。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying goes back through the full check, so a permission granted in
                        // the meantime is not requested again.
                        UpdateCertActivity.this.checkPermissionsAndProceed();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    private void proceedWithVerifyCode() {
        submitCertCode(verifyCode);
    }

    private void startCertApply(String applyId) {
        AnalyticsLogger.logEvent("applycert", "证书申请开始");
        CertSdkManager certSdk = CertSdkManager.getInstance();
        Bundle bundle = new Bundle();
        // The SDK bundle carries the ID card, the trimmed user name and the phone from the last
        // loaded account, so accountInfo must be filled before this runs.
        bundle.putString(CertSdkManager.CertConstants.bundleCertOu, accountInfo.getIdCard());
        bundle.putString(CertSdkManager.CertConstants.bundleCertCn, accountInfo.getUserName().trim());
        bundle.putString(CertSdkManager.CertConstants.bundleCertPhone, accountInfo.getUserPhone());
        certSdk.applyCert(this, applyId, bundle, new CertSdkManager.CertApplyCallback() {
            @Override
            public void onSuccess() {
                // certSdk.init() is called on both outcomes before anything else is done with the
                // result.
                certSdk.init();
                handleGrantStatus();
            }

            @Override
            public void onFailure() {
                certSdk.init();
                // On failure the HUD is hidden and a toast shown. No retry is made, so the user
                // must submit again.
                hideProgressHud();
                ToastUtils.show("证书申请失败，请稍候重试");
            }
        });
    }

    private void handleGrantStatus() {
        // Grant status selects the path. Example: status "1", certDueDays 3 and isCertDelay "1"
        // submit the grant; with certDueDays 0 or 6 the apply ends at once. Status "0" always
        // submits the grant. Any other status runs no branch, so neither result follows.
        if ("1".equals(accountInfo.getGrantStatus())) {
            if (accountInfo.getCertDueDays() > 0 && accountInfo.getCertDueDays() <= 5) {
                if ("1".equals(accountInfo.getIsCertDelay())) {
                    submitGrantAuth();
                } else {
                    hideProgressHud();
                    onApplySuccess();
                }
            } else {
                hideProgressHud();
                onApplySuccess();
            }
        } else if ("0".equals(accountInfo.getGrantStatus())) {
            submitGrantAuth();
        } else if ("2".equals(accountInfo.getGrantStatus())) {
            if ("1".equals(accountInfo.getIsCertDelay())) {
                submitGrantAuth();
            } else {
                hideProgressHud();
                onApplySuccess();
            }
        }
    }

    private void submitCertCode(String verifyCode) {
        showLoading17();
        // The type "3" matches the one used when the code was requested in requestVerifyCode.
        // Success comes back through onCodeVerified.
        smsPresenter.changePassword(phone, verifyCode, "3", accountInfo.getHospitalId(), accountInfo.getUserId());
    }

    private void submitGrantAuth() {
        boolean isCertService = ServiceTypeUtils.isCertServiceType(this);
        if (isCertService) {
            // In the cert service type a picked work number overrides the account's own. Otherwise
            // the account's number is always sent, together with the current grant status.
            String userNo = selectedUserNo != null ? selectedUserNo.getUserNo() : accountInfo.getUserNo();
            grantPresenter.submitSign(accountInfo.getHospitalId(), accountInfo.getUserId(), userNo, accountInfo.getLoginName(), accountInfo.getUserName(), accountInfo.getIdCard(), accountInfo.getUserPhone(), accountInfo.getGrantStatus());
        } else {
            grantPresenter.submitSign(accountInfo.getHospitalId(), accountInfo.getUserId(), accountInfo.getUserNo(), accountInfo.getLoginName(), accountInfo.getUserName(), accountInfo.getIdCard(), accountInfo.getUserPhone(), accountInfo.getGrantStatus());
        }
    }

    private void showConfirmInfo(AccountInfoBean infoBean) {
        if (infoBean != null) {
            // Work numbers are joined with "、": [A, B, C] gives "A、B、C", one entry gives "A", and
            // an empty or null list gives "".
            String strWordNum = "";
            if (infoBean.getUserNoList() != null) {
                if (infoBean.getUserNoList().size() == 1) {
                    strWordNum = infoBean.getUserNoList().get(0).getUserNo();
                } else {
                    for (int i = 0; i < infoBean.getUserNoList().size(); i++) {
                        UserNoBean noBean = infoBean.getUserNoList().get(i);
                        if (i != infoBean.getUserNoList().size() - 1) {
                            strWordNum = strWordNum.concat(noBean.getUserNo()).concat("、");
                        } else {
                            strWordNum = strWordNum.concat(noBean.getUserNo());
                        }
                    }
                }
            }
            showConfirmUserDialog(pinCode, infoBean.getUserName(), infoBean.getIdCard(), strWordNum);
        }
    }

    private void refreshUserNoList(AccountInfoBean infoBean) {
        if (userNoList != null) {
            // The old list is cleared before the field is pointed at the account's list, or at a
            // new empty list when that is null. The picker opens only when at least one entry
            // exists.
            userNoList.clear();
            List<UserNoBean> newList = infoBean.getUserNoList();
            userNoList = newList != null ? newList : new ArrayList<>();
            if (userNoList != null && userNoList.size() > 0) {
                showWorkNumPicker();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The SDK client is released only if one was set, so a screen that never created it closes
        // without that step.
        if (clientSdk != null) {
            clientSdk.release();
        }
    }
}
