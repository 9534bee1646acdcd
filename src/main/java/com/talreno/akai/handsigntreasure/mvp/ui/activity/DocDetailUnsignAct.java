/*
 * Shows a document waiting to be signed as a watermarked, screenshot-blocked PDF, and lets the
 * user sign it or refuse it with a reason. initView reads the file and sign type from the intent
 * and asks a presenter for the file content. The base-64 result arrives through showMessage or
 * showFilePdf, is written to the cache directory and opened in the PDF viewer. Signing goes from
 * the remark dialog to a PIN or fingerprint check, then to a request chosen by signType. Presenter
 * callbacks then trigger status requests and open the result list. refuseMode is shared by the
 * click, back and callback handlers and records whether the refuse form is open.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.blankj.utilcode.util.StringUtils;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.sydanor.pdf.SPReaderViews;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.viewer.SPView;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignStatusView;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignView;
import com.talreno.akai.handsigntreasure.mvp.contract.SelectView;
import com.talreno.akai.handsigntreasure.mvp.contract.StatusView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthUsingSignPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.DeleteFilePresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileDetailsPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileStatusPresenter;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.DateFormatUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PdfFileWriter;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.WaterMarkView;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件预览页
 */
public class DocDetailUnsignAct extends BaseActivity implements View.OnClickListener, SelectView, StatusView,
        FileSignView, FileSignStatusView {
    /**
     * 文件详情预览view
     */
    private FrameLayout fragmentContainer;
    /**
     * 没有数据的图片view
     */
    private LinearLayout noDataLayout;
    /**
     * 没有数据的提示语
     */
    private TextView noDataText;
    /**
     * Its back view is wired in initData to onBackClick, so the title-bar back follows the same
     * refuse-mode rules as the system back key.
     */
    private AppTitleBar titleBar;
    private AppCompatButton btnSign;
    private AppCompatButton btnRefuseSign;

    private View refuseView;
    private View refuseFinishView;
    private TextView wordCountText;
    private EditText reasonEdit;
    private AppCompatButton btnConfirmRefuse;
    private AppCompatButton btnConfirmRefuseFinish;
    private LinearLayout warningLayout;

    /**
     * 待签列表数据实体类
     */
    private SignFileBean signFile;
    /**
     * Copied from signFile in initView; the personal details request and the personal refusal send
     * it.
     */
    private String businessGuid;
    /**
     * Id of signFile, copied in initView and sent with every sign request.
     */
    private String fileId;
    //拒签理由
    private String refuseReason;
    /**
     * All four presenters are built in initView with this activity as their view; signType decides
     * which one each request goes through.
     */
    private SignFileDetailsPresenter fileDetailPresenter;
    private DeleteFilePresenter personalSignPresenter;
    private SignFileStatusPresenter signFlowPresenter;
    private AuthUsingSignPresenter authSignPresenter;
    private ScrollView fileScrollView;
    private View btnContainer;
    /**
     * Set only for authorized signing, from the authInfoModel extra, so it stays null on the
     * personal path where it is never read.
     */
    private AuthUsingBean.DataDTO authInfo;
    private SignType signType;
    /**
     * Opened in openPdfDocument and closed and cleared in onDestroy; spReaderViews and spView
     * render it.
     */
    private SPDocument spDocument;
    private SPReaderViews spReaderViews;
    private SPView spView;
    /**
     * The path is the same on every call, so every document is read from one fixed file name in
     * the external cache directory.
     */
    private String pdfPath;

    /**
     * 0 while the document and sign buttons are showing, 1 while the refuse-reason form is open.
     * Only the refuse button sets 1. Leaving the form, or finishing a refusal, sets it back to 0.
     * Back handling and the follow-up requests in showEmpty and onSignCheckPassed branch on this value.
     */
    int refuseMode = 0;

    /**
     * 屏幕特效
     * 禁止截屏
     */
    private void setSecureFlag() {
        // 设置禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 打开pdf文件
     */
    private void openPdfDocument() {
        // The file name uses the same base name that handleFileUrl hands to PdfFileWriter, which
        // is the only link between writing and reading the file.
        pdfPath = HandSignApplication.getAppContext().getExternalCacheDir().getPath()+"/测试.pdf";

        File file = new File(pdfPath);
        // A missing file shows the empty view and hides the loading before returning, since no
        // later step would hide it.
        if (!file.exists()) {
            Log.e("---",file.getPath()+"不存在");
            showEmptyView("文件解析失败");
            hideLoading6();
            return;
        }

        spDocument = new SPDocument();
        // A return code of 0 means the document opened; any other value falls through to the empty
        // view.
        long errCode = spDocument.open(pdfPath);

        if (errCode == 0L) {
            spReaderViews = new SPReaderViews(this, spDocument);
            // 显示切换按钮
            spReaderViews.mToolbarVisible = true;
            spView = spReaderViews.showDocument();

            // 页数
            spDocument.getPages().getCount();

            // 添加布局参数，宽度为匹配父布局，高度为包裹内容
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The reader view fills the width with wrap-content height, inside the container that
            // showEmptyView hides on failure.
            fragmentContainer.addView(spReaderViews,params);
            // Starts on the first page (index 0) and removes any touch listener from the page
            // view.
            spView.goToPage(0);
            spView.setOnTouchListener(null);

            // The watermark is drawn only after a document has opened.
            showWaterMark();
        } else {
            showEmptyView("文件解析失败");
        }
        // Reached on both the success and the open-failure paths, so the loading always ends here
        // once a file exists.
        hideLoading6();
    }

    /**
     * 处理指纹状态
     *
     * @param pwdDialog 密码验证界面
     */
    private void handleFingerprintStatus(CustomPwdDialog.Builder pwdDialog) {
        // 检查设备是否支持指纹
        switch (g.b(this)) {
            // The tip is shown without reset, so confirming it does not bring the PIN dialog back.
            case DEVICE_UNSUPPORTED:
                showFingerprintTips(R.string.tips_finger_device_unsupported_function, false, pwdDialog);
                pwdDialog.dismiss();
                break;
            // The tip's confirm resets the flag and reopens the dialog in fingerprint mode.
            case SUPPORT_WITHOUT_DATA:
                showFingerprintTips(R.string.tips_finger_support_without_data_function, true, pwdDialog);
                break;
            case SUPPORT:
                // g.f, given this activity and the built key, decides between the change-auth tip
                // (with reset) and starting fingerprint verification at once.
                if (g.f(this, AccountKeyHelper.buildAKey(""))) {
                    showFingerprintTips(R.string.tips_finger_change_auth, true, pwdDialog);
                } else {
                    pwdDialog.dismiss();
                    startFingerprintAuth();
                }
                break;
            // Any other status does nothing here; the fingerprint click listener has already
            // dismissed the dialog.
            default:
                break;
        }
    }

    /**
     * 屏幕特效
     * 允许截屏
     */
    private void clearSecureFlag() {
        // 清除禁止截屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void resetFingerprintState() {
        // Writes false to the flag that showPasswordDialog passes to showPasswordMode.
        AccountKeyHelper.setAFlag("", false);
    }

    private void initWarningLayout() {
        // Found last in initData; initView reads it, and onRefuseSuccess and onFilesRefused hide
        // it.
        warningLayout = findViewById(R.id.ll_warning_parent);
    }

    private void showWaterMark() {
        WaterMarkView waterMarkView = findViewById(R.id.water_mark_view);
        // The overlay shows the stored user name, the account's phone number and the date-time
        // taken when the PDF opens.
        waterMarkView.setWatermark(PreferenceHelper.getInstance().getUserName(),
                PreferenceHelper.getInstance().getAccountInfo().getUserPhone(),
                DateFormatUtils.getCurrentDateTime());
        waterMarkView.setVisibility(View.VISIBLE);
    }

    /**
     * 返回按钮
     */
    private void onBackClick(@SuppressWarnings("unused") View view) {
        // Same branches as onBackPressed: with the document showing, the page closes; with the
        // refuse form open, it returns to the document instead.
        if (refuseMode == 0) {
            finish();
        } else {
            fileScrollView.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            refuseView.setVisibility(View.GONE);

            // Clearing the reason fires the text watcher, so the counter reads 0/500. Screenshots
            // are blocked again because the document is back on screen.
            reasonEdit.setText("");
            refuseMode = 0;
            setSecureFlag();
        }
    }

    /**
     * 执行签名动作
     */
    private void doSignRequest() {
        // 按签名类型发起签名请求
        if (signType == SignType.PERSONAL_SIGNATURE) {
            // Personal signing calls deleteFile on personalSignPresenter with only the file id.
            personalSignPresenter.deleteFile(fileId);
        } else if (signType == SignType.AUTHORIZED_SIGNATURE) {
            // Authorized signing also sends the authorization id as a string, which needs authInfo
            // as set by initView on this branch.
            authSignPresenter.submitFileSign(fileId, String.valueOf(authInfo.getId()));
        }
    }

    /**
     * 向服务器发起拒签请求
     */
    private void doRefuseRequest() {
        // The refusal calls take a list, so the single file is wrapped in a one-element list.
        ArrayList<SignFileBean> signFiles = new ArrayList<>();
        signFiles.add(signFile);

        // Personal refusals send the business GUID, file id and stored account user name, while
        // authorized ones send authInfo. refuseReason is already trimmed and non-empty from the
        // confirm click.
        if (signType == SignType.PERSONAL_SIGNATURE) {
            signFlowPresenter.submitSignFiles(signFiles, businessGuid, fileId,
                    PreferenceHelper.getInstance().getAccountInfo().getUserName(), refuseReason);
        } else if (signType == SignType.AUTHORIZED_SIGNATURE) {
            authSignPresenter.signFiles(signFiles, authInfo, refuseReason);
        }
    }

    /**
     * 展示添加备注弹窗
     */
    private void showRemarkDialog() {
        CommonDialog.Builder remarkDialog = new CommonDialog.Builder(this);
        // Not cancelable, so the user must pick one of the two buttons.
        remarkDialog.setCancelable(false);
        remarkDialog.setCanceledOnTouchOutside(false);

        remarkDialog.setTitle("");
        remarkDialog.setMessage("是否需要添加备注？");
        // Adding a remark hands the file, sign type and auth info to AddRemarkAct; the PIN dialog
        // is not opened from this branch.
        remarkDialog.setLeftButton("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileModel", signFile);
                bundle.putSerializable("flagSignType", signType);
                bundle.putSerializable("authInfoModel", authInfo);
                startPage(AddRemarkAct.class, bundle);
            }
        });
        // Skipping goes straight to the PIN or fingerprint check.
        remarkDialog.setRightButton("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });
        remarkDialog.show();
    }

    private void showPasswordDialog() {
        LogUtils2.logDebug("SettingUtils.getAuthSetting(\"\")" + AccountKeyHelper.getAFlag(""));
        final CustomPwdDialog.Builder pwdDialog = new CustomPwdDialog.Builder(DocDetailUnsignAct.this);
        pwdDialog.setCancelable(true);
        pwdDialog.setCanceledOnTouchOutside(true);
        // The stored flag picks whether the dialog opens in fingerprint or password mode.
        pwdDialog.showPasswordMode(AccountKeyHelper.getAFlag(""));

        pwdDialog.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(final String password) {
                // Dismissed before the check and shown again only on a PIN error or failure. With
                // no network it just returns, leaving neither dialog nor loading indicator.
                pwdDialog.dismiss();
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                // 校验密码
                showLoading10();
                // Only onSuccess continues to the sign request, and the loading stays up until a
                // presenter callback hides it.
                CertSdkManager.verifyPin(DocDetailUnsignAct.this, password, new CertSdkManager.PinVerifyCallback() {
                    @Override
                    public void onSuccess() {
                        doSignRequest();
                    }

                    @Override
                    public void onCertLocked() {
                        // A locked certificate only hides the loading; the dialog is not shown
                        // again.
                        hideLoading6();
                    }

                    @Override
                    public void onPinError() {
                        // A wrong PIN or other failure clears the entered digits and reopens the
                        // same dialog for another try.
                        hideLoading6();
                        pwdDialog.clearPassword();
                        pwdDialog.show();
                    }

                    @Override
                    public void onFailure() {
                        hideLoading6();
                        pwdDialog.clearPassword();
                        pwdDialog.show();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

        });
        pwdDialog.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {
            @Override
            public void onSwitch(TextView switchText, LinearLayout pwdBox) {
                // The label's own text is the toggle state. While it reads 使用指纹, switching shows
                // the PIN boxes and relabels it 使用密码; the reverse hides them.
                if ("使用指纹".contentEquals(switchText.getText())) {
                    pwdBox.setVisibility(View.VISIBLE);
                    switchText.setText("使用密码");
                } else {
                    pwdBox.setVisibility(View.INVISIBLE);
                    switchText.setText("使用指纹");
                }
            }
        });
        pwdDialog.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {
            @Override
            public void onFingerprintClick() {
                // handleFingerprintStatus shows this dialog again only through a tip whose confirm
                // resets.
                pwdDialog.dismiss();
                handleFingerprintStatus(pwdDialog);
            }
        });
        pwdDialog.show();
    }

    /**
     * 弹窗显示错误信息
     *
     * @param message
     */
    private void showErrorDialog(String message) {
        // Every error callback ends here. The dialog can only be left through its button, and that
        // button closes this page.
        CommonDialog.Builder errorDialog = new CommonDialog.Builder(this);
        errorDialog.setTitle("操作失败");
        errorDialog.setMessage(message);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setCancelable(false);
        errorDialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Only authorized signing posts event_flag_refresh_after_auth_sign on the default
                // EventBus; personal signing posts nothing here.
                if (signType == SignType.AUTHORIZED_SIGNATURE) {
                    EventBus.getDefault().post(new MyBean("event_flag_refresh_after_auth_sign"));
                }
            }
        });
        errorDialog.show();
    }

    /**
     * 显示空视图,如果message为空，显示默认提示语
     *
     * @param message 要显示的消息
     */
    private void showEmptyView(String message) {
        // TextUtils.isEmpty treats null and empty alike, so both show the default text 暂无文件详情预览.
        if (TextUtils.isEmpty(message)) {
            noDataText.setText("暂无文件详情预览");
        } else {
            noDataText.setText(message);
        }
        noDataLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        fragmentContainer.setVisibility(View.INVISIBLE);
    }

    private void showFingerprintTips(int message, final boolean resetOnConfirm,
                                     final CustomPwdDialog.Builder pwdDialog) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("提示");
        // resetOnConfirm goes to the builder and is also read by the click handler below.
        builder.setResetOnConfirm(resetOnConfirm);

        builder.setMessageRes(message);
        builder.setRightButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a resetting tip brings the PIN dialog back, now in fingerprint mode;
                // otherwise the click does nothing in this code.
                if (resetOnConfirm) {
                    // 重置指纹标记
                    resetFingerprintState();
                    // 切换到指纹模式并重新显示
                    pwdDialog.showFingerprintMode(true);
                    pwdDialog.show();
                }
            }
        });
        builder.show();
    }

    /**
     * 处理base-64字符串-保存pdf文件
     */
    private void handleFileUrl(String base64Str) {
        // Null or empty content shows the default empty text and hides the loading, because
        // openPdfDocument is never reached.
        if (TextUtils.isEmpty(base64Str)) {
            showEmptyView("");
            hideLoading6();
            return;
        }
        //将base-64解码为pdf文件
        PdfFileWriter.saveBase64Pdf(base64Str, "测试");
        //打开pdf文件
        openPdfDocument();
    }

    private void openSignResultList(FileSignStatusBean.DataDTO data) {
        // Hides the loading shown for the sign request before opening the result list.
        hideLoading6();

        Bundle bundle = new Bundle();
        // The cast needs getRows to return a Serializable list at runtime, or it throws
        // ClassCastException. The isSingle and isFromRemark flags are fixed for this entry point.
        bundle.putSerializable("result", (Serializable) data.getRows());
        bundle.putSerializable("flagSignType", signType);
        bundle.putBoolean("isSingle", true);
        bundle.putBoolean("isFromRemark", false);
        startPage(SignResultFailListAct.class, bundle);
    }

    /**
     * 开启指纹认证
     */
    private void startFingerprintAuth() {
        // Fingerprint state is reset before each new check is configured.
        AccountKeyHelper.resetFingerprint();

        h fingerprintBuilder = g.a();
        fingerprintBuilder.i(getApplication());
        fingerprintBuilder.o("指纹验证");
        fingerprintBuilder.j("请按下指纹");
        fingerprintBuilder.n("取消");
        fingerprintBuilder.m(new FingerprintDialog());

        // On a match, c ignores its argument and instead decrypts the string stored under the
        // built alias, then verifies that as the PIN. The sign request is therefore the same as on
        // the password path.
        fingerprintBuilder.l(new l() {
            @Override
            public void onError(String errMsg) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void c(String pin) {
                // With no network it returns before showing the loading; an empty decrypted result
                // hides the loading without verifying.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                showLoading10();
                String alias = AccountKeyHelper.buildAKey("");
                final String pass = CryptoUtils.decrypt(AccountKeyHelper.getAdString(alias), alias);
                if (!TextUtils.isEmpty(pass)) {
                    CertSdkManager.verifyPin(DocDetailUnsignAct.this, pass, new CertSdkManager.PinVerifyCallback() {
                        @Override
                        public void onSuccess() {
                            doSignRequest();
                        }

                        @Override
                        public void onCertLocked() {
                            hideLoading6();
                        }

                        // Unlike the password path, a PIN error or failure here only hides the
                        // loading and reopens no dialog.
                        @Override
                        public void onPinError() {
                            hideLoading6();
                        }

                        @Override
                        public void onFailure() {
                            hideLoading6();
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                } else {
                    hideLoading6();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        // The overridden b resets the fingerprint flag and shows the change-auth tip through
        // AccountUtils.
        fingerprintBuilder.k(new b() {
            @Override
            protected void b() {
                // 重置指纹状态，并提示重新设置
                resetFingerprintState();
                AccountUtils.showAccountTip(R.string.tips_finger_change_auth, DocDetailUnsignAct.this.context);
            }
        });

        g fingerprintCompat = fingerprintBuilder.a();
        String aKey = AccountKeyHelper.buildAKey("");
        fingerprintCompat.i(aKey);
        fingerprintCompat.j(Cipher.DECRYPT_MODE, AccountKeyHelper.getAdString(""));
        fingerprintCompat.l(this);
    }

    /**
     * Like the other error callbacks below, it hides the loading and opens the error dialog that
     * closes the page.
     */
    @Override
    public void showSignError(String message) {
        // 隐藏加载中
        hideLoading6();
        // 弹窗显示失败信息
        showErrorDialog(message);
    }

    @Override
    public void onAuthFileDetailsFinished() {
        // Both details-finished callbacks only end the loading started in initView.
        hideLoading6();
    }

    @Override
    public void onFileDetailsFinished() {
        hideLoading6();
    }

    @Override
    public void onFilesSigned() {
        // Requests page 1 of the sign status, 10 rows, for this file through signFlowPresenter.
        signFlowPresenter.loadSignFileStatus(signFile.getId(), 1, 10);
    }

    @Override
    public void showSignStatusError(String message) {
        hideLoading6();
        showErrorDialog(message);
    }

    /**
     * Must stay in step with onFilesRefused, which does the same switch to the finished-refusal view
     * and also posts a refresh event.
     */
    @Override
    public void onRefuseSuccess() {
        hideLoading6();
        fileScrollView.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);
        refuseView.setVisibility(View.GONE);
        // With refuseMode back at 0, back closes the page from the finished-refusal view.
        refuseMode = 0;
        refuseFinishView.setVisibility(View.VISIBLE);
        //隐藏待签人员信息ll_warning_parent
        warningLayout.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // With the refuse form closed, it sends the one file through authSignPresenter with an
        // empty remark; during a refusal it does nothing.
        ArrayList<SignFileBean> signFiles = new ArrayList<>();
        signFiles.add(signFile);

        if (refuseMode == 0) {
            // 授权签名
            authSignPresenter.sendSignFiles(signFiles, authInfo, "");
        }
    }

    /**
     * No action; the view switch after a refusal happens in onRefuseSuccess and onFilesRefused.
     */
    @Override
    public void onRefuseFinished() {

    }

    @Override
    public void showError(String message) {
        // 隐藏加载中
        hideLoading6();
        // 弹窗显示失败信息
        showErrorDialog(message);
    }

    @Override
    public void showSignCheckError(String message) {
        // 隐藏加载中
        hideLoading6();
        // 弹窗显示失败信息
        showErrorDialog(message);
    }

    @Override
    public void onSignCheckPassed() {
        ArrayList<SignFileBean> signFiles = new ArrayList<>();
        signFiles.add(signFile);

        // Outside refuse mode, it sends the single file to revokeSignFiles with the account user
        // name and an empty remark.
        if (refuseMode == 0) {
            // 签名流程
            signFlowPresenter.revokeSignFiles(signFiles,
                    PreferenceHelper.getInstance().getAccountInfo().getUserName(), "");
        }
    }

    /**
     * Filters run in array order on each insertion. Returning an empty string drops the whole
     * inserted text, and null keeps it before the 500-character cap trims the rest.
     */
    public void setInputFilters(EditText editText) {
        InputFilter inputFilter1 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 对要输入的源进行匹配并屏蔽掉表情
                Matcher emojiMatcher = emojiPattern.matcher(source);
                // contentEquals compares the whole inserted text, so only a lone space or newline
                // is dropped; pasted text such as "a b" keeps its space.
                if (" ".contentEquals(source) || source.toString().contentEquals("\n")) {
                    // 替换源中的空格和换行
                    return "";
                } else if (emojiMatcher.find()) {
                    // 替换源中emoji表情
                    return "";
                }
                return null;
            }
        };
        InputFilter inputFilter2 = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks each inserted char and logs it. An emoji such as 😀 arrives as two
                // surrogate chars, so the first is typed SURROGATE and the whole insertion is
                // dropped.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    LogUtils2.logError("inputFilters2 : " + source + " type: " + type);
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        // 替换源中的代理字符和其他符号
                        return "";
                    }
                }
                return null;
            }
        };
        // 500 must match the "/500" counter set in initData.
        InputFilter inputFilter3 = new InputFilter.LengthFilter(500);
        editText.setFilters(new InputFilter[]{inputFilter1, inputFilter2, inputFilter3});
    }

    @Override
    public void showSignStatus(FileSignStatusBean.DataDTO data) {
        // Both status callbacks, this one and onSignStatusLoaded, open the same result list.
        openSignResultList(data);
    }

    public void showLoading10() {
        // Paired with hideLoading6: request paths show it, and the result and error callbacks hide
        // it.
        showKProHud();
    }

    public void hideLoading6() {
        hideKProHud();
    }

    @Override
    public void showWarning(String message) {
        hideLoading6();
        showErrorDialog(message);
    }

    @Override
    public void onMessage(String message) {
        hideLoading6();
        // Hides the loading and passes the message to showLoginConflictDialog instead of the error
        // dialog.
        showLoginConflictDialog(message);
    }

    @Override
    public void showRefuseError(String message) {
        hideLoading6();
        showErrorDialog(message);
    }

    @Override
    public void initView() {
        // Presenters are built first because the content request below uses them.
        fileDetailPresenter = new SignFileDetailsPresenter(this);
        personalSignPresenter = new DeleteFilePresenter(this);
        signFlowPresenter = new SignFileStatusPresenter(this);
        authSignPresenter = new AuthUsingSignPresenter(this);

        // 展示加载中
        showLoading10();
        // The fileModel extra is required, since signFile is dereferenced at once; a missing extra
        // throws NullPointerException.
        signFile = (SignFileBean) getIntent().getSerializableExtra("fileModel");
        signType = (SignType) getIntent().getSerializableExtra("flagSignType");

        businessGuid = signFile.getBusinessGUID();
        fileId = signFile.getId();

        // The sign type picks the content request. Personal loads details by business GUID;
        // authorized reads authInfoModel first, then loads by hospital id and GUID.
        if (signType == SignType.PERSONAL_SIGNATURE) {
            // 请求文件详情
            fileDetailPresenter.loadSignFileDetails(businessGuid);
        } else if (signType == SignType.AUTHORIZED_SIGNATURE) {
            authInfo = (AuthUsingBean.DataDTO) getIntent().getSerializableExtra("authInfoModel");
            authSignPresenter.loadFileDetails(signFile.getHospital_id(), signFile.getBusinessGUID());
        }
        // The empty view starts hidden; showEmptyView reveals it on failure.
        noDataLayout.setVisibility(View.INVISIBLE);

        // warningLayout is assigned in initData, so that must run before this.
        if ("1".equals(signFile.getFileType())) {
            // File type "1" shows the warning strip; any other value, including null, hides it.
            warningLayout.setVisibility(View.VISIBLE);
        } else {
            warningLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        // showMessage and showFilePdf both pass the base-64 file content to handleFileUrl.
        handleFileUrl(message);
    }

    @Override
    public void showInfo(String s) {
        hideLoading6();
        showErrorDialog(s);
    }

    @Override
    public void showNotice(String message) {
        // 隐藏加载中
        hideLoading6();
        // 弹窗显示失败信息
        showErrorDialog(message);
    }

    @Override
    public void showFilePdf(String message) {
        handleFileUrl(message);
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        // The title-bar back view uses the same refuse-mode logic as the system back key.
        titleBar.getBack().setOnClickListener(view -> onBackClick(view));
        btnSign = findViewById(R.id.btnSign);
        btnRefuseSign = findViewById(R.id.btnRefuseSign);
        reasonEdit = findViewById(R.id.reason_et);
        wordCountText = findViewById(R.id.textView4);
        fileScrollView = findViewById(R.id.show_file_scroll);
        btnConfirmRefuse = findViewById(R.id.confirmRefuse);
        btnConfirmRefuseFinish = findViewById(R.id.confirmRefuseFinish);
        btnSign.setOnClickListener(this);
        btnRefuseSign.setOnClickListener(this);
        btnConfirmRefuse.setOnClickListener(this);
        btnConfirmRefuseFinish.setOnClickListener(this);
        fragmentContainer = findViewById(R.id.fragment_container);
        noDataLayout = findViewById(R.id.llNoData);
        noDataText = findViewById(R.id.tvNoDataDesc);
        refuseView = findViewById(R.id.refuse_view);
        refuseFinishView = findViewById(R.id.refuse_finish_view);
        btnContainer = findViewById(R.id.btnll);

        setInputFilters(reasonEdit);
        // 显示已输入字数
        reasonEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the UTF-16 chars of the whole text, so 12 typed letters show 12/500, in
                // line with the LengthFilter cap.
                wordCountText.setText(s.toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        // Screenshots are blocked from the start; only the refuse form lifts the block.
        setSecureFlag();
        initWarningLayout();
    }

    @Override
    public void onSignStart() {

    }

    @Override
    public void onSignSuccess() {

    }

    @Override
    public void onSignFailed() {

    }

    @Override
    public void showFileDetailsError(String s) {
        // A failed content load shows the default empty text plus a toast, and the page stays
        // open.
        showEmptyView("");
        ToastUtils.show(s);
    }

    @Override
    public void showPrompt(String message) {
        // Shows the empty view plus the error dialog, whose confirm closes the page.
        showEmptyView("");
        showErrorDialog(message);
    }

    @Override
    public void onBackPressed() {
        // Same branches as onBackClick, for the system back key.
        if (refuseMode == 0) {
            super.onBackPressed();
        } else {
            fileScrollView.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            refuseView.setVisibility(View.GONE);

            reasonEdit.setText("");
            refuseMode = 0;
            setSecureFlag();
        }
    }

    /**
     * 屏蔽emoji表情
     */
    private static final Pattern emojiPattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\ud83e\\udc00-\\ud83e\\udfff][\\u2100-\\u32ff]|[\\u0030-\\u007f][\\u20d0-\\u20ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every branch except confirmRefuseFinish is gated by ClickUtils.isClickAllowed, and a
        // false result ignores the tap.
        switch (view.getId()) {
            case R.id.btnRefuseSign:
                // 防止快速点击
                if (ClickUtils.isClickAllowed()) {
                    // 显示拒签界面
                    fileScrollView.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.GONE);
                    refuseView.setVisibility(View.VISIBLE);

                    // Entering the refuse form sets refuseMode to 1 and lifts the screenshot block
                    // while the document is hidden.
                    refuseMode = 1;

                    clearSecureFlag();
                }
                break;
            case R.id.btnSign:
                // 防止快速点击
                if (ClickUtils.isClickAllowed()) {
                    showRemarkDialog();
                }
                break;
            case R.id.confirmRefuse:
                // 防止快速点击
                if (ClickUtils.isClickAllowed()) {
                    // The reason is trimmed, so input made only of spaces counts as empty and
                    // shows a toast without sending.
                    final String reason = reasonEdit.getText().toString().trim();
                    if (StringUtils.isEmpty(reason)) {
                        ToastUtils.show("请先填写拒绝原因！");
                        return;
                    }
                    // 拒签原因
                    refuseReason = reason;

                    // The loading is hidden by the finished-refusal views or by an error callback.
                    showLoading10();
                    // 文件拒签
                    doRefuseRequest();
                }
                break;
            case R.id.confirmRefuseFinish:
                // The finished-refusal view's button closes the page.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Closes the document once and clears the field, so a repeat call skips it.
        if (spDocument != null) {
            spDocument.close();
            spDocument = null;
        }

        // 销毁时解除禁止截屏特效
        super.onDestroy();
        // Screenshots are allowed again once the page is destroyed.
        clearSecureFlag();
    }

    @Override
    public void hideDialog() {
        // Requests page 1 of the sign status, 10 rows, through authSignPresenter.
        authSignPresenter.loadFileSignStatus(signFile.getId(), 1, 10);
    }

    @Override
    public void onSignStatusLoaded(FileSignStatusBean.DataDTO data) {
        openSignResultList(data);
    }

    @Override
    public void onFilesRefused() {
        // Unlike onRefuseSuccess, it posts event_flag_refresh_after_refuse_sign before switching
        // to the finished-refusal view.
        EventBus.getDefault().post(new MyBean("event_flag_refresh_after_refuse_sign"));

        hideLoading6();
        fileScrollView.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);
        refuseView.setVisibility(View.GONE);
        refuseMode = 0;
        refuseFinishView.setVisibility(View.VISIBLE);
        //隐藏待签人员信息ll_warning_parent
        warningLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        // initData looks up its views by id in this layout.
        return R.layout.activity_doc_detail_unsign;
    }

    /**
     * The remaining callbacks are empty, so they change nothing on screen.
     */
    @Override
    public void onSignCheckFinished() {

    }

    @Override
    public void onSignStatusFinished() {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void showSuccess() {

    }
}
