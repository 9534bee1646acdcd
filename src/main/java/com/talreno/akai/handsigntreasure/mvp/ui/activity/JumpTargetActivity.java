/*
 * Takes an authorization request from another app and sends the outcome back to that app through a
 * deep link. The caller's values arrive as a serializable string map under the "params" extra. Its
 * "sourceUrlScheme" chooses where the reply goes, and its "sceneId" and "hospitalNo" are echoed
 * back. Cancelling, by button or title-bar back, replies with code 10001 at once. Confirming loads
 * the user's UserNoBean entries through AuthUserPresenter, picks one (automatically if there is
 * just one, otherwise by picker), authorizes through AppAuthPresenter, then replies with code
 * 10000 and the returned token.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.d.e;
import com.talreno.akai.handsigntreasure.mvp.contract.AppAuthView;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthUserView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AppAuthPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthUserPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthResultBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUserBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JumpTargetActivity extends BaseActivity implements View.OnClickListener, AuthUserView, AppAuthView {

    private Button cancelButton;
    private Button confirmButton;
    private AppTitleBar titleBar;

    /**
     * Replaced wholesale by each showAuthUser result. The picker indexes into this same list, so
     * picker positions map directly to entries here.
     */
    private List<UserNoBean> userNoList = new ArrayList<>();

    /**
     * Read again on every new intent, so all replies use the latest caller's scheme, sceneId and
     * hospitalNo.
     */
    HashMap<String, String> sceneParams;
    private AuthUserPresenter userNoPresenter;
    private AppAuthPresenter appAuthPresenter;

    private String selectedUserNoValue;
    private String selectedUserNoText;
    /**
     * Must be set before requestAuth or showAuthResult run, because both read its user number.
     * showAuthUser sets it to the first entry, and a picker choice overrides it.
     */
    private UserNoBean selectedUserNo;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("app", "onNewIntent");
        // setIntent must come first so that getIntent() hands readParams the new intent and not
        // the one that first started the activity.
        setIntent(intent);
        readParams(getIntent());
    }

    @Override
    public void showError(String err) {
        ToastUtils.show(err);
    }

    @Override
    public void onAppAuthFinished() {
        hideLoadingDialog();
    }

    public void showLoading11() {
        showKProHud();
    }

    @Override
    public void showAuthUserError(String err) {
        hideLoadingDialog();
        ToastUtils.show(err);
    }

    /**
     * Hides the progress HUD before showing the login-conflict dialog so the two are not on screen
     * together.
     */
    @Override
    public void onMessage(String logout) {
        hideKProHud();
        showLoginConflictDialog(logout);
    }

    public void hideLoadingDialog() {
        hideKProHud();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jump_target;
    }

    @Override
    public void initView() {
        Log.i("app", "initData");
        readParams(getIntent());
        // Presenters are created here, so any confirm click that reaches userNoPresenter depends
        // on initView having run.
        userNoPresenter = new AuthUserPresenter(this);
        appAuthPresenter = new AppAuthPresenter(this);
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancelResult();
            }
        });

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    private void returnCancelResult() {
        HashMap<String, String> data = new HashMap<>();
        data.put("sceneId", sceneParams.get("sceneId"));
        String jsonString = JsonUtils.toJson(data);
        LogUtils2.logDebugWithTag("---------------------jsonString-----", jsonString);

        Uri uri = Uri.parse(sceneParams.get("sourceUrlScheme") + "://sqbappscene").buildUpon().
                appendQueryParameter("code", "10001").
                appendQueryParameter("msg", "取消授权").
                appendQueryParameter("data", jsonString).build();
        LogUtils2.logDebugWithTag("---------------------uri.toString()-----", uri.toString());
        // If no app handles the scheme, startActivity throws before finish() is reached, so the
        // screen stays open and shows the toast.
        try {
            launchUri(uri);
        } catch (Exception e) {
            Log.i("JumpTargetActivity", "startActivity 失败");
            Toast.makeText(this, "startActivity 失败 ，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void readParams(Intent intent) {
        // Assumes the intent carries extras with a "params" entry that is a HashMap<String,
        // String>.
        sceneParams = (HashMap<String, String>) intent.getExtras().getSerializable("params");
    }

    private void launchUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the caller's app come up in its own task. finish() then removes this
        // screen, so it does not stay on top after the reply.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                //返回接入方
                if (ClickUtils.isValidClick()) {
                    returnCancelResult();
                }
                break;

            case R.id.btn_confirm:
                if (ClickUtils.isValidClick()) {
                    //判断是否有工号
                    showLoading11();
                    userNoPresenter.loadAuthUser(PreferenceHelper.getInstance().getUserId());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Assembles the authorization request from the stored account info, the chosen user number,
     * and the caller's hospitalNo. The type is always "1".
     */
    private void requestAuth() {
        AppAuthParams appAuthParams = new AppAuthParams();
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        appAuthParams.setIdCard(accountInfoBean.getIdCard());
        appAuthParams.setUserId(accountInfoBean.getUserId());
        appAuthParams.setType("1");
        appAuthParams.setHospitalId(accountInfoBean.getHospitalId());
        appAuthParams.setUserNo(selectedUserNo.getUserNo());
        appAuthParams.setHospitalNo(sceneParams.get("hospitalNo"));
        appAuthPresenter.authorize(appAuthParams);
    }

    @Override
    public void showAuthUser(AuthUserBean.DataDTO dataDTO) {
        // userNoList starts non-null and is only assigned non-null lists below, so this guard does
        // not stop a normal call.
        if (userNoList == null) {
            return;
        }
        userNoList.clear();
        // A missing list from the server becomes an empty list, which leads to the "no user
        // number" error branch.
        userNoList = dataDTO.getUserNoList() != null ? dataDTO.getUserNoList() : new ArrayList<>();
        int listSize = userNoList.size();
        if (listSize > 0) {
            selectedUserNo = userNoList.get(0);
            selectedUserNoText = String.format("%s%s", userNoList.get(0).getUserNo(), userNoList.get(0).getDeptName());
            // With exactly one entry, authorization goes ahead without asking the user. The HUD
            // stays up until the auth callbacks hide it.
            if (userNoList.size() == 1) {
                //直接请求授权
                requestAuth();
            } else {
                //隐藏loadingview 直接展示选择框
                hideLoadingDialog();
                showUserNoPicker();
            }
        } else {
            showAuthUserError("未查询到工号");
        }
    }

    private void showUserNoPicker() {
        // The lookup result can arrive after the user has left the screen. In that case no picker
        // is built for a dying activity.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        com.bigkoo.pickerview.b.a builder = new com.bigkoo.pickerview.b.a(this, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // options1 is the chosen row, which indexes userNoList because that list was
                // handed to the picker.
                selectedUserNoText = userNoList.get(options1).getPickerViewText();
                selectedUserNoValue = userNoList.get(options1).getUserNo();
                selectedUserNo = userNoList.get(options1);
                LogUtils2.logDebug("选中的工号 seletedWorkNum/currentWorkNumAndKs = " + selectedUserNoValue + "/" + selectedUserNoText);
                requestAuth();
            }
        });
        builder.f("");
        builder.c(getResources().getColor(R.color.divider));
        builder.e(Color.BLACK);
        builder.b(16);
        builder.d(2.5f);
        com.bigkoo.pickerview.view.a pvOptions = builder.a();
        pvOptions.A(userNoList);
        pvOptions.u();
    }

    @Override
    public void showAuthResult(AppAuthResultBean bean) {
        // Builds the success reply JSON from the stored account (name, ID card, phone), the chosen
        // user number, the echoed scene values and the token from the auth result.
        HashMap<String, String> data = new HashMap<>();
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        data.put("userName", accountInfoBean.getUserName());
        data.put("idCard", accountInfoBean.getIdCard());
        data.put("userPhone", accountInfoBean.getUserPhone());
        data.put("userNo", selectedUserNo.getUserNo());
        data.put("hospitalNo", sceneParams.get("hospitalNo"));
        data.put("sceneId", sceneParams.get("sceneId"));
        data.put("token", bean.getToken());

        String jsonString = JsonUtils.toJson(data);
        LogUtils2.logDebugWithTag("---------------------jsonString-----", jsonString);

        // Same target as the cancel reply (sourceUrlScheme + "://sqbappscene"), but with code
        // 10000 and this fuller data payload.
        Uri uri = Uri.parse(sceneParams.get("sourceUrlScheme") + "://sqbappscene").buildUpon().
                appendQueryParameter("code", "10000").
                appendQueryParameter("msg", "成功").
                appendQueryParameter("data", jsonString).build();
        LogUtils2.logDebugWithTag("---------------------uri.toString()-----", uri.toString());
        try {
            launchUri(uri);
        } catch (Exception e) {
            Log.i("JumpTargetActivity", "startActivity 失败");
            Toast.makeText(this, "startActivity 失败 ，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
