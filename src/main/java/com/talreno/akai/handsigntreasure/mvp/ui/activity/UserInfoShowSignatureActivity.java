/*
 * Shows the user's name, a masked ID card with a reveal toggle, the stored handwritten signature
 * and the user numbers loaded through UserNosPresenter. initView reads the stored account and the
 * views found by initData, so initData must run first. The signature is held as a Base64 string in
 * the account. It is written to a cache file, and only when that succeeds is it decoded into a
 * bitmap that AccountUtils.loadSignatureBitmap turns into the displayed image. The presenter
 * answers through the UserNosView callbacks, which set the numbers text or hide the progress.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.mvp.contract.UserNosView;
import com.talreno.akai.handsigntreasure.mvp.presenter.UserNosPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNosBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.Objects;

public class UserInfoShowSignatureActivity extends BaseActivity implements UserNosView {
    private TextView nameView;
    private TextView idCardView;
    private TextView identityView;
    private ImageView signatureView;
    private ToggleButton cardToggle;
    private AppTitleBar titleBar;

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
        hideLoading();
    }

    @Override
    public void showUserNos(UserNosBean userNosBean) {
        if (userNosBean.getData() != null) {
            // The numbers are set as plain text here, without the line-count alignment used on the
            // profile page.
            identityView.setText(userNosBean.getData().getUserNoStr());
        }
    }

    @Override
    public void onMessage(String message) {
        hideProgressHud();
        showLoginConflictDialog(message);
    }

    @Override
    public void initView() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            nameView.setText(accountInfo.getUserName());
            idCardView.setText(AccountUtils.maskIdCard(accountInfo.getIdCard()));
            // The listener holds the account read at start: checking shows the full ID card, and
            // unchecking restores the masked form.
            cardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        idCardView.setText(accountInfo.getIdCard());
                    } else {
                        idCardView.setText(AccountUtils.maskIdCard(accountInfo.getIdCard()));
                    }
                }
            });

            Bitmap cacheBitmap;
            // Every visit writes the same file in the app's internal cache, which is private to
            // the app and does not depend on external storage.
            String cacheImagePath = Objects.requireNonNull(HandSignApplication.getAppContext().getCacheDir()).getPath() + "/cache.png";
            if (TextUtils.isEmpty(accountInfo.getSignPicture())) {
                // No signature to show; user numbers are still loaded below.
                hideProgressHud();
            }

            // 保存手写签名图片
            if (!TextUtils.isEmpty(accountInfo.getSignPicture())
                    && AccountUtils.saveSignaturePicture(accountInfo.getSignPicture().trim(), cacheImagePath)) {
                // Reached only when the signature is non-empty and saveSignaturePicture returned
                // true for the trimmed string. The same trimmed string is decoded here with
                // Base64.DEFAULT, and the bitmap returned by loadSignatureBitmap, given both the
                // cache path and this bitmap, is what gets displayed.
                byte[] decodedString = Base64.decode(accountInfo.getSignPicture().trim(), Base64.DEFAULT);
                // decodeByteArray returns null when the bytes cannot be read as an image.
                cacheBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                cacheBitmap = AccountUtils.loadSignatureBitmap(cacheImagePath, cacheBitmap);
                signatureView.setImageBitmap(cacheBitmap);
            }
        }

        // Created after the account block, so user numbers are requested whether or not an account
        // or signature exists; loadUserInfo sends nothing when no account is stored.
        userNoPresenter = new UserNosPresenter(UserInfoShowSignatureActivity.this);
        loadUserInfo();
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(this::onBackClick);
        nameView = (TextView) findViewById(R.id.tvUserName);

        idCardView = (TextView) findViewById(R.id.tvUserIDCard);
        signatureView = (ImageView) findViewById(R.id.ivHandwrittenSignature);
        cardToggle = (ToggleButton) findViewById(R.id.toggleCard);
        identityView = (TextView) findViewById(R.id.tvIdentityInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo_show_signature;
    }

    /**************
     * 请求用户信息
     **************/
    private void loadUserInfo() {
        // Runs after initView's own hideProgressHud call, so progress shows again while the
        // numbers load; showEmpty hides it.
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
}
