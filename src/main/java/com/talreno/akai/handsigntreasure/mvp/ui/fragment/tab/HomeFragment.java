/*
 * Drives the home tab: hospital branding, a four-button grid, scan and sign counts, and a
 * certificate-expiry banner, plus the entry points into signing, scanning, authorization and
 * file-detail flows. Most flows first refresh the account through the login presenter, then check
 * the stored account's sign and grant status, then fetch the certificate on a background
 * CertCheckTask whose callback returns through dispatchCertCheck or the dialog methods. A home
 * refresh chains presenter callbacks (signed count, then sign records when authorized, then
 * login), and expectedCallbacks with completedCallbacks decide when the loading overlay hides.
 * onResume picks at most one entry flow from the scheme flag, a pending push payload or intent
 * extras, and removes the extras it has used. DebugFlag is shared as a latch: the dialogs that
 * check it return early while it is set and clear it on dismiss.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab;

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
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.briralia.handSignTreasure.R;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.seldebex.hnxacasdk.ClientSDKBase;
import com.talreno.akai.handsigntreasure.adapter.ButtonGridAdapter;
import com.talreno.akai.handsigntreasure.service.ServiceTypeUtils;
import com.talreno.akai.handsigntreasure.mvp.contract.CertStatusView;
import com.talreno.akai.handsigntreasure.mvp.contract.DynamicView;
import com.talreno.akai.handsigntreasure.mvp.contract.FileDetailsView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.RetryView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountInfoPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.DynamicPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.FileDetailsPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignedNumCertPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ButtonInfo;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileDetailsForMsgBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.GTPayloadBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HomeBannerBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LasterDynamicBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.CertInfoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailSignedAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailUnsignAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpAuthChooseWorkNoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.JumpAuthConfirmActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginAuthSettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.QcoredActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignatureRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertTimeOutActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoSignatureHandwrittenActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.DateDiffUtils;
import com.talreno.akai.handsigntreasure.utils.DateRangeUtils;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PendingPayloadHolder;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.UrlQueryParser;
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

import org.bouncycastle.util.encoders.Base64;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every presenter built in initPresenters receives this fragment, so their results come back
 * through the interface callbacks implemented below.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, RetryView, CertStatusView, LoginView, HospitalView, DynamicView, FileDetailsView {

    private static final String EVENT_REFRESH = "event_refresh_home_info";
    private static final String EVENT_FINISH_SIGN = "event_flag_refresh_after_sign";
    private static final String EVENT_FINISH_SIGNLIST = "event_flag_refresh_after_finish_signrecord";
    private static final String EVENT_RETURN_HOME = "event_flag_return_home_info";

    /**
     * Codes for requestType and handleAction. REQUEST_SCAN also serves as both the permission
     * request code and the scanner activity's request code. These values are separate from the
     * FLOW values even where the numbers match.
     */
    private static final int REQUEST_SIGN_LIST = 0;
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_SIGN_STATUS = 2;
    private static final int REQUEST_CERT_CHECK = 3;
    private static final int REQUEST_DATA_RELOAD = 4;

    /**
     * Request code for the manage-all-files settings screen; coming back from it re-runs
     * checkAllFilesAccess with the current requestType.
     */
    private static final int REQUEST_MANAGE_ALL_FILES = 20092;

    // 证书校验后的后续流程
    static final int FLOW_SIGN_LIST = 0;
    /**
     * Flow types travel through checkCertAndAct into CertCheckTask and come back to
     * dispatchCertCheck. The dialogs compare against FLOW_FILE_DETAIL to decide whether "later"
     * triggers a home refresh.
     */
    static final int FLOW_SCAN = 1;
    static final int FLOW_SCAN_RECORD = 2;
    static final int FLOW_AUTH = 3;
    static final int FLOW_FILE_DETAIL = 4;
    static final int FLOW_CERT_APPLY = 5;

    /**
     * STEP_MULTI_WORKNO is set by the authorization flow. It makes the next onLoginSuccess open
     * the work-number screens instead of saving the account, and then resets to STEP_NONE.
     */
    private static final int STEP_NONE = 0;
    private static final int STEP_MULTI_WORKNO = 1;

    /**
     * Target values that showError compares with errorCount. fetchPendingFile switches the target
     * to ERROR_TARGET_SINGLE.
     */
    private static final int ERROR_TARGET_HOME = 0;
    private static final int ERROR_TARGET_SINGLE = 1;

    /**
     * Minimum gap in milliseconds between two home refreshes, enforced by refreshIfDue.
     */
    private static final long REFRESH_INTERVAL = 1000L;

    /**
     * Keys of intent extras and fragment-result data read by onResume and onSchemeResult. Once a
     * flow has used them they are removed from the activity intent, so a later resume does not run
     * the same flow again.
     */
    private static final String KEY_SCHEME_DATA = "scheme_param";
    private static final String KEY_SCHEME_FLAG = "scheme_flag";
    private static final String KEY_SCHEME_PENDING = "from_scheme";
    private static final String KEY_COLD_LAUNCH = "IS_NOTIFICATION_COLD_LAUNCH";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_PENDING_COUNT = "num";

    private int flowState = STEP_NONE;
    /**
     * Stays true until some branch of onResume handles or deliberately skips the first-launch
     * handling, so the expiry and pending-count dialogs run at most once.
     */
    private boolean firstLaunch = true;

    /**
     * Selected range for the sign-record statistics: SEVEN_DAYS maps to getRangeFromToday(6),
     * THIRTY_DAYS maps to getRangeFromToday(29).
     */
    private DateRange dateRange = DateRange.SEVEN_DAYS;
    protected List<String> pendingPermissions = new ArrayList<>();
    private FileDetailsForMsgBean.DataBean fileDetail;
    /**
     * Work-number entry picked in the picker, or the first entry of the list. Its userNo is added
     * to the scan parameters in onActivityResult.
     */
    private UserNoBean selectedUser;
    private List<ButtonInfo> buttonList;
    private BGABanner bannerView;
    /**
     * Tells onLoginSuccess which action to continue with after the account refresh. A plain home
     * refresh sets it to -1, which routes to nothing.
     */
    private int requestType = -1;
    AlertDialog permissionDialog;
    private RelativeLayout lasterLayout;
    private RelativeLayout scanLayout;

    private TextView hospitalNameText;
    private TextView homeIconText;
    private MyGridView gridView;
    private ButtonGridAdapter buttonAdapter;
    private AccountInfoPresenter authPresenter;
    private LoginPresenter dynamicPresenter;
    private HospitalPresenter grantPresenter;
    private SignedNumCertPresenter userCertPresenter;
    /**
     * Start and end strings used as the two date arguments of loadDynamics. Only
     * loadSignRecordsByRange writes this field.
     */
    private String[] rangeParams;
    /**
     * Number of completion callbacks (onLoginFinished, showEmpty, hideLoading) a flow waits for
     * before hiding the overlay. It is 1 for single requests, 2 for an unauthorized home refresh
     * and 3 for an authorized one. showInfo, showDynamic and showSignedNumError also read it to
     * decide whether the refresh chain continues.
     */
    private int expectedCallbacks;
    private int completedCallbacks;

    /**
     * Text of the scanned code before its first '?'. It is sent to loadAccountInfo with scanParams
     * and included in the failure report in showUpdateError.
     */
    private String scanUrl;
    private HashMap<String, String> scanParams;
    /**
     * Password typed into the PIN dialog, or the decrypted stored password after fingerprint
     * success; verifyPassword passes it to CertSdkManager.verifyPin.
     */
    private String enteredPassword;
    private AccountInfoBean accountInfo;
    private DynamicPresenter signRecordPresenter;
    private int errorTarget = ERROR_TARGET_HOME;
    private int errorCount = 0;

    private String pickedUserText;
    private String pickedUserNo;
    private TextView lasterScanCountText;
    private TextView lasterSignatureCountText;

    private List<UserNoBean> userNoList = new ArrayList<>();

    private RadioGroup toggleGroup;
    /**
     * Parameters of the authorization request taken from the scheme intent, the fragment result or
     * a sticky event; handleMultiWorkNo forwards them under "params".
     */
    private HashMap<String, String> schemeParams;
    private FileDetailsPresenter signFilePresenter;
    private GTPayloadBean payload;
    private ClientSDKBase sdkClient;

    private RelativeLayout signatureLayout;
    /**
     * hasBeenShown, pendingVisibleRefresh and visibleOnCreate track visibility reported through
     * setUserVisibleHint; onStart refreshes only when visibleOnCreate is true.
     */
    private boolean hasBeenShown;
    private boolean pendingVisibleRefresh;
    private boolean visibleOnCreate = false;
    private View rootView;

    private RelativeLayout certDueLayout;
    private TextView certDueText;
    private TextView dealCertDueButton;
    /**
     * Wall-clock time in milliseconds of the last refresh started by refreshIfDue; 0 means no
     * refresh has happened yet.
     */
    private long lastRefreshTime = 0;
    private ImageView homeToolbar;

    /**
     * Shows the statistics panel and hides the toolbar icon when the service is authorized, or
     * does the reverse.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        if (isSignAuthorized()) {
            lasterLayout.setVisibility(View.VISIBLE);
            homeToolbar.setVisibility(View.GONE);
        } else {
            lasterLayout.setVisibility(View.GONE);
            homeToolbar.setVisibility(View.VISIBLE);
        }
        // While a push payload is pending, the refresh is skipped; onResume takes that payload and
        // starts its own loading.
        if (PendingPayloadHolder.getInstance().isHasPayload()) {
            return;
        }
        refreshIfDue();
    }

    @Override
    public void onMessage(String message) {
        dismissLoading();
        showToast(message);
    }

    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        RelativeLayout homeTop = rootView.findViewById(R.id.rlHomeTop);
        hospitalNameText = rootView.findViewById(R.id.tvHospitalName);
        homeIconText = rootView.findViewById(R.id.tvHomeIcon);
        homeToolbar = rootView.findViewById(R.id.shouye_more_iv);
        hospitalNameText.setText(PreferenceHelper.getInstance().getHospitalName());
        initBannerView(rootView);
        initGridView(rootView);
        initStatsViews(rootView);
        initCertDueViews(rootView);
        MainActivity.applyStatusBarPadding(activity, homeIconText);
        MainActivity.applyStatusBarPadding(activity, hospitalNameText);
        loadAvatar();
        initPresenters();
    }

    private void initBannerView(View rootView) {
        bannerView = rootView.findViewById(R.id.banner_guide_background);
        initBanner();
    }

    private void initGridView(View rootView) {
        gridView = rootView.findViewById(R.id.girdView);
        buttonList = new ArrayList<>();
        // The four entries must stay in the positions onItemClick checks (0 to 3). showInfo writes
        // the pending count onto entry 0.
        buttonList.add(new ButtonInfo(0, 0, R.mipmap.icon_shouye_qianmingliebiao, "签名列表"));
        buttonList.add(new ButtonInfo(1, 1, R.mipmap.icon_shouye_saoyisao, "扫一扫"));
        buttonList.add(new ButtonInfo(2, 2, R.mipmap.icon_shouye_jilu, "扫码记录"));
        buttonList.add(new ButtonInfo(3, 3, R.mipmap.icon_shouye_zhengshu, "我的证书"));
        buttonAdapter = new ButtonGridAdapter(buttonList, getContext());
        buttonAdapter.setGridView(gridView);
        gridView.setAdapter(buttonAdapter);
        gridView.setOnItemClickListener(this);
    }

    private void initStatsViews(View rootView) {
        lasterLayout = rootView.findViewById(R.id.rlLasterParent);
        scanLayout = rootView.findViewById(R.id.scanParent);
        signatureLayout = rootView.findViewById(R.id.signatureParent);
        lasterScanCountText = rootView.findViewById(R.id.tvLasterScanCount);
        lasterSignatureCountText = rootView.findViewById(R.id.tvLasterSignatureCount);
        toggleGroup = rootView.findViewById(R.id.toggleGroup);
        // Changing the range reloads the records through loadSignRecords, which expects a single
        // callback, so the home refresh chain does not continue to the login call.
        toggleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_7days) {
                    dateRange = DateRange.SEVEN_DAYS;
                    loadSignRecords(rangeParams);
                } else if (checkedId == R.id.btn_30days) {
                    dateRange = DateRange.THIRTY_DAYS;
                    loadSignRecords(rangeParams);
                }
            }
        });

        signatureLayout.setOnClickListener(v -> activity.startPage(SignatureRecordActivity.class, null));
        scanLayout.setOnClickListener(v -> activity.startPage(LoginRecordActivity.class, null));

        // During recreation the panel and toolbar visibility is set right away, because
        // refreshIfDue skips the automatic refresh in that state.
        if (isRecreating()) {
            if (isSignAuthorized()) {
                lasterLayout.setVisibility(View.VISIBLE);
                homeToolbar.setVisibility(View.GONE);
            } else {
                lasterLayout.setVisibility(View.GONE);
                homeToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initCertDueViews(View rootView) {
        certDueLayout = rootView.findViewById(R.id.rlCertDueParent);
        // Kept hidden until checkCertDueBanner finds a certificate with 1 to 5 days left.
        certDueLayout.setVisibility(View.GONE);
        certDueText = rootView.findViewById(R.id.tvCertDueTime);
        dealCertDueButton = rootView.findViewById(R.id.tvDealCertDue);
        // The banner's button restarts the account refresh with REQUEST_CERT_CHECK, which leads
        // through checkSignStatus to the certificate update screens.
        dealCertDueButton.setOnClickListener(v -> startCertApply());
    }

    private void initPresenters() {
        authPresenter = new AccountInfoPresenter(this);
        userCertPresenter = new SignedNumCertPresenter(this);
        dynamicPresenter = new LoginPresenter(this);
        signRecordPresenter = new DynamicPresenter(this);
        signFilePresenter = new FileDetailsPresenter(this);
        grantPresenter = new HospitalPresenter(this);
    }

    public enum DateRange {
        SEVEN_DAYS, THIRTY_DAYS
    }


    /**
     * Builds a one-item banner from the stored background file when it is non-empty, otherwise
     * from the bundled image. onLoginSuccess rebuilds it, so a changed file shows after the next
     * refresh.
     */
    private void initBanner() {
        List<HomeBannerBean> dataList = new ArrayList<>();
        if (!StringUtils.isEmpty(PreferenceHelper.getInstance().getBjFile())) {
            dataList.add(new HomeBannerBean(PreferenceHelper.getInstance().getBjFile()));
        } else {
            dataList.add(new HomeBannerBean(R.mipmap.s1200));
        }

        BGABanner.b homeBannerAdapter = new BGABanner.b<ImageView, HomeBannerBean>() {
            @Override
            public void a(BGABanner banner, ImageView view, @Nullable HomeBannerBean model, int position) {
                // Each item is loaded with Glide using the application context, a crop radius of
                // 0, and the bundled image as both placeholder and error image.
                RequestOptions requestOptions = new RequestOptions().transform(new RoundedCornerCrop(0))
                        .placeholder(R.mipmap.s1200)
                        .error(R.mipmap.s1200);
                Glide.with((Context) appContext).load(model.getUrl()).apply(requestOptions).into(view);
            }
        };
        bannerView.setAdapter(homeBannerAdapter);
        bannerView.v(dataList, null);
    }

    /**
     * Positions 0 and 1 first refresh the account through the login presenter and rely on
     * requestType to continue in onLoginSuccess. Positions 2 and 3 open their pages directly, with
     * no certificate check. The first two are gated by ClickUtils.isValidClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            if (ClickUtils.isValidClick()) {
                startSignListFlow();
            }
        } else if (position == 1) {
            if (ClickUtils.isValidClick()) {
                requestType = REQUEST_SCAN;
                showLoadingDialog();
                // With one expected callback, onLoginFinished hides the overlay after the login
                // request, unless the routed flow shows it again.
                expectedCallbacks = 1;
                completedCallbacks = 0;
                loadDynamicData();
            }

        } else if (position == 2) {
            activity.startPage(LoginRecordActivity.class, null);
        } else if (position == 3) {
            activity.startPage(CertInfoActivity.class, null);
        }
    }

    /**
     * Shared by the grid button and the pending-count dialog. Both go through an account refresh
     * before the certificate check of FLOW_SIGN_LIST.
     */
    private void startSignListFlow() {
        requestType = REQUEST_SIGN_LIST;
        showLoadingDialog();
        expectedCallbacks = 1;
        completedCallbacks = 0;
        loadDynamicData();
    }

    /**
     * Requires stored account info. It sends the stored hospital id and login name; results arrive
     * in onLoginSuccess or onLoginFailed, and completion arrives in onLoginFinished.
     */
    private void loadDynamicData() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        dynamicPresenter.login(accountInfo.getHospitalId(), accountInfo.getLoginName());
    }

    @Override
    public void onLoginFinished() {
        if (++completedCallbacks == expectedCallbacks) {
            dismissLoading();
        }
    }

    @Override
    public void onLoginSuccess(LoginBean data) {
        accountInfo = data.getData();
        if (accountInfo != null) {
            if (flowState == STEP_MULTI_WORKNO) {
                handleMultiWorkNo(data);
                flowState = STEP_NONE;
            } else {
                AccountUtils.saveAccountInfo(activity, accountInfo);
                // 刷新证书到期角标
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCertDueBanner();
                    }
                }, 800);
                // 刷新
                loadAvatar();
                initBanner();

                // REQUEST_CERT_CHECK continues as REQUEST_DATA_RELOAD, so the banner's button ends
                // in checkSignStatus rather than a certificate fetch for a flow. Any other
                // requestType, such as -1 from a home refresh, stops here.
                if (requestType == REQUEST_SIGN_LIST) {
                    handleAction(REQUEST_SIGN_LIST);
                } else if (requestType == REQUEST_SCAN) {
                    handleAction(REQUEST_SCAN);
                } else if (requestType == REQUEST_CERT_CHECK) {
                    handleAction(REQUEST_DATA_RELOAD);
                }
            }
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Replaces the stored work-number list with the server's list. With exactly one entry,
     * JumpAuthConfirmActivity opens with singleWorkNo=true and that entry. With two or more
     * entries, the chooser opens. With none, nothing happens. Both screens start with clear-top
     * and receive schemeParams.
     */
    private void handleMultiWorkNo(LoginBean data) {
        if (userNoList != null) {
            userNoList.clear();
            userNoList = data.getData().getUserNoList() != null ? data.getData().getUserNoList() : new ArrayList<>();
            if (userNoList.size() > 0) {
                if (data.getData().getUserNoList().size() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("singleWorkNo", true);
                    bundle.putSerializable("selectedWorkNumBean", (Serializable) data.getData().getUserNoList().get(0));
                    bundle.putSerializable("params", schemeParams);
                    activity.startPageClearTop(JumpAuthConfirmActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("params", schemeParams);
                    activity.startPageClearTop(JumpAuthChooseWorkNoActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Loads the stored image file into the toolbar icon when it is non-empty, with the bundled
     * icon as placeholder and error image; otherwise it loads the bundled icon alone.
     */
    private void loadAvatar() {
        if (!StringUtils.isEmpty(PreferenceHelper.getInstance().getXcFile())) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.icon_shouye_liaojiegengduo)
                    .error(R.mipmap.icon_shouye_liaojiegengduo);
            Glide.with(appContext).load(PreferenceHelper.getInstance().getXcFile()).apply(requestOptions).into(homeToolbar);
        } else {
            Glide.with(appContext).load(R.mipmap.icon_shouye_liaojiegengduo).into(homeToolbar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            String extra = data.getStringExtra("intent_extra_key_qr_scan");
            Log.e("扫码-result::", extra);
            showLoadingDialog();
            if (extra.startsWith("http://") || extra.startsWith("https://")) {
                if (extra.contains("?") && extra.contains("transactionID")) {
                    int indexOf = extra.indexOf('?');
                    // For example, if '?' is at index 24, scanUrl keeps characters 0 to 23 and
                    // params starts at index 25.
                    scanUrl = extra.substring(0, indexOf);
                    String params = extra.substring(indexOf + 1);
                    Log.e("扫码-截取url::", String.format("url ==%s\n，index==%s,params==%s", scanUrl, "" + indexOf, params));

                    params.split("&");
                    if (scanParams != null) {
                        scanParams.clear();
                    }
                    // The map is parsed from the whole scanned string; "type" is then fixed to
                    // "1", and the picked work number is added when one was chosen.
                    scanParams = new HashMap<>(UrlQueryParser.parseUrlQuerySafe(extra));
                    scanParams.put("type", "1");
                    if (selectedUser != null) {
                        scanParams.put("userNo", selectedUser.getUserNo());
                    }
                    if (scanParams.containsKey("hospitalId")) {
                        String hospitalId = scanParams.get("hospitalId");
                        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                        if (accountInfo.getHospitalId().equals(hospitalId)) {
                            dismissLoading();
                            // Identity fields come from the stored account, not from the code.
                            // They are added only after the hospital check passes, and then the
                            // PIN dialog opens.
                            scanParams.put("IdCard", accountInfo.getIdCard());
                            scanParams.put("userId", accountInfo.getUserId());
                            showPasswordDialog(scanUrl, scanParams, accountInfo);
                        } else {
                            showInvalidQr(extra);
                        }
                    } else {
                        showInvalidQr(extra);
                    }
                } else {
                    showInvalidQr(extra);
                }
            } else {
                showInvalidQr(extra);
            }
        } else if (requestCode == REQUEST_MANAGE_ALL_FILES) {
            checkAllFilesAccess(requestType);
        }
    }

    /**
     * The dialog starts in the mode returned by AccountKeyHelper.getAFlag(""). The same builder is
     * passed down the chain, so a wrong PIN or a fingerprint reset can show it again.
     */
    private void showPasswordDialog(String url, HashMap<String, String> scanParams, AccountInfoBean accountInfo) {
        CustomPwdDialog.Builder builder = new CustomPwdDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.showPasswordMode(AccountKeyHelper.getAFlag(""));
        builder.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(String password) {
                builder.dismiss();
                enteredPassword = password;
                verifyPassword(url, scanParams, accountInfo, builder);
            }
        });
        builder.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {
            @Override
            public void onSwitch(TextView tvSwitch, LinearLayout llKeyboard) {
                // The switch toggles the keypad's visibility, and the label switches between the
                // fingerprint and password captions to match.
                if ("使用指纹".contentEquals(tvSwitch.getText())) {
                    llKeyboard.setVisibility(View.VISIBLE);
                    tvSwitch.setText("使用密码");
                } else {
                    llKeyboard.setVisibility(View.INVISIBLE);
                    tvSwitch.setText("使用指纹");
                }
            }
        });
        builder.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {
            @Override
            public void onFingerprintClick() {
                builder.dismiss();
                verifyFingerprintStatus(url, scanParams, accountInfo, builder);
            }
        });
        builder.show();
    }

    /**
     * Branches on the support status returned for the application context. DEVICE_UNSUPPORTED
     * shows a tip without reset, and SUPPORT_WITHOUT_DATA shows a tip with reset. Under SUPPORT,
     * the check against the stored key decides between the reset tip and starting authentication.
     * Other statuses do nothing.
     */
    private void verifyFingerprintStatus(String url, HashMap<String, String> scanParams, AccountInfoBean accountInfo, CustomPwdDialog.Builder builder) {
        switch (com.codersun.fingerprintcompat.g.b(appContext)) {
            case DEVICE_UNSUPPORTED:
                showFingerprintTip(R.string.tips_finger_device_unsupported_function, false, builder);
                break;
            case SUPPORT_WITHOUT_DATA:
                showFingerprintTip(R.string.tips_finger_support_without_data_function, true, builder);
                break;
            case SUPPORT:
                boolean isNewFP = com.codersun.fingerprintcompat.g.f(activity, AccountKeyHelper.buildAKey(""));
                if (isNewFP) {
                    dismissLoading();
                    showFingerprintTip(R.string.tips_finger_change_auth, true, builder);
                } else {
                    startFingerprintAuth(url, scanParams, accountInfo, builder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guarded by the DebugFlag latch, which is cleared on dismiss. With isReset, the close button
     * shows and the positive button clears the fingerprint flag, then reopens the PIN dialog in
     * fingerprint mode. Without it, the positive button does nothing further here.
     */
    private void showFingerprintTip(int resid, boolean isReset, CustomPwdDialog.Builder builder) {
        dismissLoading();
        if (DebugFlag.isEnabled()) {
            return;
        }
        DebugFlag.setEnabled(true);
        final CommonDialog.Builder b = new CommonDialog.Builder(activity);
        b.setCanceledOnTouchOutside(false);
        b.setCancelable(false);
        b.setTitle("提示");
        b.setCloseVisible(isReset);
        b.setMessageRes(resid);
        b.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isReset) {
                    clearFingerprintFlag();
                    builder.showFingerprintMode(true);
                    builder.show();
                }
            }
        });
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    /**
     * Resets the fingerprint state held by AccountKeyHelper, then starts fingerprint
     * authentication against the key built from AccountKeyHelper.buildAKey("").
     */
    private void startFingerprintAuth(String url, HashMap<String, String> scanParams, AccountInfoBean accountInfo, CustomPwdDialog.Builder builder) {
        AccountKeyHelper.resetFingerprint();
        final com.codersun.fingerprintcompat.h fb = com.codersun.fingerprintcompat.g.a();
        fb.i(activity.getApplication());
        fb.o("指纹验证");
        fb.j("请按下指纹");
        fb.n("取消");
        fb.m(new FingerprintDialog());
        fb.l(new com.codersun.fingerprintcompat.l() {
            @Override
            public void c(String result) {
                // When the result callback fires, the password stored under the key is decrypted
                // and sent through verifyPassword as if it had been typed. An empty decryption
                // result does nothing.
                String aKey = AccountKeyHelper.buildAKey("");
                String fingerPwd = CryptoUtils.decrypt(AccountKeyHelper.getAdString(aKey), aKey);
                if (!TextUtils.isEmpty(fingerPwd)) {
                    enteredPassword = fingerPwd;
                    verifyPassword(url, scanParams, accountInfo, builder);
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
        fb.k(new com.codersun.fingerprintcompat.b() {
            @Override
            protected void b() {
                // This callback shows the change-authorization tip with reset, so the user is sent
                // back to the PIN dialog.
                showFingerprintTip(R.string.tips_finger_change_auth, true, builder);
            }
        });

        com.codersun.fingerprintcompat.g fingerprint = fb.a();
        fingerprint.i(AccountKeyHelper.buildAKey(""));
        fingerprint.j(2, AccountKeyHelper.getAdString(""));
        fingerprint.l(activity);
    }

    private void clearFingerprintFlag() {
        AccountKeyHelper.setAFlag("", false);
    }

    /**
     * Runs only when scanParams holds a non-null transactionID. After the PIN passes,
     * loadAccountInfo sends the scan URL and parameters. A PIN error or failure clears the digits
     * and shows the same dialog again. A locked certificate only hides the overlay.
     */
    private void verifyPassword(String url, HashMap<String, String> scanParams, AccountInfoBean accountInfo, CustomPwdDialog.Builder builder) {
        if (scanParams.containsKey("transactionID")) {
            if (scanParams.get("transactionID") != null) {
                showLoadingDialog();
                CertSdkManager.verifyPin(activity, enteredPassword, new CertSdkManager.PinVerifyCallback() {
                    @Override
                    public void onSuccess() {
                        showLoadingDialog();
                        authPresenter.loadAccountInfo(url, scanParams, accountInfo);
                    }

                    @Override
                    public void onCertLocked() {
                        dismissLoading();
                    }

                    @Override
                    public void onPinError() {
                        dismissLoading();
                        builder.clearPassword();
                        builder.show();
                    }

                    @Override
                    public void onFailure() {
                        dismissLoading();
                        builder.clearPassword();
                        builder.show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }

    /**
     * The scanned text is not used; the method only hides the overlay and shows a toast.
     */
    private void showInvalidQr(String extra) {
        dismissLoading();
        ToastUtils.show("无效二维码");
    }

    @Override
    public void showError(String msg) {
        if (++errorCount == errorTarget) {
            dismissLoading();
        }
        ToastUtils.show(msg);
    }

    @Override
    public void showSignedNumError(String msg) {
        if (expectedCallbacks == 2) {
            dismissLoading();
        }
    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> data) {

    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
        if ("0".equals(data.getIsCertDelay())) {
            dismissLoading();
            final CommonDialog.Builder b = new CommonDialog.Builder(activity);
            b.setTitle("提示");
            b.setMessage("暂不允许证书延期，请联系单位管理员处理");
            b.setPositiveButton("知道了", null);
            b.setCancelable(false);
            b.setCanceledOnTouchOutside(false);
            b.show();
        } else {
            AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
            if (accountInfo == null) {
                dismissLoading();
                return;
            }
            if ("1".equals(accountInfo.getSignStatus())) {
                openUpdateCert();
            } else {
                dismissLoading();
                activity.showSignatureRequiredDialog();
            }
        }
    }

    @Override
    public void showDynamic(LasterDynamicBean.DataBean data) {
        lasterScanCountText.setText(String.valueOf(data.getLoginCount()));
        lasterSignatureCountText.setText(String.valueOf(data.getSignCount()));
        if (expectedCallbacks == 3) {
            loadDynamicData();
        }
    }

    @Override
    public void showEmpty() {
        if (++completedCallbacks == expectedCallbacks) {
            dismissLoading();
        }
    }

    @Override
    public void onHospitalsFinished() {

    }

    @Override
    public void hideLoading() {
        if (++completedCallbacks == expectedCallbacks) {
            dismissLoading();
        }
    }

    @Override
    public void showUpdateError(String msg) {
        dismissLoading();
        ToastUtils.show(msg);
        AnalyticsLogger.reportEvent("", "扫码登录失败" + "_" + msg);

        // 扫一扫签名接口失败日志
        Map<String, String> map = new LinkedHashMap<>();
        // IdCard and userId are removed from the logged request, and the rest is written as JSON
        // and then Base64-encoded.
        map.put("requestDic", Base64.toBase64String(JsonUtils.toJson(AnalyticsLogger.without(scanParams, "IdCard", "userId")).getBytes()));
        map.put("requestUrl", scanUrl);
        map.put("resultError", msg);
        AnalyticsLogger.reportError("Error_scanRequest",
                "扫一扫签名后调用接口失败",
                Log.getStackTraceString(new Throwable()), map);
    }

    @Override
    public void showFileDetails(FileDetailsForMsgBean.DataBean data) {
        fileDetail = data;
        handleAction(REQUEST_CERT_CHECK);
    }

    @Override
    public void showHospitalInfoError(String msg) {

    }

    @Override
    public void showWarning(String msg) {

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (rootView == null) return;

        visibleOnCreate = visible;
        if (visible) {
            requireActivity().getIntent().getBooleanExtra(KEY_COLD_LAUNCH, false);

            if (PendingPayloadHolder.getInstance().isHasPayload()) {
                return;
            }
            refreshIfDue();
        }

        hasBeenShown = true;
        // pendingVisibleRefresh pairs each visible report with the next hidden one, so
        // onUserVisibleChanged(false) runs only after a visible report.
        if (visible) {
            onUserVisibleChanged(true);
            pendingVisibleRefresh = true;
        } else {
            if (pendingVisibleRefresh) {
                onUserVisibleChanged(false);
                pendingVisibleRefresh = false;
            }
        }
    }

    private void onUserVisibleChanged(boolean isVisible) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!hasBeenShown && getUserVisibleHint()) {
            pendingVisibleRefresh = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasBeenShown = false;
        pendingVisibleRefresh = false;
        if (getUserVisibleHint()) {
            visibleOnCreate = true;
        }

        getParentFragmentManager().setFragmentResultListener(
                KEY_SCHEME_FLAG, this,
                (requestKey, result) -> onSchemeResult(requestKey, result)
        );
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentArgs = Objects.requireNonNull(getActivity()).getIntent().getExtras();
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (visibleOnCreate) {
            if (PendingPayloadHolder.getInstance().isHasPayload()) {
                return;
            }
            refreshIfDue();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sdkClient != null) {
            // 销毁SDK
            sdkClient.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isRecreating = isRecreating();

        // scheme标记：通过scheme跳转进入
        boolean isFromScheme = PendingPayloadHolder.getInstance().takeFlag();

        HashMap schemeParams = null;
        Bundle resumeArgs = requireActivity().getIntent().getExtras();
        if (resumeArgs != null) {
            schemeParams = (HashMap) resumeArgs.getSerializable(KEY_SCHEME_DATA);
        }
        if (isFromScheme) {
            firstLaunch = false;
            if (schemeParams != null) {
                this.schemeParams = schemeParams;

                Intent schemeIntent = requireActivity().getIntent();
                if (schemeIntent != null) {
                    // The scheme data and related extras are removed, so a later resume does not
                    // start the authorization a second time.
                    schemeIntent.removeExtra(KEY_SCHEME_DATA);
                    schemeIntent.removeExtra(KEY_SCHEME_PENDING);
                    schemeIntent.removeExtra(KEY_PENDING_COUNT);
                    schemeIntent.removeExtra(KEY_EXPIRE);
                }

                LogUtils2.logErrorWithTag("HomeFragment", "scheme冷启动：执行授权跳转");
                handleAction(REQUEST_SIGN_STATUS);
                if (isRecreating) setSystemRecreated(false);
                return;
            } else {
                Intent schemeIntent = requireActivity().getIntent();
                if (schemeIntent != null) {
                    schemeIntent.removeExtra(KEY_SCHEME_PENDING);
                    schemeIntent.removeExtra(KEY_PENDING_COUNT);
                    schemeIntent.removeExtra(KEY_EXPIRE);
                }

                LogUtils2.logErrorWithTag("HomeFragment", "scheme冷启动：无有效参数，仅拦截普通冷启动弹窗");
            }
        }

        requireActivity().getIntent().getBooleanExtra(KEY_COLD_LAUNCH, false);

        // 通知推送数据
        String pendingPayload = PendingPayloadHolder.getInstance().takePayload();
        if (!TextUtils.isEmpty(pendingPayload)) {
            firstLaunch = false;
            handlePushPayload(pendingPayload);
            // After the payload flow starts, the cold-launch extras are removed and fragmentArgs
            // is re-read from the trimmed intent.
            requireActivity().getIntent().removeExtra(KEY_COLD_LAUNCH);
            requireActivity().getIntent().removeExtra(KEY_EXPIRE);
            requireActivity().getIntent().removeExtra(KEY_PENDING_COUNT);
            fragmentArgs = requireActivity().getIntent().getExtras();
            if (isRecreating) setSystemRecreated(false);
            return;
        }

        if (firstLaunch && !isRecreating) {
            LogUtils2.logErrorWithTag("HomeFragment", "firstResume：首次冷启动弹窗 - 三方scheme");
            Intent intent = requireActivity().getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                HashMap params = (HashMap) extras.getSerializable(KEY_SCHEME_DATA);
                if (params != null) {
                    this.schemeParams = params;

                    Intent schemeIntent = requireActivity().getIntent();
                    schemeIntent.removeExtra(KEY_SCHEME_DATA);
                    schemeIntent.removeExtra(KEY_SCHEME_PENDING);
                    firstLaunch = false;
                    LogUtils2.logErrorWithTag("HomeFragment", "firstResume：首次冷启动弹窗 - 三方scheme2");
                    handleAction(REQUEST_SIGN_STATUS);
                    if (isRecreating) setSystemRecreated(false);
                    return;
                } else if (extras.getBoolean(KEY_SCHEME_PENDING, false)) {
                    Intent schemeIntent = requireActivity().getIntent();
                    schemeIntent.removeExtra(KEY_SCHEME_PENDING);
                    schemeIntent.removeExtra(KEY_EXPIRE);
                    schemeIntent.removeExtra(KEY_PENDING_COUNT);
                    firstLaunch = false;
                    if (isRecreating) setSystemRecreated(false);
                    return;
                }
            }
        }

        // A recreated fragment clears the recreation mark and returns, so no dialog or refresh
        // runs while state is being restored.
        if (isRecreating) {
            if (firstLaunch) {
                firstLaunch = false;
                requireActivity().getIntent().removeExtra(KEY_EXPIRE);
                requireActivity().getIntent().removeExtra(KEY_PENDING_COUNT);
            }
            setSystemRecreated(false);
            return;
        }

        if (StringUtils.isEmpty(PreferenceHelper.getInstance().getXcFile())) {
            Glide.with(appContext).load(R.mipmap.icon_shouye_liaojiegengduo).into(homeToolbar);
        }

        // 首次进入：按KEY_EXPIRE/KEY_PENDING_COUNT弹窗，scheme跳转跳过
        if (firstLaunch) {
            firstLaunch = false;
            if (isFromScheme) {
                LogUtils2.logErrorWithTag("HomeFragment", "scheme冷启动：跳过普通冷启动弹窗");
            } else {
                LogUtils2.logErrorWithTag("HomeFragment", "firstResume：首次冷启动弹窗");
                Intent bundle = requireActivity().getIntent();
                fragmentArgs = bundle.getExtras();
                if (fragmentArgs != null) {
                    String expire = fragmentArgs.getString(KEY_EXPIRE);
                    String number = fragmentArgs.getString(KEY_PENDING_COUNT);
                    // With expire "1" or "0", the fingerprint-login setup dialog is shown if that
                    // flag is off. Otherwise the pending count is shown, but only when the account
                    // flag is set. With expire "2", the apply-certificate dialog opens with flow
                    // -1, which matches no FLOW value, so its "later" button does not refresh.
                    if ("1".equals(expire) || "0".equals(expire)) {
                        if (!AccountKeyHelper.getLFlag("")) {
                            showFingerprintSetupDialog();
                            return;
                        } else {
                            if (AccountKeyHelper.isAccountFlagSet()) {
                                showPendingCount(number);
                            }
                        }
                    } else if ("2".equals(expire)) {
                        showApplyCertDialog(R.string.tips_cert_out_time, -1);
                    }
                }
            }
        }
        setSystemRecreated(false);
    }

    /**
     * Hides the overlay and shows the setup prompt, guarded by the DebugFlag latch. Its positive
     * button opens the login authorization settings page.
     */
    private void showFingerprintSetupDialog() {
        dismissLoading();
        if (DebugFlag.isEnabled()) {
            return;
        }
        DebugFlag.setEnabled(true);
        final ConfirmOpenFingerLoginDialog.Builder b = new ConfirmOpenFingerLoginDialog.Builder(activity);
        b.setPositiveButton("点击设置指纹登录", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.startPage(LoginAuthSettingActivity.class, null);
            }
        });
        b.setNegativeButton("稍后处理", null);
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.show();
    }

    /**
     * Replaces fragmentArgs with the result bundle. When scheme data is present, it turns off
     * first-launch handling, removes the count and expiry extras, and starts the authorization
     * flow.
     */
    private void onSchemeResult(String requestKey, Bundle result) {
        fragmentArgs = result;
        HashMap schemeParams = (HashMap) result.getSerializable(KEY_SCHEME_DATA);
        if (schemeParams != null) {
            this.schemeParams = schemeParams;
            firstLaunch = false;
            Intent resultIntent = requireActivity().getIntent();
            if (resultIntent != null) {
                resultIntent.removeExtra(KEY_PENDING_COUNT);
                resultIntent.removeExtra(KEY_EXPIRE);
            }
            handleAction(REQUEST_SIGN_STATUS);
        }
    }

    /**
     * Maps request codes to flows. REQUEST_SIGN_LIST, REQUEST_SIGN_STATUS and REQUEST_CERT_CHECK
     * go to the certificate check with their own flow. REQUEST_SCAN first asks for permissions.
     * REQUEST_DATA_RELOAD goes to checkSignStatus. Any other value does nothing.
     */
    private void handleAction(int actionType) {
        if (actionType == REQUEST_SIGN_LIST) {
            checkCertAndAct(FLOW_SIGN_LIST);
        } else if (actionType == REQUEST_SCAN) {
            requestCameraPermission();
        } else if (actionType == REQUEST_SIGN_STATUS) {
            checkCertAndAct(FLOW_AUTH);
        } else if (actionType == REQUEST_CERT_CHECK) {
            checkCertAndAct(FLOW_FILE_DETAIL);
        } else if (actionType == REQUEST_DATA_RELOAD) {
            checkSignStatus(FLOW_CERT_APPLY);
        }
    }

    /**
     * Requires stored account info; without it, the method only hides the overlay. Sign status "1"
     * with grant "1" starts the background certificate fetch and keeps the overlay up. Grant "2"
     * shows the out-of-time dialog, and any other grant shows the apply dialog. A sign status
     * other than "1" shows the signature guide.
     */
    private void checkCertAndAct(int flowType) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            dismissLoading();
            return;
        }
        // 手签
        if ("1".equals(accountInfo.getSignStatus())) {
            if ("1".equals(accountInfo.getGrantStatus())) {
                startCertCheck(accountInfo, flowType);
            } else if ("2".equals(accountInfo.getGrantStatus())) {
                showApplyCertDialog(R.string.tips_cert_out_time, flowType);
            } else {
                showApplyCertDialog(R.string.tips_use_after_applying_for_a_certificate, flowType);
            }
        } else {
            dismissLoading();
            showSignatureGuideDialog(flowType);
        }
    }

    /**
     * The fetch starts on a new thread. Its CertCheckCallback calls this fragment's
     * package-private methods for the outcome.
     */
    private void startCertCheck(AccountInfoBean accountInfo, int flowType) {
        new Thread(new CertCheckTask(this, flowType)).start();
    }

    /**
     * Continues a flow after a successful certificate fetch. FLOW_SCAN goes on through
     * loadUserNoList to the scanner. FLOW_AUTH sets the work-number step and refreshes the account
     * again, so onLoginSuccess opens the work-number screens.
     */
    final void dispatchCertCheck(int flowType) {
        if (flowType == FLOW_SIGN_LIST) {
            activity.startPage(SignRecordActivity.class, null);
        } else if (flowType == FLOW_SCAN) {
            loadUserNoList();
        } else if (flowType == FLOW_SCAN_RECORD) {
            activity.startPage(LoginRecordActivity.class, null);
        } else if (flowType == FLOW_AUTH) {
            flowState = STEP_MULTI_WORKNO;
            expectedCallbacks = 1;
            completedCallbacks = 0;
            loadDynamicData();
        } else if (flowType == FLOW_FILE_DETAIL) {
            openFileDetail();
        }
    }

    /**
     * Opens the unsigned view for file status "0" and the signed view for "1" or "3". Any other
     * status, or no stored detail, only hides the overlay.
     */
    private void openFileDetail() {
        dismissLoading();
        if (fileDetail != null) {
            if ("0".equals(fileDetail.getFileStatus())) {
                openUnsignedDoc(fileDetail);
            } else if ("1".equals(fileDetail.getFileStatus())
                    || "3".equals(fileDetail.getFileStatus())) {
                openSignedDoc(fileDetail);
            }
        }
    }

    /**
     * Copies the pushed detail field by field into a SignFileBean. Adding a field to the detail
     * needs a matching line here and in openUnsignedDoc.
     */
    private void openSignedDoc(FileDetailsForMsgBean.DataBean data) {
        SignFileBean model = new SignFileBean();
        model.setId(data.getId());
        model.setBusinessGUID(data.getBusinessGUID());
        model.setHospital_id(data.getHospitalId());
        model.setUser_id(data.getUserId());
        model.setUser_id_card(data.getUserIdCard());
        model.setUser_no(data.getUserNo());
        model.setFile_id(data.getFileId());
        model.setFile_name(data.getFileName());
        model.setOs_name(data.getOsName());
        model.setOs_no(data.getOsNo());
        model.setInitiator(data.getInitiator());
        model.setInitiation_time(data.getInitiationTime());
        model.setSign_user_id(data.getSignUserId());
        model.setSign_user_name(data.getSignUserName());
        model.setSign_time(data.getSignTime());
        model.setFile_details(data.getFileDetails());
        model.setPatient(data.getPatient());
        model.setOriginal_text(data.getOriginalText());
        model.setFile_status(data.getFileStatus());
        model.setCreate_time(data.getCreateTime());
        model.setOperate_type(data.getOperateType());
        model.setOperate_user_id(data.getOperateUserId());
        model.setOperate_user_name(data.getOperateUserName());
        model.setRemark(data.getRemark());
        model.setFileType(data.getFileType());

        Bundle bundle = new Bundle();
        bundle.putString("busGuid", model.getBusinessGUID());
        bundle.putSerializable("dataBean", model);
        // The "id" entry carries the file status value, and the signed detail page receives it
        // under that key.
        bundle.putString("id", model.getFile_status());
        activity.startPage(DocDetailSignedAct.class, bundle);
    }

    private void openUnsignedDoc(FileDetailsForMsgBean.DataBean data) {
        SignFileBean model = new SignFileBean();

        model.setId(data.getId());
        model.setBusinessGUID(data.getBusinessGUID());
        model.setHospital_id(data.getHospitalId());
        model.setUser_id(data.getUserId());
        model.setUser_id_card(data.getUserIdCard());
        model.setUser_no(data.getUserNo());
        model.setFile_id(data.getFileId());
        model.setFile_name(data.getFileName());
        model.setOs_name(data.getOsName());
        model.setOs_no(data.getOsNo());
        model.setInitiator(data.getInitiator());
        model.setInitiation_time(data.getInitiationTime());
        model.setSign_user_id(data.getSignUserId());
        model.setSign_user_name(data.getSignUserName());
        model.setSign_time(data.getSignTime());
        model.setFile_details(data.getFileDetails());
        model.setPatient(data.getPatient());
        model.setOriginal_text(data.getOriginalText());
        model.setFile_status(data.getFileStatus());
        model.setCreate_time(data.getCreateTime());
        model.setOperate_type(data.getOperateType());
        model.setOperate_user_id(data.getOperateUserId());
        model.setOperate_user_name(data.getOperateUserName());
        model.setRemark(data.getRemark());
        model.setFileType(data.getFileType());

        //跳转未签名文件详情页
        Bundle bundle = new Bundle();
        // The unsigned page receives the model and the personal signature type.
        bundle.putSerializable("fileModel", model);
        bundle.putSerializable("flagSignType", SignType.PERSONAL_SIGNATURE);
        activity.startPage(DocDetailUnsignAct.class, bundle);
    }

    /**
     * Sign status "1" shows the overlay and opens the certificate update flow; any other status
     * shows the activity's signature-required dialog. A missing account only hides the overlay.
     */
    private void checkSignStatus(int flowType) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            dismissLoading();
            return;
        }
        if ("1".equals(accountInfo.getSignStatus())) {
            showLoadingDialog();
            openUpdateCert();
        } else {
            activity.showSignatureRequiredDialog();
        }
    }

    /**
     * A successful fetch, or an error whose message is exactly "4004", opens
     * UpdateCertTimeOutActivity. A locked certificate or any other error opens UpdateCertActivity.
     * Every branch hides the overlay first.
     */
    private void openUpdateCert() {
        CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo certInfo) {
                dismissLoading();
                activity.startPage(UpdateCertTimeOutActivity.class, null);
            }

            @Override
            public void onLocked() {
                dismissLoading();
                activity.startPage(UpdateCertActivity.class, null);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                if ("4004".equals(msg)) {
                    activity.startPage(UpdateCertTimeOutActivity.class, null);
                } else {
                    activity.startPage(UpdateCertActivity.class, null);
                }
            }
        });
    }

    /**
     * Shows the banner with the given day count inserted into its text.
     */
    private void showCertDueBanner(int days) {
        certDueLayout.setVisibility(View.VISIBLE);
        certDueText.setText(String.format("您的数字证书即将到期（%s天），请尽快申请，以免影响使用", String.valueOf(days)));
    }

    /**
     * Hides the overlay and, unless another latched dialog is up, shows the due-date dialog. Its
     * positive button starts the same account refresh as the banner button.
     */
    private void showCertDueDialog(int days) {
        dismissLoading();
        if (DebugFlag.isEnabled()) {
            return;
        }
        DebugFlag.setEnabled(true);
        final CommonDialog.Builder b = new CommonDialog.Builder(activity);
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.setTitle("登录成功！");
        b.setMessage(String.format("您的数字证书即将到期（%s天），请尽快申请，以免影响使用", days));
        b.setPositiveButton("立即处理", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startCertApply();
            }
        });
        b.setNegativeButton("稍后处理", null);
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    private void showLoginSuccess() {
        dismissLoading();
        ToastUtils.show("登录成功");
    }

    /**
     * Sets requestType so that onLoginSuccess routes to REQUEST_DATA_RELOAD after the refresh,
     * with one completion callback expected.
     */
    private void startCertApply() {
        requestType = REQUEST_CERT_CHECK;
        showLoadingDialog();
        expectedCallbacks = 1;
        completedCallbacks = 0;
        loadDynamicData();
    }

    /**
     * Grant status "2" hides the banner. Otherwise the certificate is fetched and its remaining
     * days are computed. Account due days of 1 to 5 together with delay flag "1" show the smaller
     * of the two values whenever the certificate has days left. In every other case, the banner
     * shows only when the certificate itself has 1 to 5 days left. A locked certificate or an
     * error hides it.
     */
    private void checkCertDueBanner() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if ("2".equals(accountInfo.getGrantStatus())) {
            hideCertDueBanner();
        } else {
            int deferredDays = accountInfo.getCertDueDays();
            if (deferredDays > 0 && deferredDays <= 5) {
                // 延期
                if ("1".equals(accountInfo.getIsCertDelay())) {
                    CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                        @Override
                        public void onSuccess(CertSdkManager.CertInfo certInfo) {
                            // Adding 1 means that, for example, when daysFromNow returns 2, certD
                            // is 3; with account due days of 5 the banner shows 3, and with 1 it
                            // shows 1.
                            long certD = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1L;
                            if (certD > 0) {
                                // >0角标
                                showCertDueBanner((int) Math.min(certD, deferredDays));
                            } else {
                                // <=0 隐藏
                                hideCertDueBanner();
                            }
                        }

                        @Override
                        public void onLocked() {
                            hideCertDueBanner();
                        }

                        @Override
                        public void onError(String msg) {
                            hideCertDueBanner();
                        }
                    });
                } else {
                    // 非延期 证书有效期 days<=5，角标；否则，隐藏
                    CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                        @Override
                        public void onSuccess(CertSdkManager.CertInfo certInfo) {
                            // For example, daysFromNow returning 4 gives certD 5, which shows the
                            // banner; returning 5 gives 6, which hides it.
                            long certD = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1L;
                            if (certD > 0 && certD <= 5) {
                                showCertDueBanner((int) certD);
                            } else {
                                hideCertDueBanner();
                            }
                        }

                        @Override
                        public void onLocked() {
                            hideCertDueBanner();
                        }

                        @Override
                        public void onError(String msg) {
                            hideCertDueBanner();
                        }
                    });
                }
            } else {
                CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                    @Override
                    public void onSuccess(CertSdkManager.CertInfo certInfo) {
                        long certD = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1L;
                        if (certD > 0 && certD <= 5) {
                            showCertDueBanner((int) certD);
                        } else {
                            hideCertDueBanner();
                        }
                    }

                    @Override
                    public void onLocked() {
                        hideCertDueBanner();
                    }

                    @Override
                    public void onError(String msg) {
                        hideCertDueBanner();
                    }
                });
            }
        }
    }

    private void hideCertDueBanner() {
        certDueLayout.setVisibility(View.GONE);
    }

    /**
     * Called from CertCheckCallback when the certificate is locked or fails, and guarded by the
     * DebugFlag latch. "Apply" opens UpdateCertActivity when sign status is "1", and otherwise the
     * signature-required dialog. "Later" refreshes the home only in the file-detail flow.
     */
    final void showCertRequiredDialog(final int flowType) {
        if (DebugFlag.isEnabled()) {
            return;
        }
        DebugFlag.setEnabled(true);
        final CommonDialog.Builder b = new CommonDialog.Builder(activity);
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.setTitle("提示");
        b.setMessageRes(R.string.tips_use_after_applying_for_a_certificate);
        b.setPositiveButton("立即申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                if (accountInfo == null) return;

                // 1.签名
                if ("1".equals(accountInfo.getSignStatus())) {
                    activity.startPage(UpdateCertActivity.class, null);
                } else {
                    dismissLoading();
                    activity.showSignatureRequiredDialog();
                }
            }
        });
        b.setNegativeButton("稍后处理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isValidClick() && flowType == FLOW_FILE_DETAIL) {
                    refreshIfDue();
                }
            }
        });
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    /**
     * Checks the latch but sets it only after show() is called; the dismiss listener clears it.
     * "Handle now" opens handwritten signature capture.
     */
    public void showSignatureGuideDialog(final int flowType) {
        if (DebugFlag.isEnabled()) {
            return;
        }
        final CommonDialog.Builder b = new CommonDialog.Builder(activity);
        b.setTitle("提示");
        b.setMessage("请先前往【我的】个人信息界面采集签名，再申请证书后使用");

        b.setPositiveButton("立即处理", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.startPage(UserInfoSignatureHandwrittenActivity.class, null);
            }
        });
        b.setNegativeButton("稍后处理", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ClickUtils.isValidClick()) {
                    if (flowType == FLOW_FILE_DETAIL) {
                        refreshIfDue();
                    }
                }
            }
        });
        b.setCanceledOnTouchOutside(false);
        b.setCancelable(false);
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.show();

        DebugFlag.setEnabled(true);
    }

    /**
     * Hides the overlay even when the latch suppresses the dialog. Grant "2" loads hospital info,
     * and showHospitalInfo continues from there. Grant "1" with sign status "1" fetches the
     * certificate for update. Otherwise sign status "1" opens UpdateCertActivity directly. Without
     * sign status "1", the signature-required dialog is shown.
     */
    final void showApplyCertDialog(int content, final int flowType) {
        dismissLoading();
        if (DebugFlag.isEnabled()) {
            return;
        }
        DebugFlag.setEnabled(true);
        final CommonDialog.Builder b = new CommonDialog.Builder(activity);
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.setTitle("提示");
        b.setMessageRes(content);
        b.setPositiveButton("立即申请", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
                if (accountInfo == null) return;

                if ("2".equals(accountInfo.getGrantStatus())) {
                    showLoadingDialog();
                    grantPresenter.loadHospitalInfo(accountInfo.getHospitalId());
                } else if ("1".equals(accountInfo.getGrantStatus())) {
                    if ("1".equals(accountInfo.getSignStatus())) {
                        showLoadingDialog();
                        openUpdateCert();
                    } else {
                        activity.showSignatureRequiredDialog();
                    }
                } else {
                    if ("1".equals(accountInfo.getSignStatus())) {
                        activity.startPage(UpdateCertActivity.class, null);
                    } else {
                        activity.showSignatureRequiredDialog();
                    }
                }
            }
        });
        b.setNegativeButton("稍后处理", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (ClickUtils.isValidClick() && flowType == FLOW_FILE_DETAIL) {
                    refreshIfDue();
                }
            }
        });
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    /**
     * Receives sticky MyBean events on the main thread and passes them to the base class first.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refresh(MyBean spCode) {
        super.refresh(spCode);
        if (!EVENT_REFRESH.equals(spCode.getContent())
                && !EVENT_FINISH_SIGN.equals(spCode.getContent())
                && !EVENT_FINISH_SIGNLIST.equals(spCode.getContent())) {
            EVENT_RETURN_HOME.equals(spCode.getContent());
        }
    }

    /**
     * An empty or unparsable payload does nothing. A payload for the current user fetches the file
     * detail, which ends in the file-detail certificate flow; a payload for another user only
     * triggers a throttled refresh.
     */
    private void handlePushPayload(String payloadJson) {
        if (TextUtils.isEmpty(payloadJson)) {
            return;
        }
        payload = JsonUtils.fromJson(payloadJson, GTPayloadBean.class);
        if (payload == null) {
            return;
        }
        showLoadingDialog();

        String userId = payload.getUserId();

        String userGuid = PreferenceHelper.getInstance().getUserId();
        if (userId.equals(userGuid)) {
            // 当前账号:直接查询单号详情信息
            fetchPendingFile();
        } else {
            // 非当前账号：等同刷新
            refreshIfDue();
        }
    }

    /**
     * Sets up showError so that the first failure of this single request hides the overlay, then
     * loads the detail by the payload's hospital and business id.
     */
    private void fetchPendingFile() {
        errorTarget = ERROR_TARGET_SINGLE;
        errorCount = 0;
        signFilePresenter.loadFileDetails(payload.getHospitalId(), payload.getBusinessGUID());
    }

    /**
     * A count of "0" shows nothing. For example, "7" is shown as 7 and "120" as "99+". "Handle
     * now" starts the sign-list flow.
     */
    private void showPendingCount(String number) {
        if (Integer.parseInt(number) == 0) {
            return;
        }
        dismissLoading();
        if (DebugFlag.isEnabled()) {
            return;
        }
        DebugFlag.setEnabled(true);
        final CommonDialog.Builder b = new CommonDialog.Builder(activity);
        b.setTitle("提示");
        b.setMessage(String.format("您有%s个待签文件，请及时处理。", Integer.parseInt(number) > 99 ? "99+" : number));
        b.setPositiveButton("立即处理", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startSignListFlow();
            }
        });
        b.setNegativeButton("稍后处理", null);
        b.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugFlag.setEnabled(false);
            }
        });
        b.setCancelable(false);
        b.setCanceledOnTouchOutside(false);
        b.show();
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();

        MyBean eb = EventBus.getDefault().getStickyEvent(MyBean.class);
        if (eb == null) return;

        String eType = eb.getContent();
        if ("event_refresh_authorize_info".equals(eType)) {
            schemeParams = eb.getDataMap();
            handleAction(REQUEST_SIGN_STATUS);
            // 移除粘性事件，避免重复处理
            EventBus.getDefault().removeStickyEvent(eb);
        }
    }

    @Override
    public void showDynamicError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showInfo(String count) {
        buttonList.get(0).setCount(Integer.parseInt(count));
        buttonAdapter.updateItem(buttonList.get(0));

        if (isSignAuthorized()) {
            loadSignRecordsByRange();
        } else {
            if (expectedCallbacks == 2) {
                loadDynamicData();
            }
        }
    }

    @Override
    public void showCertStatus(CertStatusBean data) {
    }

    @Override
    public void onCertStatusFinished() {
    }

    @Override
    public void onFileDetailsFinished() {
    }

    public void showLoadingDialog() {
        showHud();
    }

    public void dismissLoading() {
        hideHud();
    }

    @Override
    public void onAccountUpdated() {
        refreshHome();
        checkCertDue();
    }

    @Override
    public void showHospitalsError(String msg) {
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Picking an entry stores its text,
     * number and bean, then opens the scanner.
     */
    private void showUserPicker() {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        com.bigkoo.pickerview.b.a options = new com.bigkoo.pickerview.b.a(activity, new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(final int options1, final int options2, final int options3, View v) {
                pickedUserText = userNoList.get(options1).getPickerViewText();
                pickedUserNo = userNoList.get(options1).getUserNo();
                selectedUser = userNoList.get(options1);

                startQrScanActivity();
            }
        });
        options.f("");
        options.c(getResources().getColor(R.color.divider));
        options.e(Color.BLACK);
        options.b(16);
        options.d(2.5f);
        com.bigkoo.pickerview.view.a pvOptions = options.a();
        pvOptions.A(userNoList);
        pvOptions.u();
    }

    /**
     * Hides the overlay and starts the scanner for a result under REQUEST_SCAN, which
     * onActivityResult parses.
     */
    private void startQrScanActivity() {
        dismissLoading();
        startActivityForResult(new Intent(appContext, QcoredActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), REQUEST_SCAN);
    }

    @SuppressLint("SuspiciousIndentation")
    private void requestCameraPermission() {
        requestScanPermissions();
    }

    /**
     * On API 33 and above it checks media-image and camera permissions; below that it checks
     * storage read/write and camera. Only the missing ones are requested, under REQUEST_SCAN. When
     * none are missing, the certificate check for scanning runs directly.
     */
    protected void requestScanPermissions() {
        final String[] permissions33 = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // 检查并获取未授权的权限
        pendingPermissions.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (String per : permissions33) {
                if (ContextCompat.checkSelfPermission(appContext, per) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(per);
                }
            }
        } else {
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(appContext, per) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(per);
                }
            }
        }
        if (!pendingPermissions.isEmpty()) {
            String brand = Build.BRAND;
            Log.e("TAG", "showPermissionDetail: " + brand);
            // On the listed device brands, an explanation dialog appears before the system
            // request. Cancelling it requests nothing.
            if ("HUAWEI".equals(brand) || "Huawei".equals(brand) || "HONOR".equals(brand)) {
                new AlertDialog.Builder(getActivity()).setTitle("权限请求说明")
                        .setMessage("1.此功能需要获取相机权限用于扫二维码\n\n2.此功能需要访问媒体以识别本地二维码图片")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // 获取缺失的权限
                                final String[] perssions = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                                requestPermissions(perssions, REQUEST_SCAN);
                            }
                        }).setNegativeButton("取消", null).create().show();
            } else {
                // 获取缺失的权限
                final String[] permissionsArray = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                requestPermissions(permissionsArray, REQUEST_SCAN);
            }
        } else {
            //所有权限均已获取
            startQrScan();
        }
    }

    /**
     * Scanning runs the certificate check with FLOW_SCAN; its success path continues in
     * loadUserNoList.
     */
    private void startQrScan() {
        checkCertAndAct(FLOW_SCAN);
    }

    /**
     * Argument 1 selects the storage text; any other value selects the camera text. It sets the
     * latch without checking it, and confirming runs the whole permission request again.
     */
    private void showPermissionRationale(int first) {
        String msg;
        if (first == 1) {
            msg = "我们需要访问存储权限来读取图片，请点击\"确定\"继续授权。";
        } else {
            msg = "我们需要访问相机权限来扫描二维码，请点击\"确定\"继续授权。";
        }

        dismissLoading();
        DebugFlag.setEnabled(true);
        new AlertDialog.Builder(getActivity())
                .setTitle("权限请求")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestScanPermissions();
                    }
                })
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "onRequestPermissionsResult: " + grantResults.toString());

        if (requestCode == REQUEST_SCAN) {
            if (grantResults.length > 0
                    && PermissionChecker.allGranted(grantResults)) {
                startQrScan();
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {


                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showPermissionRationale(2);
                    } else {// 所有权限都被拒绝或未请求
                        showPermissionDeniedDialog();
                    }

                } else {
                    showPermissionRationale(1);
                }
            }
        }
    }

    /**
     * Hides the overlay and shows a dialog, with the latch set, that can open the app's system
     * settings page.
     */
    protected void showPermissionDeniedDialog() {
        dismissLoading();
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
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Opens this app's details page in system settings.
     */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Reads the list from the accountInfo field, so a login success must come first; the scan
     * button guarantees this by refreshing first. One entry opens the scanner directly, more than
     * one opens the picker, and an empty list does nothing.
     */
    private void loadUserNoList() {
        if (userNoList != null) {
            userNoList.clear();
            userNoList = accountInfo.getUserNoList() != null ? accountInfo.getUserNoList() : new ArrayList<>();
            if (userNoList != null && userNoList.size() > 0) {
                selectedUser = userNoList.get(0);
                String.format("%s%s", userNoList.get(0).getUserNo(), userNoList.get(0).getDeptName());
                if (userNoList.size() == 1) {
                    startQrScanActivity();
                } else {
                    showUserPicker();
                }
            }
        }
    }

    /**
     * Returns while its own dialog is showing. Below Android 11, or when all-files access is
     * granted, it routes the sign-list, scan or authorization action. Otherwise it shows a message
     * for that action, and "go to settings" opens the access screen for a result.
     */
    protected void checkAllFilesAccess(int param) {
        // 检查对话框状态，避免重复弹窗
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            if (param == REQUEST_SIGN_LIST) {
                checkCertAndAct(FLOW_SIGN_LIST);
            } else if (param == REQUEST_SCAN) {
                requestCameraPermission();
            } else if (param == REQUEST_SIGN_STATUS) {
                checkCertAndAct(FLOW_AUTH);
            }
        } else {
            dismissLoading();
            String content = "扫一扫功能需要开启允许管理所有文件权限,以正常使用相关功能";
            if (param == REQUEST_SIGN_LIST) {
                content = "查看签名列表功能需要开启允许管理所有文件权限,以正常使用相关功能";
            } else if (param == REQUEST_SCAN) {
                content = "扫一扫功能需要开启允许管理所有文件权限,以正常使用相关功能";
            } else if (param == REQUEST_SIGN_STATUS) {
                content = "授权功能需要开启允许管理所有文件权限,以正常使用相关功能";
            }

            permissionDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage(content).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.cancel())
                    .setPositiveButton("去设置", (dialogInterface, i) -> openAllFilesSettings(dialogInterface, i)).create();
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            permissionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    /**
     * Closes the dialog and opens the all-files access settings; the result comes back to
     * onActivityResult under REQUEST_MANAGE_ALL_FILES.
     */
    private void openAllFilesSettings(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
        startActivityForResult(intent, REQUEST_MANAGE_ALL_FILES);
    }

    /**
     * Uses the same day rules as checkCertDueBanner. Instead of showing or hiding the banner, it
     * shows the due dialog or the login-success toast. Grant "2", a locked certificate or an error
     * gives the toast.
     */
    private void checkCertDue() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if ("2".equals(accountInfo.getGrantStatus())) {
            showLoginSuccess();
        } else {
            int days = accountInfo.getCertDueDays();
            if (days > 0 && days <= 5) {
                // 延期
                if ("1".equals(accountInfo.getIsCertDelay())) {
                    CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                        @Override
                        public void onSuccess(CertSdkManager.CertInfo certInfo) {
                            long certD = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1L;
                            if (certD > 0) {
                                // >0 弹窗
                                showCertDueDialog((int) Math.min(certD, days));
                            } else {
                                // <=0 登录成功
                                showLoginSuccess();
                            }
                        }

                        @Override
                        public void onLocked() {
                            showLoginSuccess();
                        }

                        @Override
                        public void onError(String msg) {
                            showLoginSuccess();
                        }
                    });
                } else {
                    // 非延期
                    CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                        @Override
                        public void onSuccess(CertSdkManager.CertInfo certInfo) {
                            long certD = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1L;
                            if (certD > 0 && certD <= 5) {
                                showCertDueDialog((int) certD);
                            } else {
                                showLoginSuccess();
                            }
                        }

                        @Override
                        public void onLocked() {
                            showLoginSuccess();
                        }

                        @Override
                        public void onError(String msg) {
                            showLoginSuccess();
                        }
                    });

                }
            } else {
                CertSdkManager.fetchCert(activity, new CertSdkManager.CertFetchCallback() {
                    @Override
                    public void onSuccess(CertSdkManager.CertInfo certInfo) {
                        long certD = DateDiffUtils.daysFromNow(certInfo.getEndTime()) + 1L;

                        if (certD > 0 && certD <= 5) {
                            showCertDueDialog((int) certD);
                        } else {
                            showLoginSuccess();
                        }
                    }

                    @Override
                    public void onLocked() {
                        showLoginSuccess();
                    }

                    @Override
                    public void onError(String msg) {
                        showLoginSuccess();
                    }
                });
            }
        }

    }

    private void refreshHome() {
        loadHomeData();
    }

    /**
     * Both modes reset the counter, clear requestType and start with the signed count. Authorized
     * mode expects three completions, because sign records are loaded between the count and the
     * login call; unauthorized mode expects two.
     */
    private void loadHomeData() {
        if (isSignAuthorized()) {
            showLoadingDialog();
            expectedCallbacks = 3;
            completedCallbacks = 0;
            requestType = -1;
            loadUserInfo();

            hospitalNameText.setText(PreferenceHelper.getInstance().getHospitalName());
        } else {
            showLoadingDialog();
            expectedCallbacks = 2;
            completedCallbacks = 0;
            requestType = -1;
            loadUserInfo();

            hospitalNameText.setText(PreferenceHelper.getInstance().getHospitalName());
        }
    }

    private boolean isSignAuthorized() {
        return ServiceTypeUtils.isAuthorized(activity);
    }

    /**
     * Requests the signed count for the stored user; the result arrives in showInfo or
     * showSignedNumError.
     */
    private void loadUserInfo() {
        userCertPresenter.loadSignedNum(PreferenceHelper.getInstance().getUserId());
    }

    /**
     * The computed range is written to the parameter, not the field. One completion is expected,
     * so the overlay hides after the record request.
     */
    private void loadSignRecords(String[] rangeParams) {
        switch (dateRange) {
            case SEVEN_DAYS:
                rangeParams = DateRangeUtils.getRangeFromToday(6);
                break;
            case THIRTY_DAYS:
                rangeParams = DateRangeUtils.getRangeFromToday(29);
                break;
            default:
                break;
        }

        showLoadingDialog();
        expectedCallbacks = 1;
        completedCallbacks = 0;
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        signRecordPresenter.loadDynamics(accountInfo.getUserId(), rangeParams[0], rangeParams[1]);
    }

    /**
     * Skips during recreation. A stored time at least 1000 ms ahead of now is reset to 0. For
     * example, with the last refresh at 5000, a call at 5400 is skipped and a call at 6000
     * refreshes and records 6000.
     */
    private void refreshIfDue() {
        // 系统重建时跳过自动刷新
        if (isRecreating()) {
            LogUtils2.logErrorWithTag("HomeFragment", "checkAndRefresh：系统重建跳过自动刷新");
            return;
        }
        long now = System.currentTimeMillis();
        if (lastRefreshTime - now >= REFRESH_INTERVAL) lastRefreshTime = 0;
        if (now - lastRefreshTime >= REFRESH_INTERVAL) {
            refreshHome();
            lastRefreshTime = now;
        }
    }

    /**
     * Fills the rangeParams field for the current range. A null range hides the overlay and ends
     * the chain; otherwise, records for the stored user are requested for that range.
     */
    private void loadSignRecordsByRange() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        switch (dateRange) {
            case SEVEN_DAYS:
                rangeParams = DateRangeUtils.getRangeFromToday(6);
                break;
            case THIRTY_DAYS:
                rangeParams = DateRangeUtils.getRangeFromToday(29);
                break;
            default:
                break;
        }

        if (rangeParams == null) {
            dismissLoading();
            return;
        }

        signRecordPresenter.loadDynamics(accountInfo.getUserId(), rangeParams[0], rangeParams[1]);
    }

}
