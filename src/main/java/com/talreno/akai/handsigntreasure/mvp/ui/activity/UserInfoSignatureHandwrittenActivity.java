/*
 * Shows the stored account's name, ID number and identity numbers alongside its handwritten
 * signature, and lets the user draw a new signature and submit it. Setup reads the account from
 * PreferenceHelper, writes any stored base64 signature to a cache file and displays it, and asks
 * UserNosPresenter for the identity numbers. Tapping the signature area opens MyHandWriteActivity
 * for a result, whose returned file path is kept in signImagePath. Submitting sends either that
 * drawing or the stored base64 in signPicture to SignOperationPresenter, preferring the new
 * drawing. The presenters report back through the TipView and UserNosView callbacks at the end,
 * which hide the progress HUD and show toasts; a successful submit also posts a refresh event and
 * closes the screen.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briralia.handSignTreasure.R;
import com.bumptech.glide.Glide;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.mvp.contract.UserNosView;
import com.talreno.akai.handsigntreasure.mvp.contract.TipView;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignOperationPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.UserNosPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNosBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.widget.MyHandWriteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户签名信息 手写签名
 */
public class UserInfoSignatureHandwrittenActivity extends BaseActivity implements View.OnClickListener, TipView, UserNosView {

    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request made by
     * requestStoragePermissions.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    /**
     * Matched in onActivityResult so only results from MyHandWriteActivity reach
     * handleSignImageResult.
     */
    private static final int REQUEST_CODE_HANDWRITE = 101;

