/*
 * Lets the user add a remark, or skip it, and then signs one file. Either button records
 * actionType (and the remark) and opens a password or fingerprint dialog. A PIN accepted by
 * CertSdkManager leads to requestSignStatus, which goes to DeleteFilePresenter for a personal
 * signature or AuthUsingSignPresenter for an authorized one. Presenters answer through the view
 * callbacks: showEmpty and onSignCheckPassed submit the file, onFilesSigned and hideDialog load
 * its status, and the status callbacks open SignResultFailListAct. signType, signFile, fileId,
 * authInfo, actionType and remark are shared by these steps, and reported errors end in a
 * non-cancelable dialog.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.blankj.utilcode.util.StringUtils;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthUsingSignPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.DeleteFilePresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileStatusPresenter;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignStatusView;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignView;
import com.talreno.akai.handsigntreasure.mvp.contract.StatusView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.IntentUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

public class AddRemarkAct extends BaseActivity implements View.OnClickListener, StatusView, FileSignView, FileSignStatusView {
    private AppTitleBar titleBar;

    private EditText reasonEditText;

    private TextView remarkNumText;
    private AppCompatButton confirmSkipButton;
    private AppCompatButton confirmAddButton;
    private LinearLayout warningLayout; //文件类型为1时显示的提醒

    /**
     * Id sent to the status and signing requests; it is an empty string when the intent carries no
     * fileModel.
     */
    private String fileId;
    private SignFileBean signFile;

    /**
     * Set only for AUTHORIZED_SIGNATURE and read only on the authorized branches of
     * requestSignStatus and the submit callbacks.
     */
    private AuthUsingBean.DataDTO authInfo;

    private DeleteFilePresenter statusPresenter;

    private SignFileStatusPresenter personalSignPresenter;
    private AuthUsingSignPresenter authorizedSignPresenter;

    /**
     * Chooses the presenter at every branch. A value that is neither PERSONAL_SIGNATURE nor
     * AUTHORIZED_SIGNATURE, null included, makes requestSignStatus and the submit callbacks do
     * nothing.
     */
    private SignType signType;

    /**
     * The last non-empty trimmed remark from confirmAdd. It is sent only when actionType is 1, so
     * a later skip sends "" without clearing it.
     */
    private String remark;

    /**
     * A match anywhere in an inserted chunk makes the first input filter reject the whole chunk.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile(
            "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\ud83e\\udc00-\\ud83e\\udfff][\\u2100-\\u32ff]|[\\u0030-\\u007f][\\u20d0-\\u20ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    //操作类型 1：确定并添加 0：跳过
    private int actionType = 0;

    @Override
    public void initView() {
        statusPresenter = new DeleteFilePresenter(this);
        personalSignPresenter = new SignFileStatusPresenter(this);
        authorizedSignPresenter = new AuthUsingSignPresenter(this);

        // fileModel and flagSignType come from the launching intent. A missing fileModel leaves
        // signFile null and fileId empty.
        signFile = IntentUtils.getSerializableExtra(getIntent(), "fileModel", SignFileBean.class);
        if (null != signFile) {
            String businessGUID = signFile.getBusinessGUID();
        }
        fileId = null != signFile ? signFile.getId() : "";

        signType = IntentUtils.getSerializableExtra(getIntent(), "flagSignType", SignType.class);
        if (signType == SignType.AUTHORIZED_SIGNATURE) {
            authInfo = (AuthUsingBean.DataDTO) getIntent().getSerializableExtra("authInfoModel");
        }
        if (null != signFile && "1".equals(signFile.getFileType())) {
            warningLayout.setVisibility(View.VISIBLE);
        } else {
            warningLayout.setVisibility(View.GONE);
        }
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
        reasonEditText = findViewById(R.id.reason_et);
        remarkNumText = findViewById(R.id.tv_remark_num);
        confirmSkipButton = findViewById(R.id.confirmSkip);
        confirmAddButton = findViewById(R.id.confirmAdd);
        confirmSkipButton.setOnClickListener(this);
        confirmAddButton.setOnClickListener(this);
        applyInputFilters(reasonEditText);
        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the UTF-16 chars of the current text, so 12 characters show "12/500". The
                // 500 matches the LengthFilter cap in applyInputFilters.
                remarkNumText.setText(charSequence.toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        warningLayout = findViewById(R.id.ll_warning_parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_remark;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmAdd:
                // actionType is set before the empty check, so an empty remark leaves it at 1 with
                // no dialog opened until the next button press.
                if (ClickUtils.isClickAllowed()) {
                    actionType = 1;
                    // Leading and trailing whitespace is trimmed, so a remark of only spaces
                    // counts as empty and shows the toast.
                    String remarkStr = reasonEditText.getText().toString().trim();
                    if (StringUtils.isEmpty(remarkStr)) {
                        ToastUtils.show("请填写备注！");
                        return;
                    }
                    remark = remarkStr;
                    //密码或指纹校验
                    showPasswordDialog();
                }
                break;
            case R.id.confirmSkip:
                if (ClickUtils.isClickAllowed()) {
                    //跳过备注
                    actionType = 0;
                    //密码或指纹校验
                    showPasswordDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示错误dialog
     *
     * @param msg 错误信息
     */
    private void showErrorDialog(String msg) {
        // Hides the progress indicator first, so a failure at any step does not leave it running
        // under this dialog.
        hideLoadingDialog();
        CommonDialog.Builder dialog = new CommonDialog.Builder(this);
        dialog.setTitle("操作失败");
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyApplication(2);
                //授权签署时通知刷新列表
                if (signType == SignType.AUTHORIZED_SIGNATURE) {
                    EventBus.getDefault().post(new MyBean("event_flag_refresh_after_auth_sign"));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置输入过滤器：禁止输入表情、空格、回车
     *
     * @param editText 编辑框
     */
    public void applyInputFilters(EditText editText) {
        // A filter that returns "" discards the whole inserted chunk, and null keeps it unchanged,
        // so one rejected character drops everything typed or pasted with it. The space and
        // newline check compares the entire source, so it catches a single typed space or Enter
        // press.
        InputFilter inputFilters = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = EMOJI_PATTERN.matcher(source);
                if (" ".contentEquals(source) || source.toString().contentEquals("\n")) {
                    return "";
                }
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // Scans only the inserted range from start to end. Any UTF-16 surrogate half or
        // OTHER_SYMBOL character rejects the chunk, and each checked character is logged before
        // the test.
        InputFilter otherEmojiFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int index = start; index < end; index++) {
                    int type = Character.getType(source.charAt(index));
                    LogUtils2.logError("inputFilters2 : " + source + " type: " + type);
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                return null;
            }
        };
        // Filters run in array order, so the 500-character cap applies to text the first two let
        // through; it also matches the counter's denominator.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(500);
        InputFilter[] filterArray = new InputFilter[]{inputFilters, otherEmojiFilter, lengthFilter};
        editText.setFilters(filterArray);
    }

    //显示校验密码或指纹dialog
    private void showPasswordDialog() {
        LogUtils2.logDebug("SettingUtils.getAuthSetting(\"\")" + AccountKeyHelper.getAFlag(""));
        CustomPwdDialog.Builder pwdBuilder = new CustomPwdDialog.Builder(AddRemarkAct.this);
        pwdBuilder.setCancelable(true);
        pwdBuilder.setCanceledOnTouchOutside(true);
        // The initial mode comes from the stored flag read by getAFlag(""), and resetAuthSetting
        // clears that same flag.
        pwdBuilder.showPasswordMode(AccountKeyHelper.getAFlag(""));
        pwdBuilder.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(String password) {
                // The dialog is dismissed before the network check. With no network the call
                // returns before the loading indicator is shown, and no retry dialog appears.
                pwdBuilder.dismiss();
                // 判断网络连接
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                //显示加载框
                showLoadingDialog();
                //手输入pin进行验证
                CertSdkManager.verifyPin(AddRemarkAct.this, password, new CertSdkManager.PinVerifyCallback() {
                    @Override
                    public void onSuccess() {
                        //调合同文件状态接口
                        requestSignStatus();
                    }

                    @Override
                    public void onPinError() {
                        //隐藏加载框
                        hideLoadingDialog();
                        pwdBuilder.clearPassword();
                        pwdBuilder.show();
                    }

                    @Override
                    public void onCertLocked() {
                        //用户证书锁定
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFailure() {
                        //隐藏加载框
                        hideLoadingDialog();
                        //Pin验证失败
                        pwdBuilder.clearPassword();
                        pwdBuilder.show();
                    }

                    @Override
                    public void onFinish() {
                        //Pin验证结束
                    }
                });
            }
        });
        pwdBuilder.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {
            @Override
            public void onSwitch(TextView mSwitch, LinearLayout pwdContainer) {
                // While the label reads 使用指纹 the password row is hidden; a tap shows it and
                // relabels the switch to 使用密码, and a second tap reverses this. INVISIBLE keeps the
                // row's space, so the dialog does not resize.
                if ("使用指纹".contentEquals(mSwitch.getText())) {
                    pwdContainer.setVisibility(View.VISIBLE);
                    mSwitch.setText("使用密码");
                } else {
                    pwdContainer.setVisibility(View.INVISIBLE);
                    mSwitch.setText("使用指纹");
                }
            }
        });
        pwdBuilder.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {
            @Override
            public void onFingerprintClick() {
                // The password dialog is dismissed first, and handleFingerprintState reopens it
                // only through a tip whose showPwd is true, after that tip's button is tapped.
                pwdBuilder.dismiss();
                handleFingerprintState(pwdBuilder);
            }
        });
        pwdBuilder.show();
    }

    //调合同文件状态接口
    private void requestSignStatus() {
        // Any other signType, including null, makes no request.
        if (signType == SignType.PERSONAL_SIGNATURE) {
            //请求文件删除
            statusPresenter.deleteFile(fileId);
        } else if (signType == SignType.AUTHORIZED_SIGNATURE) {
            authorizedSignPresenter.submitFileSign(fileId, String.valueOf(authInfo.getId()));
        }
    }

    //根据指纹支持情况进行处理
    private void handleFingerprintState(CustomPwdDialog.Builder pwdBuilder) {
        // DEVICE_UNSUPPORTED shows a tip whose button does nothing more, and SUPPORT_WITHOUT_DATA
        // shows one that resets the flag and reopens the password dialog. Under SUPPORT, the
        // result of g.f for the key from buildAKey("") chooses between that same reopening tip and
        // starting fingerprint verification. Other values do nothing and leave the password dialog
        // dismissed.
        switch (g.b(AddRemarkAct.this)) {
            case DEVICE_UNSUPPORTED:
                showFingerprintTip(R.string.tips_finger_device_unsupported_function, false, pwdBuilder);
                pwdBuilder.dismiss();
                break;
            case SUPPORT_WITHOUT_DATA:
                showFingerprintTip(R.string.tips_finger_support_without_data_function, true, pwdBuilder);
                break;
            case SUPPORT:
                String key = AccountKeyHelper.buildAKey("");
                if (g.f(this, key)) {
                    showFingerprintTip(R.string.tips_finger_change_auth, true, pwdBuilder);
                } else {
                    pwdBuilder.dismiss();
                    startFingerprintVerify();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores false in the flag that showPasswordDialog reads for the dialog's initial mode.
     */
    private void resetAuthSetting() {
        AccountKeyHelper.setAFlag("", false);
    }

    /**
     * showPwd both sets the button layout through setSingleButton and gates the click action; with
     * false the click adds nothing beyond the dialog's own handling.
     */
    private void showFingerprintTip(int resId, final boolean showPwd, CustomPwdDialog.Builder pwdBuilder) {
        CommonDialog.Builder dialog = new CommonDialog.Builder(AddRemarkAct.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("提示");
        dialog.setSingleButton(showPwd);
        dialog.setMessageRes(resId);
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPwd) {
                    resetAuthSetting();
                    pwdBuilder.showFingerprintMode(showPwd);
                    pwdBuilder.show();
                }
            }
        });
        dialog.show();
    }

    //开启指纹校验
    private void startFingerprintVerify() {
        // resetFingerprint runs before the builder is set up. The key from buildAKey("") is later
        // handed to the verifier and rebuilt in the callback's c method to decrypt the password
        // passed to verifyPin.
        AccountKeyHelper.resetFingerprint();
        h fingerprintBuilder = g.a();
        fingerprintBuilder.i(this.getApplication());
        fingerprintBuilder.o("指纹验证");
        fingerprintBuilder.j("请按下指纹");
        fingerprintBuilder.n("取消");
        fingerprintBuilder.m(new FingerprintDialog());
        fingerprintBuilder.l(new l() {
            // The body decrypts the saved string with the key from buildAKey("") and verifies the
            // result as a PIN; an empty result only hides the loading indicator. Unlike the
            // password path, every verification failure here just hides the indicator with no
            // retry dialog. With no network it returns before the indicator is shown.
            @Override
            public void c(String key) {
                // 判断网络连接
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                showLoadingDialog();
                String key2 = AccountKeyHelper.buildAKey("");
                String password = CryptoUtils.decrypt(AccountKeyHelper.getAdString(key2), key2);
                if (!TextUtils.isEmpty(password)) {
                    CertSdkManager.verifyPin(AddRemarkAct.this, password, new CertSdkManager.PinVerifyCallback() {
                        @Override
                        public void onSuccess() {
                            requestSignStatus();
                        }

                        @Override
                        public void onPinError() {
                            //隐藏加载框
                            hideLoadingDialog();
                        }

                        @Override
                        public void onCertLocked() {
                            //用户证书锁定
                            hideLoadingDialog();
                        }

                        @Override
                        public void onFailure() {
                            //隐藏加载框
                            hideLoadingDialog();
                        }

                        @Override
                        public void onFinish() {
                            //Pin验证结束
                        }
                    });
                } else {
                    hideLoadingDialog();
                }
            }

            // Errors only show their message as a toast and cancel does nothing, so the user has
            // to press a button again to retry.
            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onCancel() {
            }
        });
        // This override clears the stored flag and shows the change-auth tip, the same resource
        // handleFingerprintState shows under SUPPORT.
        fingerprintBuilder.k(new b() {
            @Override
            protected void b() {
                resetAuthSetting();
                AccountUtils.showTip(R.string.tips_finger_change_auth, AddRemarkAct.this.context);
            }
        });
        g fingerprintCompat = fingerprintBuilder.a();
        fingerprintCompat.i(AccountKeyHelper.buildAKey(""));
        fingerprintCompat.j(Cipher.DECRYPT_MODE, AccountKeyHelper.getAdString(""));
        fingerprintCompat.l(this);
    }

    //校验密码或指纹通过后，调签署文件接口
    @Override
    public void showEmpty() {
        // Builds a one-element list holding signFile and submits it. The remark argument is ""
        // when actionType is 0 (skip) and the entered remark when it is 1. A personal signature
        // also sends the logged-in user name from PreferenceHelper, and an authorized one sends
        // authInfo.
        ArrayList<SignFileBean> signFiles = new ArrayList<SignFileBean>();
        signFiles.add(signFile);
        if (signType == SignType.PERSONAL_SIGNATURE) {
            //签署文件
            personalSignPresenter.revokeSignFiles(signFiles, PreferenceHelper.getInstance().getAccountInfo().getUserName(), actionType == 0 ? "" : remark);
        } else if (signType == SignType.AUTHORIZED_SIGNATURE) {
            //签署文件
            authorizedSignPresenter.sendSignFiles(signFiles, authInfo, actionType == 0 ? "" : remark);
        }
    }

    @Override
    public void onSignCheckPassed() {
        // Makes the same submission as showEmpty, so a change to one should be made to both.
        ArrayList<SignFileBean> signFiles = new ArrayList<SignFileBean>();
        signFiles.add(signFile);
        if (signType == SignType.PERSONAL_SIGNATURE) {
            //签署文件
            personalSignPresenter.revokeSignFiles(signFiles, PreferenceHelper.getInstance().getAccountInfo().getUserName(), actionType == 0 ? "" : remark);
        } else if (signType == SignType.AUTHORIZED_SIGNATURE) {
            //签署文件
            authorizedSignPresenter.sendSignFiles(signFiles, authInfo, actionType == 0 ? "" : remark);
        }
    }

    @Override
    public void showSignCheckError(String message) {
        //显示错误dialog
        showErrorDialog(message);
    }

    //拉去个人状态列表
    @Override
    public void onFilesSigned() {
        // Uses signFile.getId(), which equals fileId whenever signFile is non-null; the authorized
        // counterpart in hideDialog uses fileId.
        personalSignPresenter.loadSignFileStatus(signFile.getId(), 1, 10);
    }

    /**
     * Wraps the base class showKProHud and hideKProHud. showErrorDialog, onMessage and
     * openSignResultFailList hide the indicator before showing anything else.
     */
    public void showLoadingDialog() {
        showKProHud();
    }

    @Override
    public void showSuccess() {
    }

    public void hideLoadingDialog() {
        hideKProHud();
    }

    @Override
    public void onFilesRefused() {
    }

    @Override
    public void showSignError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void showSignStatusError(String message) {
        //显示错误dialog
        showErrorDialog(message);
    }

    /**
     * showInfo and showNotice are also treated as failures and end in the same 操作失败 dialog.
     */
    @Override
    public void showInfo(String message) {
        //显示错误dialog
        showErrorDialog(message);
    }

    @Override
    public void showNotice(String message) {
        //显示错误dialog
        showErrorDialog(message);
    }

    /**
     * showSignStatus and onSignStatusLoaded both lead to the same result page.
     */
    @Override
    public void showSignStatus(FileSignStatusBean.DataDTO result) {
        //跳转到签署结果页
        openSignResultFailList(result);
    }

    @Override
    public void onSignStatusLoaded(FileSignStatusBean.DataDTO result) {
        //跳转到签署结果页
        openSignResultFailList(result);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onMessage(String message) {
        //重新登录弹框
        hideLoadingDialog();
        // The loading indicator was hidden just before this call, so it is not left running behind
        // the re-login dialog.
        showLoginConflictDialog(message);
    }

    @Override
    public void showError(String message) {
        showErrorDialog(message);
    }

    //拉取授权签署状态列表
    @Override
    public void hideDialog() {
        // Counterpart of onFilesSigned, keyed by fileId and sent through authorizedSignPresenter.
        authorizedSignPresenter.loadFileSignStatus(fileId, 1, 10);
    }

    /**
     * This override and the other empty ones below satisfy the implemented view interfaces; those
     * events change nothing on this screen.
     */
    @Override
    public void onSignCheckFinished() {
    }

    @Override
    public void onRefuseFinished() {
    }

    @Override
    public void showRefuseError(String message) {
    }

    @Override
    public void onAuthFileDetailsFinished() {
    }

    @Override
    public void onSignFailed() {
    }

    @Override
    public void onSignStart() {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void showPrompt(String message) {
    }

    @Override
    public void showWarning(String message) {
    }

    public void onDownloadSuccess() {
    }

    @Override
    public void onSignSuccess() {
    }

    @Override
    public void onSignStatusFinished() {
    }

    @Override
    public void onRefuseSuccess() {
    }

    /**
     * Hides the indicator, then passes the rows, the signType, and the isSingle and isFromRemark
     * flags set to true to SignResultFailListAct. getRows() is cast to Serializable, so its
     * runtime type must implement Serializable or the cast throws ClassCastException.
     */
    private void openSignResultFailList(FileSignStatusBean.DataDTO result) {
        hideLoadingDialog();
        //跳转到签署结果失败列表页
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", (Serializable) result.getRows());
        bundle.putSerializable("flagSignType", signType);
        bundle.putBoolean("isSingle", true);
        bundle.putBoolean("isFromRemark", true); // 来自添加备注
        startPage(SignResultFailListAct.class, bundle);
    }
}
