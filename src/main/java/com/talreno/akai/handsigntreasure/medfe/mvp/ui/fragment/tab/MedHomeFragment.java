/*
 * Runs the home tab of a signing app. Taps on a four-button grid refresh the account through a
 * login presenter, check sign and grant status and the certificate, and request storage and camera
 * permissions. They then open the signature list, the login record, the certificate page, or a QR
 * scan that ends in a password- or fingerprint-unlocked signature. Third-party authorization
 * arrives as a sticky event, a fragment result or intent extras, and ends on an authorization page
 * after a fresh login. expectedCount and completedCount let one spinner span chained requests,
 * pendingAction and thirdAppAuthFlag tell a finished login which flow to resume, and DebugFlag
 * keeps prompts from stacking.
 */
package com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.seldebex.hnxacasdk.ClientSDKBase;
import com.talreno.akai.handsigntreasure.adapter.ButtonGridAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.CertStatusView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.core.mvp.contract.HomeView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignedNumCertPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountInfoPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ButtonInfo;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HomeBannerBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.CertInfoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpAuthChooseWorkNoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpAuthConfirmActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.QcoredActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertTimeOutActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.UrlQueryParser;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.utils.permission.PermissionChecker;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.ConfirmOpenFingerLoginDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.MyGridView;
import com.talreno.akai.handsigntreasure.widget.RoundedCornerCrop;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

    /**
     * Acts as its own grid click listener and as the view for every presenter it creates, so all
     * the presenter callbacks below read and write the same fields.
     */
    public class MedHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
            HomeView, CertStatusView, LoginView, HospitalView {
        private String currentWorkNoText; // 当前选中的工号+科室
        private String selectedWorkNo; // 工号编码
        private UserNoBean selectedUserNo; // 当前选中的工号值

        /**
         * Request code for runtime permissions; onRequestPermissionsResult matches it by the
         * literal 1.
         */
        private static final int STORAGE_PERMISSION_REQUEST_CODE = 1;
        /**
         * Also 1, but activity results and permission results come through different callbacks, so
         * the two codes are never compared with each other.
         */
        private static final int REQUEST_CODE_QR_SCAN = 1;
        /**
         * Result code for the all-files access settings screen; its result re-enters
         * checkStorageAndRun with the current pendingAction.
         */
        private static final int REQUEST_STORAGE_PERMISSION = 20092;

        private HospitalPresenter certApplyPresenter; // 证书申请P层
        /**
         * Created in onLazyLoad; loadData uses it to re-fetch the account by hospital id and login
         * name, and the answer comes back through onLoginSuccess and onLoginFinished.
         */
        private LoginPresenter loginInfoPresenter;
        //未读列表点击
        private int pendingAction = -1; // 0-签名列表, 1-扫一扫
        //第三方APP的快速授权
        private int thirdAppAuthFlag = 0;
        /**
         * True until the first onResume, and only that pass acts on the intent extras, so
         * returning to the tab does not repeat a scheme authorization or the start-up prompts.
         */
        private boolean firstResume = true;
        /**
         * Rebuilt on every checkAndRequestPermissions call, holding only the permissions not yet
         * granted.
         */
        protected List<String> permissionsToRequest = new ArrayList<>();
        /**
         * Kept so that checkStorageAndRun can skip when its all-files prompt is already showing.
         */
        AlertDialog permissionDialog;
        private BGABanner mBackgroundBanner;
        private MyGridView gridView;
        /**
         * Receives the signed data after a QR signature; its success reaches onAccountUpdated.
         */
        private AccountInfoPresenter signPresenter;
        /**
         * Both counters are reset before each chained load, e.g. expectedCount 2 for pending count
         * plus login on lazy load, and 1 for a single login or count refresh.
         */
        private int expectedCount; // 期望完成的数量
        private int completedCount; // 实际完成的数量
        /**
         * Fetches the pending-sign count for the stored user id; results come back through
         * showInfo or showSignedNumError.
         */
        private SignedNumCertPresenter homePresenter;
        /**
         * The four grid buttons in position order; entry 0 carries the pending-sign badge count
         * that showInfo updates.
         */
        private List<ButtonInfo> s;
        private ButtonGridAdapter buttonGridAdapter;
        /**
         * Parameters of the latest third-party authorization request; jumpToAuthConfirm forwards
         * them to the authorization pages.
         */
        private HashMap<String, String> extraParms;
        /**
         * Stays null until onCreateView, and setUserVisibleHint uses that to ignore hints that
         * arrive before the view exists.
         */
        private View rootView2;
        private TextView tvHospitalName, tvHomeIcon;
        private ImageView shouyeMoreIv;
        /**
         * Set either from the keypad in the password dialog or from the fingerprint-decrypted
         * store, then read by handleSignRequest.
         */
        private String password; //输入密码

        /**
         * Holds the last login result; handleUserNoList takes the work-number list from it, so a
         * login must finish before the scan flow reads it.
         */
        private AccountInfoBean data; // 登录成功后获得账号信息

        /**
         * Read by refresh, so that a return-home event does not start a second login while a
         * spinner is showing.
         */
        private boolean isLoading = false; // 统一加载状态


        //跳转授权登录时，选择工号列表
        private List<UserNoBean> userNoList = new ArrayList<>();

        /**
         * Released in onDestroy when non-null.
         */
        private ClientSDKBase sdk; // 声明 SDK 实例

        /**
         * Shown when no permission explanation can be offered any more; its positive button sends
         * the user to this app's system settings page.
         */
        protected void showPermissionDeniedDialog() {
            hideLoading3();
            // Marks a prompt as open; the dismiss listener clears the flag so that the other
            // prompts and the return-home refresh can run again.
            DebugFlag.setEnabled(true);
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限设置")
                    .setMessage("您已拒绝存储/相机权限，请手动授予以继续使用。")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DebugFlag.setEnabled(false);
                        }
                    })
                    .setPositiveButton("去设置", (dialog, which) -> openAppSettings())
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }

        /**
         * Opens the system details page for this package, where permissions can be granted by
         * hand.
         */
        protected void openAppSettings() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
            startActivity(intent);
        }

        /**
         * The scanner's result returns to onActivityResult under request code 1; CLEAR_TOP
         * together with SINGLE_TOP reuses an existing scanner instance instead of stacking a new
         * one.
         */
        private void startQrScan() {
            startActivityForResult(
                    new Intent(appContext, QcoredActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    REQUEST_CODE_QR_SCAN);    // 跳转扫码Activity
        }

        /**
         * Cancels the prompt first, then opens the all-files access settings screen by its action
         * string; returning from it triggers onActivityResult with REQUEST_STORAGE_PERMISSION.
         */
        private void openAllFilesSettings(DialogInterface dialog, int which) {
            dialog.cancel();
            startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), REQUEST_STORAGE_PERMISSION); // 跳转到授权页面
        }

        /**
         * 处理粘性的授权刷新事件
         */
        @Override
        protected void onDataRefresh() {
            // Consumes a sticky authorization event. Only the 'event_refresh_authorize_info'
            // content is acted on: its data map becomes the third-party parameters, and
            // clickItem(2) starts the certificate check.
            super.onDataRefresh();
            MyBean messageEvent = EventBus.getDefault().getStickyEvent(MyBean.class);
            if (null == messageEvent) {
                return;
            }
            if ("event_refresh_authorize_info".equals(messageEvent.getContent())) {
                extraParms = messageEvent.getDataMap();
                clickItem(2);
                // Removing the sticky event after use keeps the next data refresh from running the
                // same authorization again.
                EventBus.getDefault().removeStickyEvent(messageEvent);
            }
        }

        /**
         * Writes false through AccountKeyHelper.setAFlag; showPasswordDialog reads that flag back
         * with getAFlag to pick its starting mode.
         */
        private void saveFingerprintPrefs() {
            boolean defaultLoginWithFingerprint = false;
            AccountKeyHelper.setAFlag("", defaultLoginWithFingerprint);
        }

        /**
         * Handles the 'scheme_flag' fragment result registered in onCreate. The bundle replaces
         * fragmentArgs, and a non-null 'scheme_param' map starts third-party authorization through
         * clickItem(2); a bundle without that map changes nothing else.
         */
        private void onSchemeResult(String key, Bundle bundle) {
            fragmentArgs = bundle;
            HashMap<String, String> result = (HashMap<String, String>) bundle.getSerializable("scheme_param");
            LogUtils2.logErrorWithTag("20250826 Homefragment", "Homefragment  setFragmentResultListener newParams = " + result);
            if (null != result) {
                extraParms = result;
                clickItem(2);
            }
        }

        /**
         * Entry point of the scan flow. It goes straight to the permission check, which ends in
         * checkCertAndRun(1) once everything is granted.
         */
        @SuppressLint("SuspiciousIndentation")
        private void requestPermissionsFlow() {
            checkAndRequestPermissions();
        }

        /**
         * 权限请求结果回调
         *
         * @param requestCode 当前的请求码
         * @param permissions 需要检查的权限列表
         * @param grantResults 权限授权情况 PackageManager.PERMISSION_GRANTED:已经获得权限 PackageManager.PERMISSION_DENIED:拒绝该权限
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Log.e("TAG", "onRequestPermissionsResult: " + grantResults.toString());
            // 1 is STORAGE_PERMISSION_REQUEST_CODE, the only code that checkAndRequestPermissions
            // uses.
            if (requestCode == 1) {
                // An empty result array counts as denied, the same as any single refusal.
                if (grantResults.length > 0 &&
                        PermissionChecker.allGranted(grantResults)) {
                    proceedAfterPermission();
                } else {
                    // When no storage permission may be explained again, the camera decides: if
                    // its rationale may still be shown, the camera explanation appears; otherwise
                    // the denial is treated as final and the settings dialog opens. If any storage
                    // permission may still be explained, the storage explanation appears instead.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showPermissionRationale(2); // 拒绝了相机权限
                        } else {
                            showPermissionDeniedDialog();
                        }
                    } else {
                        showPermissionRationale(1); // 拒绝了存储权限
                    }
                }
            }

        }

        /**
         * Gates every home action on the stored account, and with no account it just clears the
         * spinner. signStatus '1' is required. Then grantStatus '1' goes on to the certificate
         * fetch, '2' shows the expired prompt and any other value shows the apply prompt. An
         * unsigned account gets the host's signature-required dialog. Action codes are 0 signature
         * list, 1 scan, 2 login record and 3 third-party authorization.
         */
        private void checkCertAndRun(int clickActionCode) {
            AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
            if (accountInfo == null) {
                hideLoading3();
                return;
            }
        // 证书状态检查（签名状态）
        if ("1".equals(accountInfo.getSignStatus())){
            if ("1".equals(accountInfo.getGrantStatus())){
                verifyCertBeforeAction(accountInfo, clickActionCode);
            }else if ("2".equals(accountInfo.getGrantStatus())){
                showCertExpiredDialog(R.string.tips_cert_out_time);
            }else {
                showCertExpiredDialog(R.string.tips_use_after_applying_for_a_certificate);
            }
        }
        else {
            hideLoading3();
            activity.showSignatureRequiredDialog();
        }

    }

        /**
         * Fetches the certificate before running the action. Success dispatches the action. A
         * locked certificate, or any error other than '4004', offers a new application, and '4004'
         * shows the expired prompt.
         */
        private void verifyCertBeforeAction(AccountInfoBean accountInfo, int clickActionCode) {
            CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                @Override
                public void onSuccess(CertSdkManager.CertInfo certInfo) {
                    // For code 3 the spinner stays up, because dispatchHomeAction immediately
                    // starts a login whose onLoginFinished closes it.
                    if (clickActionCode!=3) {
                        hideLoading3();
                    }
                    dispatchHomeAction(clickActionCode);
                }

                @Override
                public void onLocked() {
                    // 证书被锁定，提示用户申请新证书
                    hideLoading3();
                    showCertApplyDialog();
                }

                @Override
                public void onError(String errorCode) {
                    hideLoading3();
                    if ("4004".equals(errorCode)) {
                        // 证书过期处理
                        showCertExpiredDialog(R.string.tips_cert_out_time);
                    } else {
                        showCertApplyDialog();
                    }
                }
            });
        }

        /**
         * 查看证书，判断更新
         */
        private void updateCertFlow() {
            // Chooses the renewal page from the certificate fetch. A readable certificate or error
            // '4004' opens UpdateCertTimeOutActivity, while a locked certificate or any other
            // error opens UpdateCertActivity; each branch clears the spinner before leaving.
            CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                @Override
                public void onSuccess(CertSdkManager.CertInfo certInfo) {
                    hideLoading3();
                    activity.startPage(UpdateCertTimeOutActivity.class,null);
                }

                @Override
                public void onLocked() {
                    hideLoading3();
                    activity.startPage(UpdateCertActivity.class, null);
                }

                @Override
                public void onError(String errorCode) {
                    hideLoading3();
                    if ("4004".equals(errorCode)) {
                        activity.startPage(UpdateCertTimeOutActivity.class,null);
                    } else {
                        activity.startPage(UpdateCertActivity.class, null);
                    }
                }
            });
        }

        /**
         * Runs a home action after the certificate check: 1 goes to work-number selection and the
         * scanner, 2 opens the login record and 0 the signature list, while unknown codes do
         * nothing.
         */
        private void dispatchHomeAction(int clickActionCode) {
            switch (clickActionCode) {
                case 1:
                    handleUserNoList();
                    break;
                case 2:
                    activity.startPage(LoginRecordActivity.class, null);
                    break;
                case 3://第三方APP的快速授权，先重新获取账号信息
                    // The flag tells onLoginSuccess to route to the authorization pages instead of
                    // saving the account; with expectedCount 1, the login alone closes the
                    // spinner.
                    thirdAppAuthFlag = 1;
                    expectedCount = 1;
                    completedCount = 0;
                    loadData();
                    break;
                case 0:
                    activity.startPage(SignRecordActivity.class, null);
                    break;
                default:
                    break;
            }
        }

        /**
         * Rebuilds userNoList from the last login result and pre-selects its first entry; e.g.
         * user number 'A12' and department 'Ward' give the text 'A12Ward'. One entry goes straight
         * to the scanner, several open the picker, and an empty list does nothing.
         */
        private void handleUserNoList() {
            if (userNoList != null) {
                userNoList.clear();
                // A null list in the login result becomes an empty list, so the size check below
                // ends the flow quietly.
                userNoList = data.getUserNoList() != null ? data.getUserNoList() : new ArrayList<>();
                if (userNoList != null &&
                        userNoList.size() > 0) {
                    selectedUserNo = userNoList.get(0);
                    currentWorkNoText = String.format("%s%s", userNoList.get(0).getUserNo(), userNoList.get(0).getDeptName());
                    if (userNoList.size() == 1) {
                        // 只有一个工号时直接进入扫码
                        startQrScan();
                    } else {
                        // 多个工号时显示选择器
                        showWorkNoPicker();
                    }
                }
            }
        }

        private boolean dataLoaded2 = false;
        private boolean pendingVisibleLoad = false;

        /**
         * Does nothing until the view exists. After that, a visible hint marks a load as pending,
         * and a hidden hint reports invisibility only when a visible one came first, so the two
         * notifications stay paired.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

            // 确保 view 已存在
            if (rootView2 == null) {
                return;
            }

            dataLoaded2 = true;
            if (isVisibleToUser) {
                onVisibleChanged(true);
                pendingVisibleLoad = true;
            } else {
                if (pendingVisibleLoad) {
                    onVisibleChanged(false);
                    pendingVisibleLoad = false;
                }
            }
        }

        private void onVisibleChanged(boolean visible) {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            dataLoaded2 = false;
            pendingVisibleLoad = false;

            // Listens on the parent fragment manager with this fragment as lifecycle owner, so a
            // 'scheme_flag' result is delivered only while this fragment is at least started.
            getParentFragmentManager().setFragmentResultListener("scheme_flag", this, (key, result) -> {
                onSchemeResult(key, result);
            });
        }

        @Override
        @SuppressLint("UseRequireInsteadOfGet")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FragmentActivity hostActivity = getActivity();
            Objects.requireNonNull(hostActivity);
            // Copies the host intent's extras into fragmentArgs; onResume reads them again to act
            // on scheme or expiry data.
            Bundle extras = hostActivity.getIntent().getExtras();
            fragmentArgs = extras;
            // Inflated without attaching to the container, because the fragment manager attaches
            // the returned view itself.
            rootView2 = inflater.inflate(R.layout.fragment_home_med, container, false);
            return rootView2;
        }

        @Override
        protected void onLazyLoad() {
            super.onLazyLoad();
            // The presenters are created here, before the first load, so loadPendingCount and
            // loadData must not run before onLazyLoad; certApplyPresenter is built separately in
            // initTitleBar.
            signPresenter = new AccountInfoPresenter(this);
            homePresenter = new SignedNumCertPresenter(this);
            loginInfoPresenter = new LoginPresenter(this);
            showLoading4();

            // 设置期望完成数量
            expectedCount = 2;
            completedCount = 0; // 重置完成数量

            // Starts the two-step chain: the pending count answers in showInfo, which starts the
            // login because expectedCount is 2.
            loadPendingCount();
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Covers a visibility hint that arrived before the view existed, when
            // setUserVisibleHint returned early.
            if (!dataLoaded2 && getUserVisibleHint()) {
                pendingVisibleLoad = true;
                onVisibleChanged(true);
            }
        }

        /**
         * 隐藏加载动画
         */
        public void hideLoading3() {
            // isLoading stays accurate only when the hud is toggled through this method and
            // showLoading4.
            hideHud();
            isLoading = false;
        }

        public void showLoading4() {
            showHud();
            isLoading = true;
        }

        /**
         * Sticky main-thread subscriber. 'event_refresh_home_info' reloads count and account with
         * a spinner and refreshes the hospital name. The two after-sign events reload only the
         * count, without showing a spinner. The return-home event re-fetches the account only when
         * nothing is loading and no prompt is open.
         */
        @Override
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void refresh(MyBean messageEvent) {
            super.refresh(messageEvent);
            if ("event_refresh_home_info".equals(messageEvent.getContent())) {
                showLoading4();
                expectedCount = 2;
                completedCount = 0;
                pendingAction = -1;
                loadPendingCount();
                tvHospitalName.setText(PreferenceHelper.getInstance().getHospitalName());
                LogUtils2.logDebug("----切换至HomeFragment");
            } else if ("event_flag_refresh_after_sign".equals(messageEvent.getContent())) {
                // Only the badge count is reloaded; with expectedCount 1, showInfo does not chain
                // a login.
                expectedCount = 1;
                completedCount = 0;
                loadPendingCount();
            } else if ("event_flag_refresh_after_finish_signrecord".equals(messageEvent.getContent())) {
                expectedCount = 1;
                completedCount = 0;
                loadPendingCount();
            } else if ("event_flag_return_home_info".equals(messageEvent.getContent())) {
                LogUtils2.logError("home 获取个人信息接口，EVENT_FLAG_RETURN_HOME_INFO");
                // 没有加载中且没有弹窗时才重新获取账号信息
                if (!isLoading && !DebugFlag.isEnabled()) {
                    expectedCount = 1;
                    completedCount = 0;
                    pendingAction = -1;
                    showLoading4();
                    loadData();
                }
            }
        }


        @Override
        public void showHospitalInfoError(String msg) {

        }

        /**
         * Result of the signature submission made in handleSignRequest.
         */
        @Override
        public void onAccountUpdated() {
            hideLoading3();
            ToastUtils.show("登录成功");
        }

        @Override
        public void onHospitalsFinished() {

        }

        @Override
        public void onCertStatusFinished() {

        }

        @Override
        public void onMessage(String error) {
            hideLoading3();
            showToast(error);
        }

        /**
         * Parses the pending count into the first grid button, so that '7' shows 7 on the
         * signature-list badge; the data must be a decimal integer string. When expectedCount is
         * 2, this is the first half of the lazy or home refresh chain, and the login starts next.
         */
        @Override
        public void showInfo(String data) {
            s.get(0).setCount(Integer.parseInt(data));
            buttonGridAdapter.updateItem(s.get(0));
            if (expectedCount == 2) {
                loadData();
            }
        }

        /**
         * 获取证书持有状态
         */
        @Override
        public void showCertStatus(CertStatusBean data) {

        }

        @Override
        public void showHospitalsError(String err) {
            ToastUtils.show(err);
        }

        /**
         * Counts one finished request toward expectedCount, and onLoginFinished adds to the same
         * counter. Example: with expectedCount 2, the first call leaves 1 of 2 and keeps the
         * spinner up, and the second makes 2 and closes it. Because the test is equality, counts
         * past expectedCount close nothing.
         */
        @Override
        public void hideLoading() {
            completedCount++;
            // 只有当完成数量达到期望数量时才关闭加载动画
            if (completedCount == expectedCount) {
                hideLoading3();
            }
        }

        /**
         * 点击事件
         *
         * @param position 条目位置
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Positions follow the order in initGrid. The signature list and the scan first
            // refresh the account with pendingAction set, so that onLoginSuccess resumes them, and
            // ClickUtils throttles repeated taps on both. Login record and certificate open
            // directly without any check.
            switch (position) {
                case 0: {
                    if (ClickUtils.isClickAllowed()) {
                        openPendingSign();
                    }
                    break;
                }
                case 1: {
                    if (ClickUtils.isClickAllowed()) {
                        pendingAction = 1;
                        showLoading4();
                        expectedCount = 1;
                        completedCount = 0;
                        loadData();
                    }
                    break;
                }
                case 2: {
                    activity.startPage(LoginRecordActivity.class, null);

                    break;
                }
                case 3: {
                    activity.startPage(CertInfoActivity.class, null);
                    break;
                }
                default:
                    break;
            }
        }

        // 0-签名列表, 1-扫一扫, 2-第三方授权
        private void clickItem(int i) {
            // Maps 0 to the signature-list check and 1 to the scan permission flow. 2 is
            // third-party authorization, which runs the certificate check with action code 3.
            switch (i) {
                case 0: {
                    checkCertAndRun(0);
                    break;
                }
                case 1: {
                    requestPermissionsFlow();
                    break;
                }
                case 2: {
                    checkCertAndRun(3);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * 打开待签列表
         */
        private void openPendingSign() {
            // Also used by the pending-files prompt; the login result continues with
            // checkCertAndRun(0).
            pendingAction = 0;
            showLoading4();
            expectedCount = 1;
            completedCount = 0;
            loadData();
        }

        private void showCertApplyDialog() {
            // Returns at once while another prompt is open, so the prompt shown first wins; the
            // dismiss listener clears the flag.
            if (DebugFlag.isEnabled()) return;
            DebugFlag.setEnabled(true);
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DebugFlag.setEnabled(false);
                }
            });
            builder.setTitle("提示");
            builder.setMessage(R.string.tips_use_after_applying_for_a_certificate);
            builder.setPositiveButton("立即申请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The apply button re-reads the stored account: signed accounts open the
                    // certificate application page, and unsigned ones get the signature-required
                    // dialog.
                    AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                    if (accountInfo == null) {
                        return;
                    }
                    if ("1".equals(accountInfo.getSignStatus())) {
                        // 跳转到证书申请页面
                        activity.startPage(UpdateCertActivity.class, null);
                    } else {
                        hideLoading3();
                        activity.showSignatureRequiredDialog(); // 需要去签名
                    }

                }
            });
            builder.setNegativeButton("稍后处理", null);
            builder.show();
        }

        private void showCertExpiredDialog(@StringRes int resId) {
            // The spinner is cleared even when another open prompt blocks this one.
            hideLoading3();
            if (DebugFlag.isEnabled()) return;
            DebugFlag.setEnabled(true);
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            // Back and outside touches do not close it, so it closes only through its buttons.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setTitle("提示");
            builder.setMessage(resId);

            // 根据证书状态分情况处理“立即申请”按钮
            builder.setPositiveButton("立即申请", v -> {
                AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    return;
                }

                // grantStatus '2' first asks the hospital whether renewal is allowed, continuing
                // in showHospitalInfo. '1' with a signed account goes to updateCertFlow.
                // Otherwise, signed accounts open the application page and unsigned ones get the
                // signature dialog.
                if ("2".equals(accountInfo.getGrantStatus())) {
                    showLoading4();
                    certApplyPresenter.loadHospitalInfo(accountInfo.getHospitalId());
                } else if ("1".equals(accountInfo.getGrantStatus())) {
                    if ("1".equals(accountInfo.getSignStatus())) {
                        showLoading4(); // 显示加载框
                        updateCertFlow();
                    } else {
                        activity.showSignatureRequiredDialog(); // 需要去签名
                    }
                } else {
                    if ("1".equals(accountInfo.getSignStatus())) {
                        // 跳转到证书申请页面
                        activity.startPage(UpdateCertActivity.class, null);
                    } else {
                        activity.showSignatureRequiredDialog(); // 需要去签名
                    }
                }
            });
            builder.setNegativeButton("稍后处理", null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DebugFlag.setEnabled(false);

                }
            });
            builder.show();
        }

        /**
         * Builds a one-item banner from the stored background file when present, or else from the
         * bundled default image. The default image is also the placeholder and error image for the
         * stored one.
         */
        private void loadBannerImages() {
            List<HomeBannerBean> list = new ArrayList<>();
            int defaultRes = R.mipmap.s1200;
            if (!StringUtils.isEmpty(PreferenceHelper.getInstance().getBjFile())) {
                list.add(new HomeBannerBean(PreferenceHelper.getInstance().getBjFile()));
            } else {
                list.add(new HomeBannerBean(defaultRes));
            }
            // Glide 适配器
            BGABanner.Adapter bGABanner = new BGABanner.Adapter<ImageView, HomeBannerBean>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView imageView, @Nullable HomeBannerBean model, int position) {
                    RequestOptions options = new RequestOptions()
                            .transform(new RoundedCornerCrop(0))
                            .placeholder(defaultRes)
                            .error(defaultRes);
                    Glide.with((Context) appContext).load(model.getUrl()).apply(options).into(imageView);
                }
            };
            mBackgroundBanner.setAdapter(bGABanner);
            mBackgroundBanner.setData(list, null);
        }

        /**
         * Collects the signing secret. The dialog opens in the mode read from
         * AccountKeyHelper.getAFlag. A full password is kept in the password field and signs right
         * away, and the fingerprint button hands over to the device check. url, params and info
         * travel unchanged to handleSignRequest.
         */
        private void showPasswordDialog(String url, HashMap<String, String> params, AccountInfoBean info) {
            CustomPwdDialog.Builder dialog = new CustomPwdDialog.Builder(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.showPasswordMode(AccountKeyHelper.getAFlag(""));
            dialog.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
                @Override
                public void onFull(String password) {
                    dialog.dismiss();
                    MedHomeFragment.this.password = password;

                    handleSignRequest(url, params, info, dialog);
                }
            });
            dialog.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {

                @Override
                public void onSwitch(TextView tvSwitch, LinearLayout keyboard) {
                    // Toggles on the label text. '使用指纹' shows the keypad and changes the label to
                    // '使用密码'. Any other text hides the keypad with INVISIBLE, which keeps its
                    // space, and sets the label back.
                    if ("使用指纹".contentEquals(tvSwitch.getText())) {
                        keyboard.setVisibility(View.VISIBLE);
                        tvSwitch.setText("使用密码");
                    } else {
                        keyboard.setVisibility(View.INVISIBLE);
                        tvSwitch.setText("使用指纹");
                    }
                }
            });
            dialog.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {
                @Override
                public void onFingerprintClick() {
                    // The dialog is dismissed but the builder is kept, so tips and PIN errors can
                    // show it again.
                    dialog.dismiss();
                    handleFingerprintSupport(url, params, info, dialog);
                }
            });
            dialog.show();

        }

        /**
         * Branches on the state returned for appContext. DEVICE_UNSUPPORTED gets a plain tip.
         * SUPPORT_WITHOUT_DATA gets a tip whose confirm reopens the dialog in fingerprint mode.
         * SUPPORT starts authentication, unless the check on the stored key alias returns true, in
         * which case the change-of-authorization tip is shown.
         */
        private void handleFingerprintSupport(String url, HashMap<String, String> params, AccountInfoBean info, CustomPwdDialog.Builder dialog) {
            switch (g.b(appContext)) {
                case DEVICE_UNSUPPORTED:
                    showFingerprintTip(R.string.tips_finger_device_unsupported_function, false, dialog);
                    break;
                case SUPPORT_WITHOUT_DATA:
                    showFingerprintTip(R.string.tips_finger_support_without_data_function, true, dialog);
                    break;
                case SUPPORT:
                    if (g.f(activity, AccountKeyHelper.buildAKey(""))) {
                        hideLoading3();
                        showFingerprintTip(R.string.tips_finger_change_auth, true, dialog);
                    } else {
                        startFingerprintAuth(url, params, info, dialog);
                    }
                    break;
            }
        }

        /**
         * Calls AccountKeyHelper.resetFingerprint first, then configures a prompt titled '指纹验证'
         * with a FingerprintDialog and its callbacks. It starts the prompt for the alias from
         * buildAKey, with DECRYPT_MODE and a string from AccountKeyHelper.getAdString. On the
         * success callback, CryptoUtils decrypts the stored password under the same alias; errors
         * show a toast, and cancel does nothing.
         */
        private void startFingerprintAuth(String url, HashMap<String, String> params, AccountInfoBean info, CustomPwdDialog.Builder dialog) {
            AccountKeyHelper.resetFingerprint();
            h builder = g.a();
            builder.i(activity.getApplication());
            builder.o("指纹验证");
            builder.j("请按下指纹");
            builder.n("取消");
            builder.m(new FingerprintDialog());
            builder.l(new l() {

                @Override
                public void c(String cipherText) {
                    String alias = AccountKeyHelper.buildAKey("");
                    String password = CryptoUtils.decrypt(AccountKeyHelper.getAdString(alias), alias);
                    // An empty decrypted password stops the flow without a message or a signature.
                    if (!TextUtils.isEmpty(password)) {
                        MedHomeFragment.this.password = password;
                        handleSignRequest(url, params, info, dialog);
                    }
                }


                @Override
                public void onError(String msg) {
                    ToastUtils.show(msg);
                }

                @Override
                public void onCancel() {
                }
            });
            builder.k(new b() {
                @Override
                protected void b() {
                    // This callback reuses the change-of-authorization tip, whose confirm reopens
                    // the password dialog in fingerprint mode.
                    showFingerprintTip(R.string.tips_finger_change_auth, true, dialog);
                }
            });
            g fingerprintCompat = builder.a();
            fingerprintCompat.i(AccountKeyHelper.buildAKey(""));
            fingerprintCompat.j(Cipher.DECRYPT_MODE, AccountKeyHelper.getAdString(""));
            fingerprintCompat.l(activity);
        }

        /**
         * Clears the spinner, then shows a blocking tip unless another prompt is open. With
         * fingerFlag true, the confirm button writes false through saveFingerprintPrefs and
         * reopens the password dialog with showFingerprintMode(true). With false, it only closes.
         */
        private void showFingerprintTip(@StringRes int resId, final boolean fingerFlag, final CustomPwdDialog.Builder dialog) {
            hideLoading3();
            if (DebugFlag.isEnabled()) return;
            DebugFlag.setEnabled(true);
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setEnableFingerprintOnConfirm(fingerFlag);
            builder.setMessage(resId);
            builder.setPositiveButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fingerFlag) {
                        saveFingerprintPrefs();
                        dialog.showFingerprintMode(true);
                        dialog.show();
                    }
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DebugFlag.setEnabled(false);
                }
            });
            builder.show();

        }

        /**
         * Signs the scanned transaction. params must hold a non-null 'transactionID'; otherwise it
         * returns with no message and no spinner. The signature is added as 'signData', and the
         * whole map goes to signPresenter along with the scanned url.
         */
        private void handleSignRequest(String url, HashMap<String, String> params,
                                       AccountInfoBean info, CustomPwdDialog.Builder dialog) {
            String transactionID = null;
            if (params.containsKey("transactionID")) {
                transactionID = params.get("transactionID");
                if (null == transactionID) {
                    return;
                }
            } else {
                return;
            }
            showLoading4();
            CertSdkManager certSdkManager = CertSdkManager.getInstance();
            certSdkManager.signDispatch(activity, password, CertSdkManager.CertConstants.businessNoSign, transactionID,
                    2, new CertSdkManager.SignCallback() {
                        @Override
                        public void onSignSuccess(CertSdkManager.SignResult result) {
                            String signedValue = result.getSignature();
                            //向sign签名确认接口传递数据
                            params.put("signData", signedValue);
                            LogUtils2.logDebugWithTag("signData", params.get("signData"));
                            LogUtils2.logDebugWithTag("urlparams", params.toString());
                            showLoading4();
                            signPresenter.loadAccountInfo(url, params, info);
                        }

                        @Override
                        public void onCertLocked() {

                        }

                        @Override
                        public void onCertInvalid() {

                        }

                        // On a wrong PIN, the entered digits are cleared and the same dialog
                        // reopens for another try.
                        @Override
                        public void onPinError() {
                            hideLoading3();
                            dialog.clearPassword();
                            dialog.show();
                        }

                        @Override
                        public void onError(CertSdkManager.CertError certError) {
                            LogUtils2.logError("sign 获取签名值失败");
                            ToastUtils.show("获取签名值失败，请稍后重试");
                        }

                        // onFinish clears the spinner and then calls init() on the manager.
                        @Override
                        public void onFinish() {
                            hideLoading3();
                            certSdkManager.init();
                        }
                    });
        }

        /**
         * 重新获取登录账号信息
         */
        private void loadData() {
            // Re-fetches the stored account by hospital id and login name, so a stored account
            // must exist here. The outcome arrives in onLoginSuccess, which routes by
            // pendingAction and thirdAppAuthFlag, and in onLoginFinished, which feeds the spinner
            // count.
            AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
            loginInfoPresenter.login(accountInfo.getHospitalId(), accountInfo.getLoginName());
        }

        /**
         * 请求待签文件数量
         */
        private void loadPendingCount() {
            // Asks for the pending-sign count of the stored user id; showInfo and
            // showSignedNumError receive the answer.
            homePresenter.loadSignedNum(PreferenceHelper.getInstance().getUserId());
        }

        /**
         * Binds the header views, the banner and the button grid. certApplyPresenter is created
         * here for the renewal check started from the expired prompt.
         */
        @Override
        protected void initTitleBar(View rootView) {
            super.initTitleBar(rootView);
            RelativeLayout rlHomeTop = rootView.findViewById(R.id.rlHomeTop);
            tvHospitalName = rootView.findViewById(R.id.tvHospitalName);
            tvHomeIcon = rootView.findViewById(R.id.tvHomeIcon);
            shouyeMoreIv = rootView.findViewById(R.id.shouye_more_iv);
            tvHospitalName.setText(PreferenceHelper.getInstance().getHospitalName());
            // 初始化背景图片
            initBanner(rootView);
            // 初始化按钮
            initGrid(rootView);
            MainActivity.applyStatusBarPadding(activity, tvHomeIcon);
            MainActivity.applyStatusBarPadding(activity, tvHospitalName);

            certApplyPresenter = new HospitalPresenter(this);

            loadAvatar();
        }

        /**
         * Shows the stored image in the top-right view when one is saved, with the bundled icon as
         * placeholder and error image; otherwise it shows the bundled icon alone.
         */
        private void loadAvatar() {
            // 使用 Glide 加载网络图片
            if (!StringUtils.isEmpty(PreferenceHelper.getInstance().getXcFile())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.icon_shouye_liaojiegengduo) // 默认占位图片
                        .error(R.mipmap.icon_shouye_liaojiegengduo);         // 加载失败显示的图片
                Glide.with(appContext)
                        .load(PreferenceHelper.getInstance().getXcFile())
                        .apply(options)
                        .into(shouyeMoreIv);
            } else {
                Glide.with(appContext).load(R.mipmap.icon_shouye_liaojiegengduo).into(shouyeMoreIv);

            }
        }

        /**
         * 批量初始化BGABanner控件
         *
         * @param rootView
         */
        private void initBanner(View rootView) {
            mBackgroundBanner = rootView.findViewById(R.id.banner_guide_background);
            loadBannerImages();
        }

        /**
         * 批量初始化Button控件
         *
         * @param rootView
         */

        private void initGrid(View rootView) {
            // Button ids 0 to 3 match the positions handled in onItemClick, so the order of these
            // adds decides which action each cell runs.
            gridView = rootView.findViewById(R.id.girdView);
            s = new ArrayList<>();
            s.add(new ButtonInfo(0, 0, R.mipmap.icon_shouye_qianmingliebiao, "签名列表"));
            s.add(new ButtonInfo(1, 1, R.mipmap.icon_shouye_saoyisao, "扫一扫"));
            s.add(new ButtonInfo(2, 2, R.mipmap.icon_shouye_jilu, "登录记录"));
            s.add(new ButtonInfo(3, 3, R.mipmap.icon_shouye_zhengshu, "我的证书"));
            buttonGridAdapter = new ButtonGridAdapter(s, getContext());
            buttonGridAdapter.setGridView(gridView);
            gridView.setAdapter(buttonGridAdapter);
            gridView.setOnItemClickListener(this);
        }


        /**
         * 1 explains storage and any other value the camera. Confirm reruns
         * checkAndRequestPermissions, which asks only for what is still missing.
         */
        private void showPermissionRationale(int num) {
            String msg = "";
            if (num == 1) {
                msg = "我们需要访问存储权限来读取图片，请点击\"确定\"继续授权。";
            } else {
                msg = "我们需要访问相机权限来扫描二维码，请点击\"确定\"继续授权。";
            }
            hideLoading3();
            DebugFlag.setEnabled(true);
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限请求")
                    .setMessage(msg)
                    .setPositiveButton("确定", (dialog, which) -> checkAndRequestPermissions())
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DebugFlag.setEnabled(false);
                        }
                    })
                    .create()
                    .show();
        }

        private void showInvalidQrError(String qrcontent) {
            hideLoading3();
            ToastUtils.show("无效二维码");
        }

        /**
         * Continues an action after the all-files check. On Android 11 and later without all-files
         * access, any info value shows one blocking prompt, with the scan text unless info is 0 or
         * 2. With access, or below Android 11, 0 runs the signature-list check, 1 the scan
         * permission flow and 2 the third-party check; other values, including -1, do nothing.
         */
        protected void checkStorageAndRun(int info) {

            // 检查是否已有弹窗显示
            if (permissionDialog != null && permissionDialog.isShowing()) {
                // Only one all-files prompt at a time.
                return;
            }

            // 检查所有文件访问权限（Android 11+）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    hideLoading3();
                    String tips = "扫一扫功能需要开启允许管理所有文件权限,以正常使用相关功能";
                    if (0 == info) {
                        tips = "查看签名列表功能需要开启允许管理所有文件权限,以正常使用相关功能";
                    } else if (2 == info) {
                        tips = "授权功能需要开启允许管理所有文件权限,以正常使用相关功能";
                    }
                    permissionDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(tips).setNegativeButton("取消", (dialog, which) -> {
                        dialog.cancel();
                    }).setPositiveButton("去设置", (dialog, which) -> openAllFilesSettings(dialog, which)).create();
                    // 防止意外关闭
                    permissionDialog.setCancelable(false);
                    permissionDialog.setCanceledOnTouchOutside(false);
                    // Shown before the button colors are set, because getButton returns the
                    // buttons only after the dialog is shown.
                    permissionDialog.show();


                    // 修改按钮文字颜色
                    permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                } else {
                    // 权限已授予，继续执行操作
                    if (0 == info) {
                        checkCertAndRun(0);
                    } else if (1 == info) {
                        requestPermissionsFlow();
                    } else if (2 == info) {
                        checkCertAndRun(3);
                    }

                }
            } else {
                if (0 == info) {
                    checkCertAndRun(0);
                } else if (1 == info) {
                    requestPermissionsFlow();
                } else if (2 == info) {
                    checkCertAndRun(3);
                }
            }
        }

        /**
         * 主动调用系统请求权限
         */
        protected void checkAndRequestPermissions() {
            // 根据Android版本动态适配权限
            String[] androidAPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            };

            // Android 13 and later ask for media images and camera; older versions ask for write
            // and read external storage plus camera.
            String[] androidBelow32Permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            // 清空现有权限列表
            permissionsToRequest.clear();
            // 检查缺失的权限
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13+
                // Only permissions not yet granted are added, so a repeat call after a partial
                // grant asks for the rest.
                for (String permission : androidAPermissions) {
                    if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(permission);
                    }
                }
            } else { // Android 12及以下
                for (String permission : androidBelow32Permissions) {
                    if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsToRequest.add(permission);
                    }
                }
            }

            // 触发权限请求
            if (!permissionsToRequest.isEmpty()) {
                // For the listed device brands, an explanation dialog comes first and the system
                // request waits for its confirm; cancel leaves the flow stopped.
                String Brand = Build.BRAND;

                Log.e("TAG", "showPermissionDetail: " + Brand);
                //华为手机、荣耀手机，增加弹窗提示
                if ("HUAWEI".equals(Brand) || "Huawei".equals(Brand) || "HONOR".equals(Brand)) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限请求说明")
                            .setMessage("1.此功能需要获取相机权限用于扫二维码\n\n2.此功能需要访问媒体以识别本地二维码图片")
                            .setPositiveButton("确定", (dialog, which) -> {
                                String[] permissions = permissionsToRequest.toArray(new String[0]);
                                requestPermissions(permissions, STORAGE_PERMISSION_REQUEST_CODE);
                            })
                            .setNegativeButton("取消", null) // "取消"按钮不执行任何操作
                            .create()
                            .show();
                } else {
                    String[] permissions = permissionsToRequest.toArray(new String[0]);
                    requestPermissions(permissions, STORAGE_PERMISSION_REQUEST_CODE);
                }


            } else {
                // 权限已全部授予，直接进行后续操作
                proceedAfterPermission();
            }
        }

        // 权限处理后续操作
        private void proceedAfterPermission() {
            // All permissions are granted, so the scan continues through the certificate check as
            // action 1.
            checkCertAndRun(1); // 执行需要权限的原始操作
        }

        /**
         * Reloads the default top-right icon when no stored image exists, then acts on the host
         * intent's extras on the first resume only. A 'scheme_param' map starts third-party
         * authorization. Otherwise 'expire' '0' or '1' shows the fingerprint-login setup prompt
         * when getLFlag is false, or the pending-files prompt with 'num' when the account flag is
         * set. '2' shows the expired-certificate prompt.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (StringUtils.isEmpty(PreferenceHelper.getInstance().getXcFile())) {
                Glide.with(appContext).load(R.mipmap.icon_shouye_liaojiegengduo).into(shouyeMoreIv);
            }
            // fragmentArgs is refreshed from the intent on every resume, not only the first.
            Bundle bundle22 = requireActivity().getIntent().getExtras();
            fragmentArgs = bundle22;
            if (null != bundle22) {
                HashMap<String, String> params = (HashMap<String, String>) bundle22.getSerializable("scheme_param");
                if (firstResume) {
                    firstResume = false;
                    if (null != params) {
                        extraParms = params;
                        clickItem(2);
                    } else {
                        String expire = bundle22.getString("expire");
                        String count = bundle22.getString("num");
                        if ("1".equals(expire) || "0".equals(expire)) {
                            if (!AccountKeyHelper.getLFlag("")) {
                                showFingerprintSetupDialog();
                            } else {
                                if (AccountKeyHelper.isAccountFlagSet()) {
                                    showPendingFilesDialog(count);
                                }
                            }

                        } else if ("2".equals(expire)) {
                            showCertExpiredDialog(R.string.tips_cert_out_time);
                        }
                    }
                }
            }

        }

        /**
         * Blocking offer to set up fingerprint login; its button opens LoginAuthSettingActivity,
         * and the prompt is skipped when another one is open.
         */
        private void showFingerprintSetupDialog() {
            hideLoading3();
            if (DebugFlag.isEnabled()) return;
            DebugFlag.setEnabled(true);
            ConfirmOpenFingerLoginDialog.Builder builder = new ConfirmOpenFingerLoginDialog.Builder(activity);
            builder.setPositiveButton("点击设置指纹登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startPage(LoginAuthSettingActivity.class, null);
                }
            });
            builder.setNegativeButton("稍后处理", null);

            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DebugFlag.setEnabled(false);
                }
            });
            builder.show();
        }

        /**
         * pendingCount must be a decimal integer string. Zero shows nothing, and counts above 99
         * appear as '99+', e.g. '150' displays 99+ while '12' displays 12. The confirm button runs
         * the same path as the signature-list button.
         */
        private void showPendingFilesDialog(String pendingCount) {
            if (Integer.parseInt(pendingCount) == 0) {
                return;
            }
        hideLoading3();
        if (DebugFlag.isEnabled()) return;
        DebugFlag.setEnabled(true);
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("提示");
        String message = String.format("您有%s个待签文件，请及时处理。",
                Integer.parseInt(pendingCount) > 99 ? "99+" : pendingCount);
        builder.setMessage(message);
        builder.setPositiveButton("立即处理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPendingSign();
            }
        });
        builder.setNegativeButton("稍后处理", null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        builder.show();
    }

        // 多个工号时弹出选择器，选中后进入扫码
        private void showWorkNoPicker() {
            // Skips showing while the host is finishing or destroyed.
            if (activity.isDestroyed() || activity.isFinishing()) return;

            // options1 indexes userNoList in the order given to setPicker below. The choice sets
            // the display text, work number and bean, and the scanner opens right away, so
            // onActivityResult attaches this user number.
            OptionsPickerView pickerView = new OptionsPickerBuilder(activity, (options1, option2, options3, v) -> {
                currentWorkNoText = userNoList.get(options1).getPickerViewText();

                selectedWorkNo = userNoList.get(options1).getUserNo();
                selectedUserNo = userNoList.get(options1);
                LogUtils2.logDebug("选中的工号" + " seletedWorkNum/currentWorkNumAndKs = " + selectedWorkNo + "/" + currentWorkNoText);
                startQrScan();

            })
                    .setTitleText("")
                    .setDividerColor(getResources().getColor(R.color.divider))
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(16)
                    .setLineSpacingMultiplier(2.5f)
                    .build();
            pickerView.setPicker(userNoList);  //条件选择器
            pickerView.show();
        }

        /**
         * 第三方授权跳转到授权确认或工号选择页面
         * @param info
         */
        private void jumpToAuthConfirm(LoginBean info) {
            // Chooses the authorization page from the fresh login result. One work number opens
            // the confirm page with that entry and the request parameters. Several open the
            // chooser with the parameters only, and none does nothing. Both pages start through
            // the host's clear-top helper.
            if (userNoList != null) {
                userNoList.clear();
                // A null list in the login result leaves userNoList empty after the clear, so no
                // page opens.
                if (info.getData().getUserNoList() != null) {
                    userNoList = info.getData().getUserNoList();
                }
                if (userNoList.size() > 0) {
                    if (info.getData().getUserNoList().size() == 1) {
                        Bundle args = new Bundle();
                        args.putBoolean("singleWorkNo", true);
                        args.putSerializable("selectedWorkNumBean", (Serializable) info.getData().getUserNoList().get(0));
                        args.putSerializable("params", (Serializable) extraParms);

                        activity.startPageClearTop(JumpAuthConfirmActivity.class, args);
                    } else {
                        Bundle args = new Bundle();
                        args.putSerializable("params", (Serializable) extraParms);
                        activity.startPageClearTop(JumpAuthChooseWorkNoActivity.class, args);
                    }
                }
            }
        }

        /**
         * Handles two results: a successful scan under code 1, and the return from all-files
         * settings, which re-enters checkStorageAndRun with pendingAction.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("intent_extra_key_qr_scan");
                Log.e("扫码-result::", result);
                
                // 立即显示加载框
                showLoading4();

                // 验证二维码格式和内容
                if (!result.startsWith("http://") && !result.startsWith("https://")) {
                    // Only http or https text is accepted; anything else ends with the invalid-QR
                    // toast.
                    showInvalidQrError(result);
                    return;
                }

                // Needs a '?' and the text 'transactionID' somewhere. requestUrl keeps everything
                // before the first '?', e.g. with the '?' at index 30 it is characters 0 to 29,
                // and the query starts at 31.
                if (result.contains("?") && result.contains("transactionID")) {
                    int index = result.indexOf('?');
                    requestUrl = result.substring(0, index);
                    String params = result.substring(index + 1);
                    Log.e("扫码-截取url::", String.format("url ==%s\n，index==%s,params==%s", requestUrl, index + "", params));

                    String[] keyvals = params.split("&");
                    if (null != schemeParams) {
                        schemeParams.clear();
                    }
                    // The full scan text is parsed again into a fresh map. 'type' is fixed to '1',
                    // and the user number picked before scanning is added when one was chosen.
                    schemeParams = new HashMap<>(UrlQueryParser.parseUrlQuerySafe(result));
                    schemeParams.put("type", "1");
                    if (null != selectedUserNo) {
                        schemeParams.put("userNo", selectedUserNo.getUserNo());
                    }
                    // The code must name a hospitalId equal to the stored account's. A match adds
                    // the account's id card and user id and opens the password dialog; every other
                    // case shows the invalid-QR toast.
                    if (schemeParams.containsKey("hospitalId")) {
                        String hospitalId = schemeParams.get("hospitalId");
                        AccountInfoBean info = PreferenceHelper.getInstance().getAccountInfo();
                        if (info.getHospitalId().equals(hospitalId)) {
                            hideLoading3();
                            schemeParams.put("IdCard", info.getIdCard());
                            schemeParams.put("userId", info.getUserId());
                            showPasswordDialog(requestUrl, schemeParams, info);
                        } else {
                            showInvalidQrError(result);
                        }
                    } else {
                        showInvalidQrError(result);
                    }
                } else {
                    showInvalidQrError(result);
                }
            } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
                checkStorageAndRun(pendingAction);
            }
        }

        private String requestUrl;
        /**
         * The last scan's request url and parameters; showUpdateError logs them after a failed
         * submission.
         */
        private HashMap<String, String> schemeParams;

        /**
         * Reports a failed signature submission with a toast and a short analytics event. It also
         * logs an error event whose 'requestDic' is the parameter map without IdCard, userId and
         * signData, serialized to JSON and Base64-encoded, alongside the url, the error and the
         * current stack trace.
         */
        @Override
        public void showUpdateError(String err) {
            hideLoading3();
            ToastUtils.show(err);
            AnalyticsLogger.logEvent("", "扫码登录失败_" + err);

            Map<String, String> map = new LinkedHashMap<>();
            map.put("requestDic", Base64.toBase64String(JsonUtils.toJson(AnalyticsLogger.without(schemeParams, "IdCard", "userId", "signData")).getBytes()));
            map.put("requestUrl", requestUrl);
            map.put("resultError", err);
            AnalyticsLogger.logErrorEvent("Error_scanRequest", "扫一扫签名后调用接口失败", Log.getStackTraceString(new Throwable()), map);

        }

        /**
         * Shares completedCount with hideLoading, so a login and a count request together fill an
         * expectedCount of 2.
         */
        @Override
        public void onLoginFinished() {
            // 每个接口完成时增加计数
            completedCount++;
            // 所有接口完成后关闭加载动画（只调用一次）
            if (completedCount == expectedCount) {
                hideLoading3();
            }
        }

        /**
         * A null data part ends here. With thirdAppAuthFlag 1, the result goes to
         * jumpToAuthConfirm without saving the account, and the flag is cleared. Otherwise the
         * account is saved, avatar and banner reload, and pendingAction 0 or 1 resumes the
         * signature list or the scan; -1 from a plain refresh stops there.
         */
        @Override
        public void onLoginSuccess(LoginBean info) {
            data = info.getData();
            if (data != null) {
                LogUtils2.logErrorWithTag("20250826", "Homefragment  getUserInfoSucc clickItemGetInfoFlag = " + pendingAction + "\n flagThirdAppAuth = " + thirdAppAuthFlag);

                if (thirdAppAuthFlag == 1) {
                    jumpToAuthConfirm(info);
                    thirdAppAuthFlag = 0;
                } else {
                    //登录成功后，保存用户信息
                    AccountUtils.saveAccountInfo(activity, data);
                    loadAvatar();
                    loadBannerImages();
                    switch (pendingAction) {
                        case 0: // 签名列表
                            checkCertAndRun(0);
                            break;

                        case 1: // 扫码
                            requestPermissionsFlow();
                            break;
                    }

                }
            }

        }

        @Override
        public void onLoginFailed(String message) {

        }

        @Override
        public void showWarning(String msg) {

        }

        /**
         * Releases the SDK instance only when one was assigned.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (sdk != null) {
                sdk.release(); // 释放 SDK 资源
            }
        }

        @Override
        public void showHospitals(List<HospitalBean.DataBean> list) {

        }

        /**
         * In the two-step chain a failed count means no login follows, so the spinner is cleared
         * here; single-step count reloads leave it alone.
         */
        @Override
        public void showSignedNumError(String msg) {
            if (expectedCount == 2) {
                hideLoading3();
            }
        }

        /**
         * Renewal gate reached from the expired prompt. isCertDelay '0' shows a blocking notice
         * that renewal is not allowed. Any other value re-reads the account: signed accounts run
         * updateCertFlow, and unsigned ones get the signature dialog.
         */
        @Override
        public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
            if ("0".equals(data.getIsCertDelay())) {
                hideLoading3();
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setTitle("提示");
                builder.setMessage("暂不允许证书延期，请联系单位管理员处理");
                builder.setPositiveButton("知道了", null);
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.show();
            }else {
                AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                if (accountInfo == null) {
                    hideLoading3();
                    return;
                }
                if ("1".equals(accountInfo.getSignStatus())) {
                    updateCertFlow();
                } else {
                    hideLoading3();
                    activity.showSignatureRequiredDialog(); // 需要去签名
                }
            }
        }
    }
