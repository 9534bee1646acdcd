/*
 * Shows the logged-in user's profile: the name, a masked phone number and a masked ID-card number
 * that a toggle reveals in full. It also loads the user numbers through UserNosPresenter. initView
 * reads views that initData looks up, so initData must run first. The loaded numbers arrive in
 * showUserNos and are aligned by setIdentityText, and tapping the signature row opens
 * UserInfoShowSignatureActivity.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.contract.UserNosView;
import com.talreno.akai.handsigntreasure.mvp.presenter.UserNosPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNosBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UserNosView {
    private TextView nameView;
    private TextView phoneView;
    private TextView cardView;
    private TextView identityView;
    private ToggleButton cardToggle;
    private UserNosPresenter userNoPresenter;

    public void showLoading() {
        showProgressHud();
    }

    public void hideLoading() {
        hideProgressHud();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showEmpty() {
        // An empty result only hides the progress that loadUserInfo showed.
        hideLoading();
    }

    @Override
    public void showUserNos(UserNosBean userNosBean) {
        // A response without data leaves the identity text unchanged.
        if (userNosBean.getData() != null) {
            setIdentityText(userNosBean.getData().getUserNoStr());
        }
    }

    @Override
    public void onMessage(String message) {
        hideProgressHud();
        showLoginConflictDialog(message);
    }

    @Override
    public void initView() {
        // Without a stored account the texts stay empty and the toggle gets no listener, but
        // loadUserInfo still runs.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            nameView.setText(accountInfo.getUserName());
            phoneView.setText(AccountUtils.maskPhone(accountInfo.getUserPhone()));
            cardView.setText(AccountUtils.maskIdCard(accountInfo.getIdCard()));
            //点击展示真实的身份证号
            cardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener holds the account read at start: checking shows the full ID
                    // card, and unchecking restores the masked form.
                    if (isChecked) {
                        cardView.setText(accountInfo.getIdCard());
                    } else {
                        cardView.setText(AccountUtils.maskIdCard(accountInfo.getIdCard()));
                    }
                }
            });
        }
        userNoPresenter = new UserNosPresenter(UserInfoActivity.this);
        loadUserInfo();
    }

    @Override
    public void initData() {
        AppTitleBar appTitleBar = findViewById(R.id.app_title_bar);
        appTitleBar.getBack().setOnClickListener(this::onBackClick);

        RelativeLayout rlSignatureAuth = findViewById(R.id.rlSignatureAuth);
        nameView = findViewById(R.id.tvUserName);
        phoneView = findViewById(R.id.tvUserPhone);
        rlSignatureAuth.setOnClickListener(this);
        cardView = findViewById(R.id.tvUserCard);
        cardToggle = findViewById(R.id.toggleCard);
        identityView = findViewById(R.id.tvIdentityInfo);
    }

    /*********
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlSignatureAuth) {
            startPage(UserInfoShowSignatureActivity.class, null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_userinfo;
    }

    /**************
     * 请求用户信息
     **************/
    private void loadUserInfo() {
        // Progress is shown before the account check; when no account is stored, no request is
        // sent.
        showLoading();
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        userNoPresenter.loadUserNos(accountInfo.getUserId());
    }

    /**************
     * 返回页面
     **************/
    private void onBackClick(View view) {
        finish();
    }

    private void setIdentityText(String identityText) {
        identityView.setText(identityText);
        // Posting delays the check until the view has been laid out with the new text, when
        // getLayout can report the line count; a null layout leaves the gravity unchanged.
        // Example: a value that fits on one line is right-aligned, and one that wraps onto two
        // lines is left-aligned.
        identityView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = identityView.getLayout();
                if (layout == null) {
                    return;
                }

                //已经换行显示，则左对齐
                if (layout.getLineCount() > 1) {
                    identityView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {//没有换行显示，则右对齐
                    identityView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                }
            }
        });
    }
}
