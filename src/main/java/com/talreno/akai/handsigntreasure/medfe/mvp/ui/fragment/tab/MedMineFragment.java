/*
 * Shows the signed-in user's profile header and a menu of account pages. onLazyLoad creates the
 * LoginPresenter and calls loadAccountInfo, which reads the stored account and asks the presenter
 * to log in again with its hospital id and login name. The LoginView callbacks then end the
 * progress indicator. onLoginSuccess also fills the name, phone and sign-status icon and keeps the
 * returned account in accountInfo. onClick sends each menu row to an activity, using accountInfo
 * to choose the user-info page, and a refresh event carrying the mine-info flag repeats the load.
 */
package com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;

public class MedMineFragment extends BaseFragment implements View.OnClickListener, LoginView {

    private RelativeLayout userInfoLayout;
    private RelativeLayout certLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout loginRecordLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout pwdServiceCheckLayout;
    private RelativeLayout signFormLayout;

    private TextView userNameView;
    private TextView userPhoneView;
    private ImageView signStatusView;

    /**
     * Assigned only in onLazyLoad; loadAccountInfo, and so refresh, dereference it and rely on
     * onLazyLoad having run first.
     */
    private LoginPresenter presenter;
    /**
     * Null until a login returns data; each success replaces it, even with null, and the user-info
     * click reads it.
     */
    private AccountInfoBean accountInfo;

    /**
     * Progress is shown first. The no-account branch hides it directly; otherwise onMessage,
     * onLoginFailed or onLoginSuccess hides it when the presenter answers.
     */
    private void loadAccountInfo() {
        showProgress();
        AccountInfoBean account = PreferenceHelper.getInstance().getAccountInfo();

        if (account != null) {
            presenter.login(account.getHospitalId(), account.getLoginName());
        } else {
            hideProgress();
        }
    }

    private void initClickListeners() {
        userInfoLayout.setOnClickListener(this);
        certLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        loginRecordLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        pwdServiceCheckLayout.setOnClickListener(this);
        signFormLayout.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);

        userInfoLayout = view.findViewById(R.id.rlUserInfo);
        certLayout = view.findViewById(R.id.rlMyCert);
        passwordLayout = view.findViewById(R.id.rlPasswordManagement);
        loginRecordLayout = view.findViewById(R.id.rlLoginRecord);
        settingLayout = view.findViewById(R.id.rlSetting);
        pwdServiceCheckLayout = view.findViewById(R.id.rlPwdServiceCheck);
        signFormLayout = view.findViewById(R.id.rlSignFormSet);

        userNameView = view.findViewById(R.id.tvUserName);
        userPhoneView = view.findViewById(R.id.tvUserPhone);
        signStatusView = view.findViewById(R.id.ivSignStatus);

        // The status icon stays hidden until onLoginSuccess picks an image for it.
        signStatusView.setVisibility(View.GONE);

        initClickListeners();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        presenter = new LoginPresenter(this);

        // 加载账号信息
        loadAccountInfo();
    }

    @Override
    public void refresh(MyBean event) {
        if ("event_refresh_mine_info".equals(event.getContent())) {
            loadAccountInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 用户信息
            case R.id.rlUserInfo:
                if (accountInfo != null) {
                    // A signStatus of "1" opens the plain user-info page, while any other value,
                    // null included, opens the handwritten-signature page; before a successful
                    // load the tap does nothing.
                    if ("1".equals(accountInfo.getSignStatus())) {
                        activity.startPage(UserInfoActivity.class, null);
                    } else {
                        activity.startPage(UserInfoSignatureHandwrittenActivity.class, null);
                    }
                }
                break;
            // 我的证书
            case R.id.rlMyCert:
                activity.startPage(CertInfoActivity.class, null);
                break;
            // 密码管理
            case R.id.rlPasswordManagement:
                activity.startPage(PwdManagementActivity.class, null);
                break;
            // 登录记录
            case R.id.rlLoginRecord:
                activity.startPage(LoginRecordActivity.class, null);
                break;
            // 设置
            case R.id.rlSetting:
                activity.startPage(SettingActivity.class, null);
                break;
            // 签名格式设置
            case R.id.rlSignFormSet:
                // Unlike the other rows, this one builds its Intent from appContext instead of
                // going through activity.startPage.
                startActivity(new Intent(appContext, SignFormatActivity.class));
                break;
        }
    }

    @Override
    public void onLoginFinished() {

    }

    @Override
    public void onMessage(String msg) {
        // Hides progress before showing the message, which ends the load started in
        // loadAccountInfo.
        hideProgress();
        showToast(msg);
    }

    @Override
    public void onLoginFailed(String msg) {
        ToastUtils.show(msg);
        hideProgress();
    }

    @Override
    public void onLoginSuccess(LoginBean result) {
        // Assigned before the null check, so a success without data clears any earlier account and
        // the user-info row stops responding.
        accountInfo = result.getData();

        if (accountInfo != null) {
            // The fresh account is saved through AccountUtils before the header is updated.
            AccountUtils.saveAccountInfo(activity, accountInfo);

            userNameView.setText(accountInfo.getUserName());
            // The phone as returned goes through AccountUtils.formatPhone before display.
            userPhoneView.setText(AccountUtils.formatPhone(accountInfo.getUserPhone()));

            // Both branches make the icon visible; only the image differs, the signed one for "1"
            // and the unsigned one for anything else.
            if ("1".equals(accountInfo.getSignStatus())) {
                signStatusView.setVisibility(View.VISIBLE);
                signStatusView.setImageResource(R.mipmap.icon_wode_yiqianming);
            } else {
                signStatusView.setVisibility(View.VISIBLE);
                signStatusView.setImageResource(R.mipmap.icon_wode_weiqianming);
            }
        }

        // Runs whether or not data came back, so a success never leaves the indicator up.
        hideProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_med, container, false);
    }

}
