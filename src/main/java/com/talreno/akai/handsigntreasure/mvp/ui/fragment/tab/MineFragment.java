/*
 * Shows the signed-in user's name, formatted phone and signature-status icon, and routes row
 * clicks to account pages. When the fragment starts while marked visible, or becomes visible,
 * refreshIfNeeded reloads the account at most once per second. It calls LoginPresenter.login with
 * the hospital id and login name kept in PreferenceHelper. The result comes back through the
 * LoginView callbacks, which store it in accountInfo, save it and fill the views. accountInfo is
 * also written to the saved state as JSON and read back in onCreate, so a recreated view can be
 * filled without waiting for the network.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.CertInfoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.PwdManagementActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SettingActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignFormatActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoSignatureHandwrittenActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome.WelcomeActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

public class MineFragment extends BaseFragment implements View.OnClickListener, LoginView {

    private RelativeLayout userInfoLayout;
    private RelativeLayout certLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout loginRecordLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout pwdServiceCheckLayout;
    private RelativeLayout signFormSetLayout;
    private RelativeLayout testLayout;
    private TextView userNameText;
    private TextView userPhoneText;
    private ImageView signStatusIcon;
    private LoginPresenter presenter;
    /**
     * Null until a login succeeds or saved state is restored. While it is null, clicking the
     * user-info row does nothing.
     */
    private AccountInfoBean accountInfo;
    /**
     * Follows the last visibility hint; onStart refreshes only when it is true.
     */
    private boolean userVisible2 = false;
    private long lastRefreshTime = 0;

    /**
     * Same one-second throttle as the auth tab. With lastRefreshTime 20000, a call at 20500 is
     * skipped and a call at 21000 fetches. The timestamp is updated after the fetch is started,
     * not after it finishes.
     */
    private void refreshIfNeeded() {
        long now = System.currentTimeMillis();
        // reset the throttle if the clock went backwards
        if (lastRefreshTime - now >= 1000) lastRefreshTime = 0;
        if (isAdded() && !isDetached() && (now - lastRefreshTime) >= 1000) {
            refreshAccountInfo();
            lastRefreshTime = now;
        }
    }

    /**
     * Returns early before the presenter exists. Loading is shown before the stored account is
     * read. With no stored account it is hidden at once. Otherwise it stays up until
     * onLoginSuccess or onLoginFailed hides it.
     */
    private void fetchAccountInfo() {
        if (!isAdded() || isDetached() || presenter == null) {
            LogUtils2.logErrorWithTag("MineFragment", "getInfo 防护拦截：fragment未attach或者presenter为null");
            return;
        }
        showLoading();
        AccountInfoBean bean = PreferenceHelper.getInstance().getAccountInfo();
        if (bean != null) {
            presenter.login(bean.getHospitalId(), bean.getLoginName());
        } else {
            hideLoading();
        }
    }

    private void bindClickListeners() {
        userInfoLayout.setOnClickListener(this);
        certLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        loginRecordLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        pwdServiceCheckLayout.setOnClickListener(this);
        signFormSetLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
    }

    private void refreshAccountInfo() {
        fetchAccountInfo();
    }

    /**
     * Signature status "1" shows the signed icon. Any other value, including null, shows the
     * unsigned icon. The icon is made visible in both cases.
     */
    private void showAccountInfo(AccountInfoBean bean) {
        userNameText.setText(bean.getUserName());
        userPhoneText.setText(AccountUtils.formatPhone(bean.getUserPhone()));
        if ("1".equals(bean.getSignStatus())) {
            signStatusIcon.setVisibility(View.VISIBLE);
            signStatusIcon.setImageResource(R.mipmap.icon_wode_yiqianming);
        } else {
            signStatusIcon.setVisibility(View.VISIBLE);
            signStatusIcon.setImageResource(R.mipmap.icon_wode_weiqianming);
        }
        hideLoading();
    }

    /**
     * Builds an explicit intent to WelcomeActivity with a custom-scheme data URI, package name,
     * JSON payload extra and CLEAR_TOP flag. It then logs the intent in intent-scheme URI form.
     */
    private void startTestPush() {
        Intent intent = new Intent(appContext, WelcomeActivity.class);
        intent.setData(Uri.parse("sqbgtpushscheme://sqbapp.getui.push/detail?"));
        intent.setPackage("com.briralia.handSignTreasure");
        String payload = "{\"hospitalId\": \"262\", \"businessGUID\": \"eeb5cb8d-a473-440e-8095-af61a9730ffd\", \"userId\": \"102554\", \"fileId\": \"123\"}";
        intent.putExtra("payload", payload);
        intent.putExtra("gttask", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LogUtils2.logDebugWithTag("intentUri", intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.rlUserInfo);
        certLayout = (RelativeLayout) view.findViewById(R.id.rlMyCert);
        passwordLayout = (RelativeLayout) view.findViewById(R.id.rlPasswordManagement);
        loginRecordLayout = (RelativeLayout) view.findViewById(R.id.rlLoginRecord);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rlSetting);
        pwdServiceCheckLayout = (RelativeLayout) view.findViewById(R.id.rlPwdServiceCheck);
        signFormSetLayout = (RelativeLayout) view.findViewById(R.id.rlSignFormSet);
        testLayout = (RelativeLayout) view.findViewById(R.id.rlTest);
        userNameText = (TextView) view.findViewById(R.id.tvUserName);
        userPhoneText = (TextView) view.findViewById(R.id.tvUserPhone);
        signStatusIcon = (ImageView) view.findViewById(R.id.ivSignStatus);
        // Kept hidden until account data is drawn.
        signStatusIcon.setVisibility(View.GONE);
        bindClickListeners();
        // fetchAccountInfo does nothing while the presenter is null, so it must be created before
        // a refresh can load data.
        presenter = new LoginPresenter(this);
        // After recreation, the account restored in onCreate is drawn at once.
        if (isRecreating() && accountInfo != null) {
            showAccountInfo(accountInfo);
        }
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        presenter = new LoginPresenter(this);
    }

    @Override
    public void onLoginFinished() {
    }

    /**
     * Fills the same views as showAccountInfo and saves the account through AccountUtils. Loading
     * is hidden even when the response carries no data.
     */
    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        accountInfo = loginBean.getData();
        if (accountInfo != null) {
            AccountUtils.saveAccountInfo(activity, accountInfo);
            userNameText.setText(accountInfo.getUserName());
            userPhoneText.setText(AccountUtils.formatPhone(accountInfo.getUserPhone()));
            if ("1".equals(accountInfo.getSignStatus())) {
                signStatusIcon.setVisibility(View.VISIBLE);
                signStatusIcon.setImageResource(R.mipmap.icon_wode_yiqianming);
            } else {
                signStatusIcon.setVisibility(View.VISIBLE);
                signStatusIcon.setImageResource(R.mipmap.icon_wode_weiqianming);
            }
        }
        hideLoading();
    }

    public void showLoading() {
        showHud();
    }

    public void hideLoading() {
        hideHud();
    }

    /**
     * Hiding loading here as well keeps a failed login from leaving the progress overlay up.
     */
    @Override
    public void onLoginFailed(String message) {
        ToastUtils.show(message);
        hideLoading();
    }

    /**
     * The user-info row opens a different page depending on signature status: "1" opens
     * UserInfoActivity and anything else the handwritten-signature page. The sign-format row uses
     * startActivity directly instead of activity.startPage.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rlUserInfo) {
            if (accountInfo != null) {
                if ("1".equals(accountInfo.getSignStatus())) {
                    activity.startPage(UserInfoActivity.class, null);
                } else {
                    activity.startPage(UserInfoSignatureHandwrittenActivity.class, null);
                }
            }
        } else if (id == R.id.rlMyCert) {
            activity.startPage(CertInfoActivity.class, null);
        } else if (id == R.id.rlPasswordManagement) {
            activity.startPage(PwdManagementActivity.class, null);
        } else if (id == R.id.rlLoginRecord) {
            activity.startPage(LoginRecordActivity.class, null);
        } else if (id == R.id.rlSetting) {
            activity.startPage(SettingActivity.class, null);
        } else if (id == R.id.rlPwdServiceCheck) {
        } else if (id == R.id.rlSignFormSet) {
            startActivity(new Intent(appContext, SignFormatActivity.class));
        } else if (id == R.id.rlTest) {
            startTestPush();
        }
    }

    @Override
    public void onMessage(String message) {
        hideProgress();
        showToast(message);
    }

    /**
     * The account JSON is read before super.onCreate. A missing or empty string leaves accountInfo
     * null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("key_save_account_info");
            if (!TextUtils.isEmpty(json)) {
                accountInfo = JsonUtils.fromJson(json, AccountInfoBean.class);
            }
        }
        super.onCreate(savedInstanceState);
        if (getUserVisibleHint()) userVisible2 = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads.
        outState.putString("key_save_account_info", JsonUtils.toJson(accountInfo));
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils2.logErrorWithTag("minfragment", "onStart  + " + getUserVisibleHint());
        // Uses the stored visibility flag, so returning to the foreground refreshes only a page
        // that was last marked visible.
        if (userVisible2) refreshIfNeeded();
    }

    /**
     * Only logs the mine-info event; it does not reload.
     */
    @Override
    public void refresh(MyBean bean) {
        if ("event_refresh_mine_info".equals(bean.getContent())) {
            LogUtils2.logErrorWithTag("minfragment", "refresh  接收到  EVENT_REFRESH_MINE_INFO + " + getUserVisibleHint());
        }
    }

    /**
     * Becoming visible triggers a throttled reload. Becoming hidden only stops refreshes in
     * onStart.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils2.logErrorWithTag("minfragment", "setUserVisibleHint   + " + isVisibleToUser);
        userVisible2 = isVisibleToUser;
        if (isVisibleToUser) refreshIfNeeded();
    }
}
