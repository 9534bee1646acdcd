/*
 * Shows the authorization this account currently holds and a paged list of files to sign under it,
 * and runs three flows: sign, scan and change authorization. Each flow starts with a fresh login.
 * The login result picks the next step: a certificate check, a permission check, or the
 * authorization list page. Signing ends in the document detail page; scanning ends in the QR
 * scanner, then a password or fingerprint check, then a PIN verify and a submit through
 * accountPresenter. Several presenter callbacks share one completion counter that closes the
 * loading state. The fields actionType, authUsing, scanParams and password carry state between
 * these asynchronous steps.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.authmanagement;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.l;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.e;
import com.scwang.smart.refresh.layout.c.g;
import com.talreno.akai.handsigntreasure.adapter.AuthSignableListAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthUsingView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.RetryView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileListPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountInfoPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailUnsignAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.QcoredActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertTimeOutActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationReceivedActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.DateDiffUtils;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ThrottleUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.UrlQueryParser;
import com.talreno.akai.handsigntreasure.utils.permission.PermissionChecker;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

/**
 * Presenter results arrive through the view interfaces listed here. The q and D0 callbacks below
 * restart or extend the paging. Most flows are chains of asynchronous callbacks that pass state
 * through the fields rather than through return values.
 */
public class AuthorizationReceivedFragment extends BaseFragment implements g, e, View.OnClickListener, AuthUsingView, LoginView, RetryView, HospitalView {
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;
    private AuthSignableListAdapter signAdapter;
    /**
     * The adapter is built with this list. showFileList later points this field at each page's
     * rows, and showFileList and onMessage clear whatever list the field refers to at that moment.
     */
    private List<SignFileBean> signFiles = new ArrayList<>();
    private RelativeLayout topLayout;
    private TextView changeText;
    private ImageView iconToAuthList;
    private LinearLayout authUsingLayout;
    private TextView noAuthText;
    private TextView authInUseText;
    private TextView departmentText;
    private TextView validityText;
    private LinearLayout authSignLayout;
    private View listView;
    private TextView scanText;
    /**
     * One-based page index. showFileList uses it to choose the first-page behaviour, and showError
     * rolls it back when a later page fails.
     */
    private int pageNum = 1;
    /**
     * Rows per page. With 10, page 3 covers rows 21 to 30, so "more" stays on while the total is
     * above pageNum * 10.
     */
    private int pageSize = 10;
    /**
     * True after a restart from page 1. It makes showFileList pass rows to S instead of f, lets
     * onMessage toast, and stops showError from rolling the page back.
     */
    private boolean refreshing = false;
    private SignFileListPresenter signFilePresenter;
    /**
     * Set only by newInstance, and handed to loadAuthFiles on each load-more.
     */
    private int tabType;
    /**
     * The row tapped last. openDocDetail sends it to the detail page once the sign flow reaches
     * showEmpty with actionType 0.
     */
    private SignFileBean selectedFile;
    /**
     * 需等待完成的请求数，loadDone 达到该值后关闭加载
     */
    private int loadTarget;
    /**
     * Counts the completion callbacks since the last reset. Because the test is an exact equality
     * with loadTarget, only the call that reaches the target closes the loader.
     */
    private int loadDone;
    /**
     * 操作类型 0 签字，1扫码，2：授权变更
     */
    private int actionType = -1;
    private HospitalPresenter hospitalPresenter;
    //当前使用中的授权
    private AuthUsingBean.DataDTO authUsing;
    /**
     * Built from the last accepted scan in onActivityResult. showUpdateError reuses it, with
     * identity fields removed, for error reporting.
     */
    private HashMap<String, String> scanParams;
    private String scanUrl;


    /**
     * 顶部横幅
     */
    private LinearLayout warningLayout;
    private TextView warningText;

    /**
     * Keeps type in tabType for later page loads; title is not read.
     */
    public static AuthorizationReceivedFragment newInstance(String title, int type) {
        AuthorizationReceivedFragment fragment = new AuthorizationReceivedFragment();
        fragment.tabType = type;
        return fragment;
    }

    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        initRecyclerView(rootView);

        topLayout = rootView.findViewById(R.id.rlTop);
        changeText = rootView.findViewById(R.id.tvAuthChange);
        iconToAuthList = rootView.findViewById(R.id.ivToAuthorizationList);
        authUsingLayout = rootView.findViewById(R.id.ll_auth_using);
        noAuthText = rootView.findViewById(R.id.tvAuthNoInUse);
        authInUseText = rootView.findViewById(R.id.tvAuthorizationInUse);
        departmentText = rootView.findViewById(R.id.tvAuthorizationDepartment);
        validityText = rootView.findViewById(R.id.tvAuthorizationValidity);

        authSignLayout = rootView.findViewById(R.id.ll_auth_sign_parent);
        listView = rootView.findViewById(R.id.view_list);

        scanText = rootView.findViewById(R.id.tvAuthorizationScan);

        hospitalPresenter = new HospitalPresenter(this);
        initWarningViews(rootView);