    private AppTitleBar titleBar;
    private AppCompatButton submitButton;
    private TextView userNameText;
    private TextView idCardText;
    private ImageView signatureImage;
    private TextView noSignatureText;
    private RelativeLayout handwrittenLayout;
    /**
     * File path of a signature drawn during this visit; it stays null until MyHandWriteActivity
     * returns RESULT_OK, and it takes priority over signPicture on submit.
     */
    private String signImagePath;
    private ToggleButton cardToggle;
    private TextView identityInfoText;
    private SignOperationPresenter signAuthPresenter;
    /**
     * Read in initView; both the ID toggle listener and the submit methods use this copy, not the
     * local one read in initData.
     */
    private AccountInfoBean accountInfo;
    private UserNosPresenter userNosPresenter;
    /**
     * Base64 signature already stored on the account, used for submit when nothing new has been
     * drawn.
     */
    private String signPicture;
    /**
     * Rebuilt on each requestStoragePermissions call with only the permissions not yet granted.
     */
    protected List<String> permissionsToRequest = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_userinfo_signature_handwritten;
    }

    @Override
    public void initView() {
        // The views used below are assigned in initData, so initData must already have run or
        // these setText calls would throw a NullPointerException.
        accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null){
            userNameText.setText(accountInfo.getUserName());
            idCardText.setText(AccountUtils.maskIdCard(accountInfo.getIdCard()));
            // Checking the toggle shows the full ID number and unchecking it shows the masked one
            // again. The listener is only attached when an account exists, so with no account the
            // toggle has no effect.
            cardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        idCardText.setText(accountInfo.getIdCard());
                    }else {
                        idCardText.setText(AccountUtils.maskIdCard(accountInfo.getIdCard()));
                    }
                }
            });
        }
        signAuthPresenter = new SignOperationPresenter(this);
        userNosPresenter = new UserNosPresenter(this);
        // Starts the identity-number request, whose result arrives later in showUserNos or
        // showError.
        loadUserNos();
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
        submitButton = findViewById(R.id.actionSubmit);
        userNameText = findViewById(R.id.tvUserName);
        idCardText = findViewById(R.id.tvUserIDCard);
        signatureImage = findViewById(R.id.ivHandwrittenSignature);
        submitButton.setOnClickListener(this);
        signatureImage.setOnClickListener(this);
        handwrittenLayout = findViewById(R.id.rlSignatureHandwritten);
        handwrittenLayout.setOnClickListener(this);
        noSignatureText = findViewById(R.id.tvNoSignature);
        identityInfoText = findViewById(R.id.tvIdentityInfo);
        cardToggle = findViewById(R.id.toggleCard);

        // The signature is shown only when the account exists and its signPicture is non-empty;
        // every other path shows the "no signature" text instead.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null){
            //先判断用户信息里是否有电子签名，有就加载本地电子签名
            if (!TextUtils.isEmpty(accountInfo.getSignPicture())){
                signPicture = accountInfo.getSignPicture();
                // 使用应用私有的缓存目录
                File cacheDir = HandSignApplication.getAppContext().getCacheDir();
                // The fixed name means each visit overwrites the previous cache file.
                String cacheFilePath = Objects.requireNonNull(cacheDir).getPath() + "/cache.png";
                // The same base64 string is decoded twice: once by saveBase64ToFile into the cache
                // file, and again here for the in-memory bitmap. adjustBitmap is given both.
                boolean isSaveSuccess = AccountUtils.saveBase64ToFile(accountInfo.getSignPicture().trim(), cacheFilePath);
                if(isSaveSuccess){
                    byte[] decode = Base64.decode(accountInfo.getSignPicture().trim(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    Bitmap newImage = AccountUtils.adjustBitmap(cacheFilePath, bitmap);
                    signatureImage.setImageBitmap(newImage);
                }
                // If the cache write failed, no bitmap is set and the placeholder text stays
                // visible even though signPicture was still recorded for submit.
                noSignatureText.setVisibility(isSaveSuccess ? View.GONE : View.VISIBLE);
            }else {
                noSignatureText.setVisibility(View.VISIBLE);
            }
        }else {
            noSignatureText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_HANDWRITE) {
            handleSignImageResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Worked case: on a first visit with a stored signature and nothing drawn, signImagePath
        // is empty, so the stored base64 is submitted. After a successful drawing, the new file is
        // submitted instead.
        if (viewId == R.id.actionSubmit) {
            if (TextUtils.isEmpty(signImagePath)){
                //第一次进来是没有手写的，需要回显服务端的base64
                if (TextUtils.isEmpty(signPicture)){
                    ToastUtils.show("请先手写图片");
                    return;
                }
                submitSignPicture(signPicture);
            }else {
                submitSignImage(signImagePath);
            }
        }else if (viewId == R.id.ivHandwrittenSignature || viewId == R.id.rlSignatureHandwritten){
            // The handwriting screen opens only when ClickUtils.isClickAllowed returns true, and
            // the tap is otherwise ignored.
            if (ClickUtils.isClickAllowed()){
                startHandwriting();
            }
        }
    }

    private void startHandwriting() {
        openHandwriteActivity();
    }

    private void loadUserNos() {
        // The HUD is shown before the null check, so the early return must hide it again or it
        // would stay on screen.
        showProgress();
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null){
            hideProgressHud();
            return;
        }
        userNosPresenter.loadUserNos(accountInfo.getUserId());
    }

    @Override
    public void onSignatureSubmitted(){
        hideProgressHud();
        ToastUtils.show("签名认证成功");
        // Posts the refresh event before finish so other screens listening on EventBus can reload
        // the account's signature state.
        EventBus.getDefault().post(new MyBean("event_refresh_mine_info"));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void handleSignImageResult(int resultCode, Intent data) {
        // Result code 2 is handled separately from RESULT_OK, logging and reporting the failure
        // under the "-2" label. Any other code, such as a cancel, leaves signImagePath and the
        // displayed image unchanged.
        if (resultCode == 2) {
            AnalyticsLogger.log("", "手写图片保存失败-2");
            Map<String, String> map = new LinkedHashMap<>();
            map.put("requestDic", "手写图片保存失败-2");
            map.put("requestUrl", "");
            map.put("resultError", "手写图片保存失败-2");
            AnalyticsLogger.reportError("Error_handWrite", "手写图片保存失败-2", Log.getStackTraceString(new Throwable()), map);
            ToastUtils.show("手写图片保存失败");
        } else if (resultCode == RESULT_OK) {
            // This overwrites any earlier path even when the extra is missing. In that case
            // signImagePath becomes empty, and the next submit falls back to signPicture.
            signImagePath = data.getStringExtra("SIGN_IMAGE_PATH");
            if (signImagePath == null || TextUtils.isEmpty(signImagePath)) {
                noSignatureText.setVisibility(View.VISIBLE);
                AnalyticsLogger.log("", "手写图片保存失败-1");
                Map<String, String> map = new LinkedHashMap<>();
                map.put("requestDic", "手写图片保存失败-1");
                map.put("requestUrl", "");
                map.put("resultError", "手写图片保存失败-1");
                AnalyticsLogger.reportError("Error_handWrite", "手写图片保存失败-1", Log.getStackTraceString(new Throwable()), map);
                ToastUtils.show("手写图片保存失败");
            } else {
                // 显示签名图片
                showSignatureImage(signImagePath);
                // Glide loads the file asynchronously, but the placeholder is hidden right away.
                noSignatureText.setVisibility(View.GONE);
            }
        }
    }


    private void submitSignPicture(String base64) {
        showProgress();
        // An empty string here ends the flow with a toast instead of calling the presenter.
        if (TextUtils.isEmpty(base64)){
            hideProgressHud();
            ToastUtils.show("签名认证失败，请重新手写图片");
            return;
        }
        signAuthPresenter.submitSignature(accountInfo.getHospitalId(),
                accountInfo.getLoginName(), accountInfo.getUserId(), base64);
    }

    private void submitSignImage(String signImagePath) {
        showProgress();
        // The file is converted to base64 only at submit time, so the file at signImagePath must
        // still exist then. An empty conversion result is treated as a failed drawing.
        String base64 = AccountUtils.imageToBase64(signImagePath);
        if (TextUtils.isEmpty(base64)){
            hideProgressHud();
            ToastUtils.show("签名认证失败，请重新手写图片");
            return;
        }
        // This guards against the account having been absent when initView ran, since the
        // presenter call needs its hospital, login name and user ID.
        if (accountInfo == null){
            hideProgressHud();
            ToastUtils.show("签名认证失败");
            return;
        }
        signAuthPresenter.submitSignature(accountInfo.getHospitalId(),
                accountInfo.getLoginName(), accountInfo.getUserId(), base64);
    }

    protected void requestStoragePermissions() {
        String[] permissions;
        // On API 33 (TIRAMISU) and above, READ_MEDIA_IMAGES is requested; on older releases
        // WRITE_EXTERNAL_STORAGE is requested instead. Either way the array holds a single
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  // Android 13 及以上
            permissions = new String[1];
            permissions[0] = "android.permission.READ_MEDIA_IMAGES";
        } else {  // Android 13 以下
            permissions = new String[1];
            permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
        }

        // Clearing first means a repeat call from the rationale dialog does not request the same
        // permission twice.
        permissionsToRequest.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            String[] permissionsArray = new String[permissionsToRequest.size()];
            permissionsArray = permissionsToRequest.toArray(permissionsArray);
            ActivityCompat.requestPermissions(this, permissionsArray, REQUEST_CODE_PERMISSIONS);
        } else {
            // If everything is already granted, no system prompt appears and the handwriting
            // screen opens at once.
            startHandwriting();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Only the first result is checked, which matches requestStoragePermissions asking for
            // exactly one permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startHandwriting();
            } else {
                // Check if the user has permanently denied the permission
                if (shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES") || shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // User has denied permission but not permanently
                    showPermissionRationale();
                } else {
                    // User has permanently denied permission
                    showPermissionDeniedDialog();
                }
            }
        }
    }

    private void showPermissionRationale() {
        // Choosing the positive button re-runs the whole request, including the granted check.
        // Cancel simply dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("权限请求")
                .setMessage("我们需要访问图片权限来保存文件，请点击\"确定\"继续授权。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 再次请求权限
                        requestStoragePermissions();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    private void showSignatureImage(String signImagePath) {
        // The image is loaded from the file path returned by the handwriting screen, not from the
        // stored base64.
        Glide.with(this).load(signImagePath).into(signatureImage);
    }

    private void openHandwriteActivity() {
        Intent signIntent = new Intent(UserInfoSignatureHandwrittenActivity.this, MyHandWriteActivity.class);
        startActivityForResult(signIntent, REQUEST_CODE_HANDWRITE);
    }

    /**
     * Wrapper so the presenter callbacks can hide the base-class progress HUD.
     */
    public void hideLoading() {
        hideProgressHud();
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showEmpty() {
        // An empty result only clears the HUD and leaves the identity text as it was.
        hideLoading();
    }

    @Override
    public void showUserNos(UserNosBean userNosBean) {
        // A response with null data leaves the identity text unchanged.
        if (userNosBean.getData() != null) {
            identityInfoText.setText(userNosBean.getData().getUserNoStr());
        }
    }

    public void showProgress() {
        showProgressHud();
    }

    @Override
    public void showFailure(String msg){
        // Clears the HUD left by showProgress in the submit methods before showing the message.
        hideProgressHud();
        ToastUtils.show(msg);
    }

    @Override
    public void onMessage(String msg){
        hideLoading();
        // The HUD is hidden first so the conflict dialog is not left under the progress overlay.
        showLoginConflictDialog(msg);
    }

}
