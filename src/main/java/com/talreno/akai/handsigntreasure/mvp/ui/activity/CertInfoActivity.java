/*
 * Shows the user's signing certificate, or an empty state, and starts certificate application or
 * renewal. Each page load and each apply tap re-runs a login with the stored hospital id and login
 * name. onLoginSuccess saves the returned account and then branches on certState: in INIT it reads
 * the local certificate through CertSdkManager when grant status is "1", and in CONFIRM_APPLYCERT
 * it hands off to handleCertStatus. The local read races a three-second main-thread timeout, and
 * mCertChecked lets the timeout act only when no SDK callback came first. A successful application
 * in UpdateCertActivity returns here and triggers a fresh certificate read.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.tencent.cloud.huiyan.pub.api.HuiYanAuth;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.MessageListener;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;

import java.util.List;

/**
 * 证书信息查看页、证书申请页
 *
 *
 */

public class CertInfoActivity extends BaseActivity implements MessageListener, View.OnClickListener ,
        HospitalView, LoginView
{

    private AppTitleBar titleBar;
    private TextView tvUserName, tvUserIDCard;

    private TextView tvTimeBegin, tvTimeEnd;

    private TextView action;

    private LinearLayout llNoData, llCertInfo;

    private AppCompatButton btnApply;

    /**
     * Account returned by the latest login; it is null until onLoginSuccess runs, and
     * handleCertStatus, showHospitalInfo and onActivityResult read it.
     */
    private AccountInfoBean accountInfo;

    HospitalPresenter hospitalPresenter;

    private LoginPresenter certPresenter;

    /**
     * Decides what onLoginSuccess does with the refreshed account. INIT only displays the
     * certificate, while CONFIRM_APPLYCERT continues into the apply flow. The click handlers
     * switch it to CONFIRM_APPLYCERT, and only initView sets it back to INIT, so later logins keep
     * taking the apply path.
     */
    private CertState certState = CertState.INIT;

    private enum CertState {
        INIT,                   //初始化状态
        CONFIRM_APPLYCERT       //验证用户信息状态
    }

    // 超时检测处理
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Timeout task of the current certificate check, kept so a newer check or onDestroy can cancel
     * it.
     */
    private Runnable mCheckRunnable;
    /**
     * Becomes true once an SDK callback answers or the timeout fires; onCheckTimeout changes the
     * view only while it is still false.
     */
    private boolean mCertChecked = false;
    /**
     * The SDK callbacks and the timeout return early while this is true, leaving the view
     * untouched.
     */
    private boolean mStopped = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cert_info;
    }

    @Override
    public void initView() {
        // The presenter must exist before requestCertInfo runs, because that call uses it
        // immediately.
        certPresenter = new LoginPresenter(this);
        certState = CertState.INIT;
        // Starting in INIT means this first login result only drives the certificate display.
        requestCertInfo();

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
        // The title-bar action shares onClick with the apply button, and showCertInfo shows it
        // only when a certificate exists.
        action = titleBar.getAction();
        action.setText("申请");
        action.setTextColor(Color.parseColor("#FFFFFF"));
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        action.setOnClickListener(this);
        tvUserName = findViewById(R.id.tvUserName);
        tvUserIDCard = findViewById(R.id.tvUserIDCard);

        tvTimeBegin = findViewById(R.id.tvTimeBegin);
        tvTimeEnd = findViewById(R.id.tvTimeEnd);

        llNoData = findViewById(R.id.llNoData);
        llCertInfo = findViewById(R.id.llCertInfo);

        btnApply = findViewById(R.id.actionApply);
        btnApply.setOnClickListener(this);

        // Used only by handleCertStatus when grant status is "2", to fetch the hospital's
        // certificate-delay setting.
        hospitalPresenter = new HospitalPresenter(this);
    }

    /**
     * 根据证书状态执行相应操作
     */
    private void handleCertStatus() {
        // Grant status "2" first asks the server whether the hospital allows certificate delay,
        // and the decision continues in showHospitalInfo. Any other status goes straight to the
        // sign-status check: sign status "1" opens UpdateCertActivity with request code 11, and
        // any other value calls showSignatureRequiredDialog.
        if("2".equals(accountInfo.getGrantStatus())){
            // The hospital id comes from the stored account, not from accountInfo; without a
            // stored account the tap ends silently.
            AccountInfoBean aib = PreferenceHelper.getInstance().getAccountInfo();
            if (aib == null) return;
            hospitalPresenter.loadHospitalInfo(aib.getHospitalId());
        }else {
            if("1".equals(accountInfo.getSignStatus())){
                Intent intent = new Intent(this, UpdateCertActivity.class);
                startActivityForResult(intent, 11);
            } else {
                showSignatureRequiredDialog();
            }
        }
    }

    /**
     * 检查本地证书是否存在
     *
     */
    private void checkLocalCert(AccountInfoBean accountInfoBean) {
        // Reset first, so the new timeout is judged only by this check's callbacks.
        mCertChecked = false;
        // 停止之前的超时检测
        if (mCheckRunnable != null) {
            // Cancelling the earlier timer leaves only one timer pending; otherwise an older timer
            // could fire before this check gets its full three seconds.
            mHandler.removeCallbacks(mCheckRunnable);
        }
        // 设置3秒超时检测
        mCheckRunnable = () -> onCheckTimeout();
        // If no callback arrives within 3000 ms, onCheckTimeout shows the no-certificate state.
        mHandler.postDelayed(mCheckRunnable, 3000);

        // 使用统一的证书管理器获取证书
        CertSdkManager.fetchCert(this, new CertSdkManager.CertFetchCallback() {
            @Override
            public void onSuccess(CertSdkManager.CertInfo certInfo) {
                // Each callback cancels the timer and marks the check done before the
                // stopped/finishing test, so a callback that reaches a closing page still keeps
                // the timeout from acting.
                mHandler.removeCallbacks(mCheckRunnable);
                mCertChecked = true;
                if (mStopped || isFinishing()) {
                    return;
                }
                hideProgress();
                LogUtils2.logError("================cert "+certInfo.getCertData());
                // Name and ID number come from the stored account and are empty when none is
                // stored.
                AccountInfoBean ai = PreferenceHelper.getInstance().getAccountInfo();
                String name = ai != null ? ai.getUserName() : "";
                String certId = ai != null ? ai.getIdCard() : "";
                showCertInfo(name, certId, certInfo.getCertName(), certInfo.getCertPhone(), true);
            }

            @Override
            public void onLocked() {
                mHandler.removeCallbacks(mCheckRunnable);
                mCertChecked = true;
                if (mStopped || isFinishing()) {
                    return;
                }
                hideProgress();
                LogUtils2.logError("================cert  onNoLocalCert");
                // A locked certificate is displayed the same way as having no certificate.
                showCertInfo("", "", "", "", false);
            }

            @Override
            public void onError(String message) {
                mHandler.removeCallbacks(mCheckRunnable);
                mCertChecked = true;
                if (mStopped || isFinishing()) {
                    return;
                }
                LogUtils2.logError("================cert onReadCertFailed"+message);
                hideProgress();
                // Errors fall back to the empty state; the message is only logged.
                showCertInfo("", "", "", "", false);
            }
        });
    }

    private void requestCertInfo(){
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        // Without a stored account no login is sent and the progress HUD is not shown; otherwise
        // onLoginFinished hides the HUD that this shows.
        if (accountInfoBean == null) return;
        showProgress();
        certPresenter.login(accountInfoBean.getHospitalId(), accountInfoBean.getLoginName());
    }

    /**
     * 检测超时，强制结束
     */
    private void onCheckTimeout() {
        if (mStopped || isFinishing()) {
            return;
        }
        // Acts only while no SDK callback has arrived. A callback that arrives after the timeout
        // still updates the view with its own result.
        if (!mCertChecked) {
            LogUtils2.logErrorWithTag("CertInfoActivity", "checkLocalCert 超时，强制显示无证书状态");
            hideProgress();
            showCertInfo("", "", "", "", false);
            mCertChecked = true;
        }
    }

    private void showCertInfo(String userName, String userIDCard, String validityBegin, String validityEnd, boolean isCertExist){
        tvUserName.setText(userName);
        tvUserIDCard.setText(AccountUtils.maskIdCard(userIDCard));
        // Values longer than ten characters are read as year at 0–3, month at 5–6 and day at 8–9,
        // so "YYYY-MM-DD hh:mm:ss" becomes "YYYY年MM月DD日". Values of ten characters or fewer,
        // including a bare "YYYY-MM-DD", are shown unchanged.
        if(!TextUtils.isEmpty(validityBegin) && validityBegin.length() > 10){
            tvTimeBegin.setText(String.format("%s年%s月%s日",
                    validityBegin.substring(0,4),
                    validityBegin.substring(5,7),
                    validityBegin.substring(8,10)));
        }else {
            tvTimeBegin.setText(validityBegin);
        }
        if(!TextUtils.isEmpty(validityEnd) && validityEnd.length() > 10){
            tvTimeEnd.setText(String.format("%s年%s月%s日",
                    validityEnd.substring(0,4),
                    validityEnd.substring(5,7),
                    validityEnd.substring(8,10)));
        }else {
            tvTimeEnd.setText(validityEnd);
        }
        // The certificate panel, the empty panel and the title action all toggle together from
        // isCertExist.
        llCertInfo.setVisibility(isCertExist ? View.VISIBLE : View.GONE);
        llNoData.setVisibility(isCertExist ? View.GONE : View.VISIBLE);
        action.setVisibility(isCertExist ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO dataDTO) {
        // Reached from handleCertStatus. An isCertDelay of "0" stops the flow with a
        // non-cancellable notice; any other value, including null, continues into the same
        // sign-status branch that handleCertStatus uses.
        if("0".equals(dataDTO.getIsCertDelay())){
            //不让提交
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("暂不允许证书延期，请联系单位管理员处理");
            builder.setPositiveButton("知道了",null);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            builder.show();
            return;
        }
        //允许提交
        if("1".equals(accountInfo.getSignStatus())){
            Intent intent = new Intent(this, UpdateCertActivity.class);
            startActivityForResult(intent, 11);
        } else {
            showSignatureRequiredDialog();
        }
    }

    @Override
    public void onHospitalsFinished() {

    }

    @Override
    public void showHospitalsError(String msg) {

    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> hospitalBeans) {

    }

    public void showProgress() {
        showKProHud();
    }

    public void hideProgress() {
        hideKProHud();
    }

    @Override
    public void onLoginFinished() {
        hideProgress();
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        accountInfo = loginBean.getData();
        // A login without data ends here and leaves the view as it was.
        if(null != accountInfo) {
            //保存到本地
            AccountUtils.saveAccount(this, accountInfo);
            if(certState == CertState.INIT){
                //对接SDK，获取证书信息
                if(null != accountInfo) {
                    // Only grant status "1" triggers a local read; every other status, including
                    // "2", shows the empty state.
                    if ("1".equals(accountInfo.getGrantStatus())) {
                            checkLocalCert(accountInfo);

                    } else {
                        LogUtils2.logError("================cert getuserinfoSucc"+accountInfo.getGrantStatus());
                        showCertInfo("", "", "", "", false);
                    }
                }
            } else if(certState == CertState.CONFIRM_APPLYCERT) {
                //校验结束，可申请证书
                handleCertStatus();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from request 11, with a resultDes equal to the success text, triggers
        // a re-read of the local certificate.
        if (resultCode == 2 && requestCode == 11&&"证书申请成功".equals(data.getStringExtra("resultDes"))) {
            //申请完成，返回页面刷新
            showProgress();
            checkLocalCert(accountInfo);

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Both the title action and the apply button switch to CONFIRM_APPLYCERT and re-login, and
        // ClickUtils.canClick filters repeated taps.
        if(view.getId() == R.id.app_title_action){
            if(ClickUtils.canClick()){
                //request user info
                //进行校验
                certState = CertState.CONFIRM_APPLYCERT;
                requestCertInfo();
            }
        }else if(view.getId() == R.id.actionApply){
            if(ClickUtils.canClick()){
                //request user info
                //进行校验
                certState = CertState.CONFIRM_APPLYCERT;
                requestCertInfo();
            }
        }
    }

    @Override
    public void showHospitalInfoError(String msg) {

    }

    @Override
    public void onLoginFailed(String msg) {
        // The HUD is not hidden here; onLoginFinished handles that.
        ToastUtils.show(msg);
    }

    @Override
    public void onMessage(String message) {
        // A message pushed through MessageListener closes the HUD and is passed to
        // showLoginConflictDialog.
        hideProgress();
        showLoginConflictDialog(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放 HuiYanAuth 资源
        HuiYanAuth.release();
        // 清理回调
        if (mCheckRunnable != null) {
            mHandler.removeCallbacks(mCheckRunnable);
        }
    }
}