        initPresenters();
    }

    /**
     * Finds the risk-file banner and its text; setWarningVisible and showFileList use them.
     */
    private void initWarningViews(View rootView) {
        warningLayout = (LinearLayout) rootView.findViewById(R.id.ll_auth_warning_parent);
        warningText = rootView.findViewById(R.id.tv_warning);
    }

    /**
     * accountPresenter submits scan signatures, loginPresenter re-logs in at the start of each
     * flow, and signFilePresenter loads the authorization in use and its files.
     */
    private void initPresenters(){
        accountPresenter = new AccountInfoPresenter(this);
        loginPresenter = new LoginPresenter(this);
        signFilePresenter = new SignFileListPresenter(this);
    }

    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        refreshLayout.I(this);
        refreshLayout.H(this);
        iconToAuthList.setOnClickListener(this);
        authUsingLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        scanText.setOnClickListener(this);
    }

    private void initRecyclerView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        materialHeader = (MaterialHeader) rootView.findViewById(R.id.materialheader);
        // Starts with false passed to E; showFileList later passes true or false depending on
        // whether more rows remain.
        refreshLayout.E(false);
        materialHeader.l(Color.rgb(25, 140, 255));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares the signFiles list it receives here.
        signAdapter = new AuthSignableListAdapter(getContext(), signFiles);
        recyclerView.setAdapter(signAdapter);
        // Taps are throttled by ClickUtils. The row is read from the adapter's own list at the
        // tapped position, so it matches what is shown even after signFiles has been reassigned.
        signAdapter.setOnItemClickListener(new BaseQuickAdapter.h() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isClickAllowed()) {
                    List<SignFileBean> models = adapter.q();
                    selectedFile = models.get(position);
                    //重新获取授权信息
                    startSignFlow();
                }
            }
        });
    }

    @Override
    public void q(f refreshLayout) {
        refreshing = true;
        pageNum = 1;
        loadTarget = 2;
        loadDone = 0;
        requestAuthList();
    }

    @Override
    public void D0(@NonNull f refreshLayout) {
        refreshing = false;
        pageNum++;
        loadTarget = 1;
        loadDone = 0;
        loadAuthFiles(tabType);
    }

    /**
     * Sign path: loadAuthInfo, then onLoginSuccess, then handleGrantAction(0), then
     * checkCertStatus(0), then fetchAuthDetail. The target of 2 matches the two completions this
     * chain produces.
     */
    private void startSignFlow() {
        actionType = 0;
        showProgress();
        //刷新授权信息
        loadTarget = 2;
        loadDone = 0;
        loadAuthInfo();
    }

    /**
     * Change-authorization path: after the re-login, onLoginSuccess opens the authorization list
     * page, so one completion closes the loader.
     */
    private void startAuthChangeFlow() {
        actionType = 2;
        showProgress();
        loadTarget = 1;
        loadDone = 0;
        loadAuthInfo();
    }

    /**
     * Scan path: after the re-login, handleGrantAction(1) hides the HUD and checks permissions.
     * onPermissionGranted then continues with checkCertStatus(1).
     */
    private void startScanFlow() {
        actionType = 1;
        showProgress();
        loadTarget = 2;
        loadDone = 0;
        loadAuthInfo();
    }

    public void showProgress(){
        showHud();
    }

    /**
     * Calls q only while z reports true and l only while y reports true, then hides the HUD.
     * Terminal paths across the class call this, often more than once per flow, and the checks
     * keep repeated calls to just hiding the HUD.
     */
    public void hideProgress(){
        if (refreshLayout.z()) {
            refreshLayout.q();
        }
        if (refreshLayout.y()) {
            refreshLayout.l();
        }
        hideHud();
    }


    @Override
    public void hideLoading() {
        loadDone++;
        if (loadDone == loadTarget) {
            hideProgress();
        }
    }

    @Override
    public void onAuthUsingFinished() {
        loadDone++;
        if (loadDone == loadTarget) {
            hideProgress();
        }
    }

    @Override
    public void hideDialog() {
        loadDone++;
        if (loadDone == loadTarget) {
            hideProgress();
        }
    }

    @Override
    public void showEmpty() {
        openDocDetail(actionType);
    }

    @Override
    public void showError(String message) {
        // A failed load-more goes back a page, so the next attempt asks for it again.
        if (!refreshing && pageNum > 1) pageNum--;
        ToastUtils.show(message);
        hideProgress();
    }

    @Override
    public void showFileList(SignFileListBean.DataDTO data) {
        if (data == null) {
            hideProgress();
            signAdapter.P(R.layout.layout_no_data_auth_received, recyclerView);
            setWarningVisible(false);
            return;
        }
        if (data.getRows() != null && data.getRows().size() > 0) {
            signFiles = data.getRows();
            // Example with total 25 and pageSize 10: on page 2, 25 is greater than 20, so true is
            // passed to D and E; on page 3, 25 is not greater than 30, so both get false.
            if (data.getTotal() > pageNum * pageSize) {
                refreshLayout.D(true);
                refreshLayout.E(true);
            } else {
                refreshLayout.D(false);
                refreshLayout.E(false);
            }
            if (refreshing) {
                signAdapter.S(signFiles);
            } else {
                signAdapter.f(signFiles);
            }
            // The banner reflects the whole result, so only page 1 sets it; later pages leave it
            // alone. It shows the count of risk files when that count is above zero.
            if (pageNum == 1) {
                if (data.getCount() > 0) {
                    setWarningVisible(true);
                    warningText.setText(String.format("风险文件%d个，请谨慎核对后签署", data.getCount()));
                } else {
                    setWarningVisible(false);
                }
            }
        } else {
            // An empty page 1 means there are no files at all. The list is cleared and the empty
            // layout set, so rows from an earlier authorization do not stay on screen.
            if (pageNum == 1) {
                signFiles.clear();
                signAdapter.S(signFiles);
                signAdapter.P(R.layout.layout_no_data_auth_received, recyclerView);
                setWarningVisible(false);
            }
        }
        hideProgress();
    }

    @Override
    public void showAuthUsing(AuthUsingBean.DataDTO data) {
        if (data == null) {
            hideAuthInfo();
            hideProgress();
        } else {
            authUsing = data;
            authUsingLayout.setVisibility(View.VISIBLE);
            departmentText.setVisibility(View.VISIBLE);
            validityText.setVisibility(View.VISIBLE);

            noAuthText.setVisibility(View.GONE);

            changeText.setVisibility(View.VISIBLE);
            authSignLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

            authInUseText.setText(String.format("%s", data.getAuthName()));
            // The identity line joins the user number and the department name.
            departmentText.setText(String.format("授权身份：%s   %s", data.getAuthUserNo(), data.getDeptName()));
            validityText.setText(String.format("授权有效期：%s", data.getAuthTimeRange()));

            signFilePresenter.loadSignFileList(String.valueOf(data.getId()), pageNum,pageSize);
        }
    }

    /**
     * Requests page pageNum for the authorization in authUsing, so showAuthUsing must already have
     * stored one.
     */
    private void loadAuthFiles(int type) {
        signFilePresenter.loadSignFileList(String.valueOf(authUsing.getId()), pageNum,pageSize);
    }

    /**
     * Logs in again with the saved hospital id and login name. The account data is refreshed
     * before every flow and reaches onLoginSuccess.
     */
    private void loadAuthInfo(){
        AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
        loginPresenter.login(account.getHospitalId(),account.getLoginName());
    }

    @Override
    public void onLoginFinished() {
        loadDone++;
        if (loadDone == loadTarget) {
            hideProgress();
        }
    }

    private AccountInfoPresenter accountPresenter;
    private LoginPresenter loginPresenter;

    @Override
    public void onLoginSuccess(LoginBean response) {
        AccountInfoBean account = response.getData();
        if (account != null) {
            AccountUtils.saveAccountInfo(activity, account);
            if (actionType == 0) {
                handleGrantAction(0);
            } else if (actionType == 1) {
                handleGrantAction(1);
            } else if (actionType == 2) {
                activity.startPage(AuthorizationReceivedActivity.class,null);
            }
        }
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        ToastUtils.show(errorMessage);
        hideProgress();
    }


    private boolean certDialogPending;

    /**
     * Matched in onActivityResult together with a result code of -1, which is Activity.RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN = 2;
    public static final int REQUEST_PERMISSION = 1;
    /**
     * Request code for the all-files-access settings page. Its return re-runs checkStorageAccess
     * with the current actionType.
     */
    public static final int REQUEST_SETTING = 20092;


    /**
     * Rebuilt on each checkPermissions call and turned into the array passed to
     * requestPermissions.
     */
    protected List<String> pendingPermissions = new ArrayList<>();

    @SuppressLint("SuspiciousIndentation")
    private void requestStoragePermissions(){
        checkPermissions();
    }

    /**
     * Collects only the permissions not yet granted. From API 33 these are media images and
     * camera; below 33 they are external write, external read and camera. Example: on API 33 with
     * only the camera granted, just READ_MEDIA_IMAGES is requested. If nothing is missing, the
     * flow continues at once through onPermissionGranted.
     */
    protected void checkPermissions() {
        String[] permissionsSdk33 = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
        String[] permissionListLow33 = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        pendingPermissions.clear();  // 清空待申请的权限列表

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU) {
            for (String permission : permissionsSdk33) {
                if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }

        }else{
            for (String permission : permissionListLow33) {
                if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }
        }
        // 如果没有缺失权限，直接返回，不需要申请
        if (pendingPermissions.isEmpty()) {
            onPermissionGranted();
            return;
        }

        // 华为/荣耀手机先弹出权限说明再申请
        String tag = android.os.Build.BRAND;
        Log.e("TAG", "showPermissionDetail: "+tag );
        // For the listed brands, the explanation dialog comes first and the system request is made
        // only from its confirm button. Cancelling ends the scan flow there; the HUD is already
        // hidden.
        if (("HUAWEI".equals(tag)) || ("Huawei".equals(tag)) || ("HONOR".equals(tag))){
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("权限请求说明")
                    .setMessage("1.此功能需要获取相机权限用于扫二维码" +
                            "\n\n2.此功能需要访问媒体以识别本地二维码图片")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] pendingPermissionsArray = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                            // The answer comes back to onRequestPermissionsResult under
                            // REQUEST_PERMISSION.
                            requestPermissions(pendingPermissionsArray, REQUEST_PERMISSION);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
            alertDialog.show();
        }else{
            String[] pendingPermissionsArray = pendingPermissions.toArray(new String[pendingPermissions.size()]);
            requestPermissions(pendingPermissionsArray, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onAccountUpdated() {
        checkCertExpiry();
    }

    /**
     * 登录后的后续动作：0 签字走证书检查，其余先检查相机/存储权限
     */
    private void handleGrantAction(int action) {
            // The HUD is hidden before the permission step because that step may show system or
            // custom dialogs. The flow comes back through onPermissionGranted, which does not show
            // the HUD again.
            if (action == 0) {
                checkCertStatus(0);
            } else {
                hideProgress();
                requestStoragePermissions();
            }
    }

    /**
     * 检查签名与证书授权状态
     * @param type (0签字,1扫一扫)
     */
    private void checkCertStatus(int type) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            hideProgress();
            return;
        }

        // Compares with the literal first, so a null status counts as not "1" rather than
        // throwing.
        boolean isCertValid = "1".equals(accountInfo.getSignStatus());
        if (isCertValid) {
            if ("1".equals(accountInfo.getGrantStatus())) {
                fetchAuthDetail(accountInfo,type);
            } else if ("2".equals(accountInfo.getGrantStatus())) {
                // 证书过期
                hideProgress();
                showGrantDialog(R.string.tips_cert_out_time);
            } else {
                hideProgress();
                showGrantDialog(R.string.tips_use_after_applying_for_a_certificate);
            }
        } else {
            hideProgress();
            activity.showSignatureRequiredDialog();
        }
    }

    private String password;

    /**
     * 检测证书到期天数：5 天内到期弹出提醒，否则提示登录成功。
     */
    private void checkCertExpiry() {
        AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
        if ("2".equals(account.getGrantStatus())) {
            showLoginSuccess();
            return;
        }
        int certDueDays = account.getCertDueDays();
        // When the server's day count is between 1 and 5 and the delay flag is "1", the smaller of
        // the server and certificate counts is shown.
        if (certDueDays > 0 && certDueDays <= 5) {
            if ("1".equals(account.getIsCertDelay())) {
                CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                    @Override
                    public void onSuccess(CertSdkManager.CertInfo certInfo) {
                        // One is added to daysFromNow, so a result of 0 counts as one day left.
                        // Example: server says 3, the certificate ends in 6 days, so realDays is 7
                        // and min(7, 3) shows 3.
                        long realDays = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1;
                        if (realDays <= 0) { showLoginSuccess(); return; }
                        int realDaysInt = (int) Math.min(realDays, certDueDays);
                        showExpiringDialog(realDaysInt);
                    }

                    @Override
                    public void onLocked() {
                        showLoginSuccess();
                    }

                    @Override
                    public void onError(String code) {
                        showLoginSuccess();
                    }
                });
            } else {
                CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                    @Override
                    public void onSuccess(CertSdkManager.CertInfo certInfo) {
                        long realDays = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1;
                        // Outside the delay case, only a certificate count from 1 to 5 shows the
                        // dialog. Example: daysFromNow gives 5, so realDays is 6 and the toast is
                        // shown instead.
                        if (realDays <= 0 || realDays > 5) { showLoginSuccess(); return; }
                        showExpiringDialog((int) realDays);
                    }

                    @Override
                    public void onLocked() {
                        showLoginSuccess();
                    }

                    @Override
                    public void onError(String code) {
                        showLoginSuccess();
                    }
                });
            }
        } else {
            // This branch has the same 1-to-5 rule as the non-delay branch above, but applies when
            // the server count is outside 1 to 5.
            CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                @Override
                public void onSuccess(CertSdkManager.CertInfo certInfo) {
                    long realDays = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1;
                    if (realDays <= 0 || realDays > 5) { showLoginSuccess(); return; }
                    showExpiringDialog((int) realDays);
                }

                @Override
                public void onLocked() {
                    showLoginSuccess();
                }

                @Override
                public void onError(String code) {
                    showLoginSuccess();
                }
            });
        }
    }

    /**
     * 拉取证书，成功后请求当前授权的详情
     */
    private void fetchAuthDetail(AccountInfoBean account, int type) {
        CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo certInfo) {
                signFilePresenter.removeAuthUsing(String.valueOf(authUsing.getId()));
            }

            @Override
            public void onLocked() {
                hideProgress();
                showApplyCertDialog();
            }

            @Override
            public void onError(String errorCode) {
                hideProgress();
                if ("4004".equals(errorCode)) {
                    showGrantDialog(R.string.tips_cert_out_time);
                } else {
                    showApplyCertDialog();
                }
            }
        });
    }


    /**
     * From API 30, all-files access is required first; the dialog can only be closed with its
     * buttons. Once access is present, type 0 resumes the certificate check and any other type
     * resumes the permission check.
     */
    protected void checkStorageAccess(int type) {
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            hideProgress();
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage(type == 0 ? "文件签署功能需要开启允许管理所有文件权限,以正常使用相关功能" : "扫一扫功能需要开启允许管理所有文件权限,以正常使用相关功能")
                    .setNegativeButton("取消", (dialog12, which) -> dialog12.cancel())
                    .setPositiveButton("去设置", (dialog1, which) -> openStorageSettings(dialog1, which))
                    .create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // getButton is called only after show, since the dialog's buttons exist only once it
            // is shown.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        } else {
            if (type == 0) {
                checkCertStatus(0);
            } else {
                requestStoragePermissions();
            }
        }
    }

    /**
     * The apply button opens the certificate page only when signStatus is "1"; otherwise it asks
     * for a signature. Nothing happens if no account is saved.
     */
    private void showApplyCertDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessageRes(R.string.tips_use_after_applying_for_a_certificate);
        builder.setPositiveButton("立即申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certDialogPending = false;
                AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
                if (account == null) return;
                if ("1".equals(account.getSignStatus())) {
                    activity.startPage(UpdateCertActivity.class, null);
                } else {
                    activity.showSignatureRequiredDialog();
                }
            }
        });
        builder.setNegativeButton("稍后处理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certDialogPending = false;
            }
        });
        builder.show();
    }

    /**
     * Ending for the expiry check when no reminder is due: closes the loader and shows the success
     * toast.
     */
    private void showLoginSuccess() {
        hideProgress();
        ToastUtils.show("登录成功");
    }

    /**
     * Action 0 passes the tapped file, the authorization in use and the authorized-signature type
     * to the detail page under fixed keys.
     */
    private void openDocDetail(int actionType) {
        switch (actionType) {
            case 0://签字文档
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileModel", selectedFile);
                bundle.putSerializable("authInfoModel", authUsing);
                bundle.putSerializable("flagSignType", SignType.AUTHORIZED_SIGNATURE);
                activity.startPage(DocDetailUnsignAct.class, bundle);
                break;
            case 1://扫一扫
                openQrScanner();
                break;
        }
    }

    /**
     * CLEAR_TOP and SINGLE_TOP bring back a scanner already in the back stack instead of stacking
     * a new one. The result returns under REQUEST_CODE_SCAN.
     */
    private void openQrScanner() {
        Intent intent = new Intent(appContext, QcoredActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    //刷新授权数据，之后会刷新文件列表
    private void requestAuthList(){
        signFilePresenter.loadAuthUsing(PreferenceHelper.getInstance().getUserId());
    }

    /**
     *  刷新授权，刷新授权列表
     */
    private void refreshAll() {
        reloadFromFirstPage();
    }

    /**
     * Same reset as q, plus it shows the HUD itself, because this path starts from visibility or
     * event changes rather than from the refresh layout.
     */
    private void reloadFromFirstPage() {
        refreshing = true;
        pageNum = 1;
        loadTarget = 2;
        loadDone = 0;
        showProgress();
        requestAuthList();
    }

    /**
     * Zeroes both counters, since the file list will not be requested. Example: a later completion
     * moves loadDone to 1, which is not equal to 0, so this path relies on the direct hideProgress
     * calls.
     */
    private void hideAuthInfo() {
        loadDone = 0;
        loadTarget = 0;

        authUsingLayout.setVisibility(View.GONE);
        departmentText.setVisibility(View.GONE);
        validityText.setVisibility(View.GONE);

        noAuthText.setVisibility(View.VISIBLE);

        changeText.setVisibility(View.GONE);
        authSignLayout.setVisibility(View.GONE);

        listView.setVisibility(View.GONE);
        setWarningVisible(false);
    }

    /**
     * The banner is hidden with GONE, so its space collapses.
     */
    private void setWarningVisible(boolean visible) {
        warningLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Remembers the last visibility hint so onStart can refresh a fragment that was already
     * visible.
     */
    private boolean visibleForRefresh = false;
    /**
     * Time of the last automatic refresh, in milliseconds; checkAndRefresh uses it for the 1 s
     * gate.
     */
    private long lastRefreshTime = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils2.logError("收到的授权 setUserVisibleHint  "+isVisibleToUser);
        //当前可见
        visibleForRefresh = isVisibleToUser;
        if (isVisibleToUser) {
            checkAndRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils2.logErrorWithTag("AuthReceivedFragment", "onStart  + "+ getUserVisibleHint());
        if(visibleForRefresh) checkAndRefresh();
    }
    /**
     * Skips during system recreation and while the parent fragment is hidden. It then limits
     * refreshes to one per second, and only while the fragment is attached.
     */
    private void checkAndRefresh() {
        if(isRecreating()){
            LogUtils2.logErrorWithTag("收到的授权", "checkAndRefresh：系统重建跳过自动刷新");
            return;
        }
        Fragment parentFragment = getParentFragment();
        if(parentFragment != null && !parentFragment.getUserVisibleHint())
        {
            LogUtils2.logErrorWithTag("收到的授权", "checkAndRefresh：父 Fragment 不可见，跳过刷新");
            return;
        }
        long now = System.currentTimeMillis();
        //上次刷新时间晚于当前时间时重置
        if(lastRefreshTime -now >= 1000){
            lastRefreshTime = 0;
        }
        if(isAdded() && !isDetached()){
            //1 秒内不重复刷新
            if(now - lastRefreshTime < 1000) return;
            refreshAll();
            lastRefreshTime = now;
        }
    }

    @Override
    public void refresh(MyBean messageEvent) {
        if(isRecreating()){
            LogUtils2.logErrorWithTag("收到的授权", "refresh：系统重建跳过事件处理");
             return;
        }
        if("event_flag_refresh_selected_auth_received".equals(messageEvent.getContent())){
            LogUtils2.logError("收到的授权 EVENT_FLAG_REFRESH_SELECTED_AUTH_RECEIVED ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if(!ThrottleUtils.tryAcquireForObject(this,MyBean.class)){
                    return;
                }
                if (visibleForRefresh && !DebugFlag.isEnabled()) {
                    checkAndRefresh();
                }
            }
        }
    }



    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }


    @Override
    public void showWarning(String message) {
        hideAuthInfo();
        hideProgress();
        ToastUtils.show(message);
    }

    @Override
    public void showUpdateError(String content){
        hideProgress();
        ToastUtils.show(content);

        AnalyticsLogger.logEvent("","扫码登录失败_"+content);
        Map<String, String> extendJson = new LinkedHashMap<>();
        String base64Result = Base64.toBase64String(JsonUtils.toJson(AnalyticsLogger.without(scanParams, "IdCard", "userId", "loginUserId")).getBytes());
        extendJson.put("requestDic", base64Result);
        extendJson.put("requestUrl", scanUrl);
        extendJson.put("resultError", content);
        AnalyticsLogger.logErrorEvent("Error_scanRequest", "扫一扫签名后调用接口失败-授权", Log.getStackTraceString(new Throwable()),extendJson);
    }
    @Override
    public void showMessage(String msg) {
        hideProgress();
        showToast(msg);
    }

    @Override
    public void onMessage(String message) {
        if (refreshing) {
            ToastUtils.show(message);
        }
        hideProgress();
        signFiles.clear();
        signAdapter.S(signFiles);
        signAdapter.P(R.layout.layout_no_data_auth_received, recyclerView);
        setWarningVisible(false);
    }


    /**
     * Of the hospital callbacks, only showHospitalInfo does anything on this screen.
     */
    @Override
    public void showHospitalInfoError(String message) {

    }
    @Override
    public void showHospitalsError(String message) {

    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> list) {

    }

    @Override
    public void onHospitalsFinished() {

    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO ddto) {
        if ("0".equals(ddto.getIsCertDelay())) {//不允许证书延期时弹窗提示
            hideProgress();
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("暂不允许证书延期，请联系单位管理员处理");
            builder.setPositiveButton("知道了", null);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
        } else {
            AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
            if (account == null) {
                return;
            }
            if ("1".equals(account.getSignStatus())) {
                openUpdateCert();
            } else {
                hideProgress();
                activity.showSignatureRequiredDialog();
            }
        }
    }

    /**
     * 申请证书前先拉最新证书对象
     */
    private void openUpdateCert(){
        CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo certInfo) {
                hideProgress();
                activity.startPage(UpdateCertTimeOutActivity.class, null);
            }

            @Override
            public void onLocked() {
                hideProgress();
                activity.startPage(UpdateCertActivity.class, null);
            }

            @Override
            public void onError(String errorCode) {
                hideProgress();
                if ("4004".equals(errorCode)) {
                    activity.startPage(UpdateCertTimeOutActivity.class, null);
                } else {
                    activity.startPage(UpdateCertActivity.class, null);
                }
            }
        });

    }

    /**
     * 根据授权与签名状态进入申请证书流程。
     */
    private void applyCert() {
        AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
        if (account == null) return;

        if ("2".equals(account.getGrantStatus())) {
            showProgress();
            hospitalPresenter.loadHospitalInfo(account.getHospitalId());
        } else if ("1".equals(account.getGrantStatus())) {
            if ("1".equals(account.getSignStatus())) {
                showProgress();
                openUpdateCert();
            } else {
                activity.showSignatureRequiredDialog();
            }
        } else {
            if ("1".equals(account.getSignStatus())) {
                activity.startPage(UpdateCertActivity.class, null);
            } else {
                activity.showSignatureRequiredDialog();
            }
        }

    }


    /**
     * 不可取消的提示弹窗。
     * forceAction=true：点按钮后重置已保存密码，并重新弹出密码弹窗；
     * forceAction=false：直接关闭弹窗。
     */
    private void showTipDialog(int messageRes, boolean forceAction,CustomPwdDialog.Builder pwdBuilder) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setForceAction(forceAction);
        builder.setMessageRes(messageRes);
        builder.setPositiveButton("知道了",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(forceAction){
                    resetSavedPassword();
                    pwdBuilder.showFingerprintMode(true);
                    pwdBuilder.show();
                }
            }
        });
        builder.show();
    }


    /**
     * 重置离线密码，标记需要重新设置。
     */
    private void resetSavedPassword() {
        AccountKeyHelper.setAFlag("", false);
    }

    /**
     * 校验密码后提交扫码签署请求；参数中没有 transactionID 时直接跳过。
     */
    private void verifyAndSign(String url, HashMap<String, String> params,AccountInfoBean account, CustomPwdDialog.Builder pwdBuilder) {
        // Both checks are needed, because a key that is present with a null value must also stop
        // here.
        if (!params.containsKey("transactionID") || params.get("transactionID") == null) return;
        showProgress();
        CertSdkManager.verifyPin(activity, password, new CertSdkManager.PinVerifyCallback() {
            @Override
            public void onSuccess() {
                LogUtils2.logDebugWithTag("urlparams-授权扫一扫",params.toString());
                showProgress();
                accountPresenter.loadAccountInfo(url, params,account);

            }

            @Override
            public void onPinError() {
                hideProgress();
            }

            @Override
            public void onCertLocked() {
                hideProgress();
                pwdBuilder.clearPassword();
                pwdBuilder.show();
            }

            @Override
            public void onFailure() {
                hideProgress();
                pwdBuilder.clearPassword();
                pwdBuilder.show();
            }

            @Override
            public void onFinish() { }
        });
    }

    /**
     * 点击指纹验证：按设备指纹支持情况提示或开始指纹验证
     * @param builder
     */
    private void handleFingerprintState(String url, HashMap<String, String> params, AccountInfoBean account, CustomPwdDialog.Builder builder ) {
        switch (com.codersun.fingerprintcompat.g.b(appContext)) {
            case DEVICE_UNSUPPORTED:
                showTipDialog(R.string.tips_finger_device_unsupported_function,false,builder);
                break;
            case SUPPORT_WITHOUT_DATA:
                showTipDialog(R.string.tips_finger_support_without_data_function,true,builder);
                break;
            case SUPPORT:
                boolean hasChange = com.codersun.fingerprintcompat.g.f(activity, AccountKeyHelper.buildAKey(""));
                if (hasChange) {
                    hideProgress();
                    showTipDialog(R.string.tips_finger_change_auth,true,builder);
                    return;
                }
                startFingerprintAuth(url, params,account,builder);
                break;
            default:
                break;
        }
    }

    //指纹验证
    private void startFingerprintAuth(String url, HashMap<String, String> params,AccountInfoBean account,CustomPwdDialog.Builder pwdBuilder) {
        AccountKeyHelper.resetFingerprint();
        com.codersun.fingerprintcompat.h builder = com.codersun.fingerprintcompat.g.a();
        builder.i(activity.getApplication());
        builder.o("指纹验证");
        builder.j("请按下指纹");
        builder.n("取消");
        builder.m(new FingerprintDialog());
        builder.l(new l() {
            @Override
            public void c(String byteString) {
                // 指纹验证成功，解密保存的密码
                String privateKey = AccountKeyHelper.buildAKey("");
                String substitutePwd = CryptoUtils.decrypt(AccountKeyHelper.getAdString(privateKey), privateKey);
                if (!TextUtils.isEmpty(substitutePwd)) {
                    password = substitutePwd;
                    verifyAndSign(url, params,account,pwdBuilder);
                }
            }

            @Override
            public void onError(String errorString) {
                ToastUtils.show(errorString);
            }

            @Override
            public void onCancel() {

            }
        });
        builder.k(new b() {
            @Override
            protected void b() {
                // 指纹已改变
                showTipDialog(R.string.tips_finger_change_auth,true,pwdBuilder);
            }
        });
        com.codersun.fingerprintcompat.g fingerprint = builder.a();
        fingerprint.i(AccountKeyHelper.buildAKey(""));
        fingerprint.j(Cipher.DECRYPT_MODE, AccountKeyHelper.getAdString(""));
        fingerprint.l(activity);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_auth_using:
            case R.id.rlTop:
            case R.id.ivToAuthorizationList:
            case R.id.tvAuthorizationDepartment://授权身份
            case R.id.tvAuthorizationValidity:
                if(ClickUtils.isClickAllowed()){
                    startAuthChangeFlow();
                }
                break;
            case R.id.tvAuthorizationScan:
                if(ClickUtils.isClickAllowed()){
                    startScanFlow();
                }
                break;
        }
    }

    /**
     * 证书到期提醒Dialog:显示 |登录成功|
     */
    private void showExpiringDialog(int days) {
        hideProgress();
        if (DebugFlag.isEnabled()) return;
        DebugFlag.setEnabled(true);

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("登录成功！");
        builder.setMessage(String.format("您的数字证书即将到期（%s天），请尽快申请，以免影响使用", days));
        builder.setPositiveButton("立即处理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCert();
            }
        });
        builder.setNegativeButton("稍后处理",null);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        builder.show();
    }

    /**
     * The apply button branches on grantStatus the same way applyCert does, but without showing
     * the HUD.
     */
    private void showGrantDialog(int resMessage) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("提示");
        builder.setMessageRes(resMessage);
        builder.setPositiveButton("立即申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certDialogPending = false;
                AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
                if (account == null) return;
                if ("2".equals(account.getGrantStatus())) {
                    hospitalPresenter.loadHospitalInfo(account.getHospitalId());
                } else if ("1".equals(account.getGrantStatus())) {
                    if ("1".equals(account.getSignStatus())) {
                        openUpdateCert();
                    } else {
                        activity.showSignatureRequiredDialog();
                    }
                } else {
                    if ("1".equals(account.getSignStatus())) {
                        activity.startPage(UpdateCertActivity.class, null);
                    } else {
                        activity.showSignatureRequiredDialog();
                    }
                }
            }
        });
        builder.setNegativeButton("稍后处理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certDialogPending = false;
            }
        });
        builder.show();
    }

    /**
     * Opened with REQUEST_SETTING, so returning from settings re-runs checkStorageAccess.
     */
    private void openStorageSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * The dialog's starting mode comes from AccountKeyHelper.getAFlag. Entering the full password
     * closes the dialog, stores the password and verifies it. The fingerprint button closes the
     * dialog and hands the same builder on, so later failures can reopen it.
     */
    private void showPwdDialog(String url, HashMap<String, String> params,AccountInfoBean account) {
        CustomPwdDialog.Builder builder = new CustomPwdDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.showPasswordMode(AccountKeyHelper.getAFlag(""));
        builder.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(String password) {
                builder.dismiss();
                AuthorizationReceivedFragment.this.password = password;
                verifyAndSign(url, params,account,builder);
            }
        });
        builder.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {
            @Override
            public void onSwitch(TextView textView, LinearLayout passwordTable) {
                // Flips between the two labels: while it reads "使用指纹" the password table is shown
                // and the label becomes "使用密码", and the other way round.
                if ("使用指纹".contentEquals(textView.getText())) {
                    passwordTable.setVisibility(View.VISIBLE);
                    textView.setText("使用密码");
                } else {
                    passwordTable.setVisibility(View.INVISIBLE);
                    textView.setText("使用指纹");
                }
            }
        });
        builder.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {
            @Override
            public void onFingerprintClick() {
                builder.dismiss();
                handleFingerprintState(url, params,account,builder);
            }
        });
        builder.show();
    }
    /**
     * Ending for a rejected scan; the result text is not shown.
     */
    private void showInvalidQr(String result) {
        hideProgress();
        ToastUtils.show("无效二维码");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SCAN && resultCode == -1) {

            /**
             * 处理二维码扫描结果
             */
            String result = data.getStringExtra("intent_extra_key_qr_scan");

            Log.e("扫码-result::", result);
            showProgress();
            if (result.startsWith("http://") || result.startsWith("https://")) {
                if (result.contains("?")&&result.contains("transactionID")){
                    int index= result.indexOf("?");
                    scanUrl = result.substring(0,index);
                    String  params = result.substring(index+1);
                    Log.e("扫码-截取url::",  String.format("url ==%s\n，index==%s,params==%s",scanUrl, index+"",params));
                    String[] pList = params.split("&");

                    // The previous map is cleared before being replaced, so values from an older
                    // scan are not kept.
                    if (scanParams!=null){
                        scanParams.clear();
                    }
                    scanParams = new HashMap<>(UrlQueryParser.parseUrlQuerySafe(result));
                    // type is set to "2" on every scan submitted from this screen. The
                    // authorization's identity fields are added only when one is loaded.
                    scanParams.put("type", "2");
                    if (authUsing!=null){//授权信息不空时，补充到签字参数
                        scanParams.put("userNo", authUsing.getAuthUserNo());
                        scanParams.put("authStartTime", authUsing.getAuthStartTime());
                        scanParams.put("authEndTime", authUsing.getAuthEndTime());
                        scanParams.put("IdCard", authUsing.getIdCard());
                        scanParams.put("userId", String.valueOf(authUsing.getAuthUserId()));
                        scanParams.put("loginUserId", String.valueOf(authUsing.getAuthedUserId()));
                    }
                    if(scanParams.containsKey("hospitalId")){
                        String hospitalId = scanParams.get("hospitalId");
                        AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();
                        // A QR code from another hospital is rejected before any password is
                        // requested.
                        if (account.getHospitalId().equals(hospitalId)) {
                            hideProgress();
                            this.showPwdDialog(scanUrl, scanParams,account);
                        } else {
                            showInvalidQr(result);
                        }
                    }else{
                        showInvalidQr(result);
                    }
                }else{
                    showInvalidQr(result);
                }
            }else{
                showInvalidQr(result);
            }
        } else if (requestCode == REQUEST_SETTING) {
            checkStorageAccess(actionType);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authorization_received, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getUserVisibleHint()){
            visibleForRefresh = true;
        }
    }
    /**
     * Runs when nothing was missing or all requests were granted, and continues the scan flow with
     * a certificate check of type 1.
     */
    protected void onPermissionGranted() {
        // 权限已授予，继续扫码流程
        checkCertStatus(1);
    }


    /**
     * 如果用户选择了 “Don't ask again”，则只能跳转到系统设置页面手动授予
     */
    protected void showPermissionDenied() {
        // The HUD is closed and DebugFlag set for as long as the dialog is open. "去设置" opens this
        // app's settings page.
        hideProgress();
        DebugFlag.setEnabled(true);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("权限设置")
                .setMessage("您已拒绝存储/相机权限，请手动授予以继续使用。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DebugFlag.setEnabled(false);
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Opens the system details page for this package, where permissions can be granted by hand.
     */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSystemRecreated(false);
        LogUtils2.logError("onResume 收到的授权frag isShowProFlag = " + isHudDismissed());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("TAG", "onRequestPermissionsResult: "+grantResults.toString() );
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && PermissionChecker.allGranted(grantResults)) {
                // 权限已授予
                onPermissionGranted();
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE )||
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE )) {
                    showPermissionRationale(1);
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showPermissionRationale(2);
                } else {
                    showPermissionDenied();// 用户拒绝了所有权限
                }
            }
        }
    }

    /**
     * Code 1 picks the storage text and anything else the camera text. The confirm button runs
     * checkPermissions again, which asks only for what is still missing. DebugFlag is set while
     * the dialog is open.
     */
    private void showPermissionRationale(int recod) {
        String rationale;
        if(recod==1){
            rationale = "我们需要访问相存储权限来读取图片，请点击\"确定\"继续授权。";
        }else{
            rationale = "我们需要访问相相机权限来扫描二维码，请点击\"确定\"继续授权。";
        }

        hideProgress();
        DebugFlag.setEnabled(true);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("权限请求")
                .setMessage(rationale)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissions();
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DebugFlag.setEnabled(false);
                    }
                })
                .create();
        alertDialog.show();
    }


}
