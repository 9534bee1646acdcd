/*
 * Lets a user who arrived from another app pick one of their work numbers, then passes the choice
 * on to JumpAuthConfirmActivity or sends a cancel result back to the caller through its URL
 * scheme. initView reads the "params" map from the intent and starts a login with the stored
 * account's hospital id and login name. onLoginSuccess then fills the list, or shows an empty
 * view, so workNoAdapter and recyclerView from initData must exist by the time it runs. Tapping a
 * row makes it the only selection and stores it in selectedWorkNo. Confirm forwards params and
 * that selection; cancel, the title back arrow and the system back key all call
 * returnCancelResult.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talreno.akai.handsigntreasure.adapter.WorkNoAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JumpAuthChooseWorkNoActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private AppTitleBar titleBar;
    private Button btnConfirm;
    private Button btnCancel;
    private RecyclerView recyclerView;
    private WorkNoAdapter workNoAdapter;
    /**
     * selectWorkNo clears flags on this field's list, so it has to be the list the adapter shows;
     * onLoginSuccess reassigns it before handing it to the adapter.
     */
    private List<UserNoBean> workNoList = new ArrayList<>();
    private LoginPresenter loginPresenter;
    /**
     * String map from the launching intent, null until parseIntent runs; "sceneId" and
     * "sourceUrlScheme" are read here, and the whole map is forwarded unchanged to the confirm
     * screen.
     */
    HashMap<String, String> params;
    /**
     * Stays null until a row is tapped; while it is null, confirm shows a toast and does not leave
     * the screen.
     */
    private UserNoBean selectedWorkNo;

    private void returnCancelResult() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sceneId", params.get("sceneId"));
        String jsonString = JsonUtils.toJson(map);
        LogUtils2.logErrorWithTag("---------------------jsonString-----", jsonString);
        Uri uri = Uri.parse(params.get("sourceUrlScheme") + "://sqbappscene").buildUpon()
                .appendQueryParameter("code", "10001")
                .appendQueryParameter("msg", "取消授权")
                .appendQueryParameter("data", jsonString).build();
        LogUtils2.logErrorWithTag("---------------------uri.toString()-----", uri.toString());
        // If no app handles the scheme, startActivity throws before finish runs, so this screen
        // stays open and shows a toast.
        try {
            startScheme(uri);
        } catch (Exception e) {
            Log.i("JumpAuthChooseWorkNumActivity", "startActivity 失败");
            Toast.makeText(JumpAuthChooseWorkNoActivity.this, "startActivity 失败 ，请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects extras with a serialized HashMap under "params"; an intent without extras makes
     * getSerializable fail with a NullPointerException.
     */
    private void parseIntent(Intent intent) {
        Bundle data = intent.getExtras();
        params = (HashMap<String, String>) data.getSerializable("params");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutmanager);
        workNoAdapter = new WorkNoAdapter(this, workNoList);
        recyclerView.setAdapter(workNoAdapter);
        workNoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ClickUtils.isNotFastClick()) {
                    LogUtils2.logError("itemonclick:" + position);
                    // The item is read from the adapter's own data, so the position always matches
                    // the row the user sees.
                    UserNoBean listItem = (UserNoBean) adapter.getData().get(position);
                    selectWorkNo(position, listItem);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectWorkNo(int position, UserNoBean workNo) {
        if (!workNo.isSelected()) {
            for (int i = 0; i < workNoList.size(); i++) {
                if (i != position) {
                    workNoList.get(i).setSelected(false);
                }
            }
            workNo.setSelected(true);
            selectedWorkNo = workNo;
            // A full refresh is used because two rows can change at once: the old selection and
            // the new one.
            workNoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * NEW_TASK launches the caller's app from this activity; finish is reached only if
     * startActivity returns without throwing.
     */
    private void startScheme(Uri uri) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(mIntent);
        finish();
    }

    /**
     * Uses account info saved earlier in PreferenceHelper. The progress indicator started here is
     * hidden in onLoginSuccess, onLoginFailed or onMessage.
     */
    private void requestLogin() {
        showProgress();
        AccountInfoBean accountInfoBean = PreferenceHelper.getInstance().getAccountInfo();
        loginPresenter.login(accountInfoBean.getHospitalId(), accountInfoBean.getLoginName());
    }

    public void showProgress() {
        showKProHud();
    }

    public void hideProgress() {
        hideKProHud();
    }

    /**
     * Does nothing; each of the other login callbacks hides the progress indicator itself.
     */
    @Override
    public void onLoginFinished() {

    }

    @Override
    public void onMessage(String msg) {
        hideProgress();
        showLoginConflictDialog(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jump_auth_choose_work_no;
    }

    /**
     * params must be parsed here, because every cancel path and the confirm button read it.
     */
    @Override
    public void initView() {
        Log.i("app", "initData");
        parseIntent(getIntent());
        loginPresenter = new LoginPresenter(this);
        requestLogin();
    }

    @Override
    public void initData() {
        titleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnCancelResult();
            }
        });
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        initRecyclerView();
    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        AccountInfoBean accountInfoBean = loginBean.getData();
        // A null account, a null list and an empty list all fall through to the empty view.
        if (accountInfoBean != null && accountInfoBean.getUserNoList() != null && accountInfoBean.getUserNoList().size() > 0) {
            workNoList = accountInfoBean.getUserNoList();
            workNoAdapter.S(workNoList);
        } else {
            workNoAdapter.setEmptyView(R.layout.layout_no_data, recyclerView);
        }
        hideProgress();
    }

    @Override
    public void onLoginFailed(String message) {
        hideProgress();
        ToastUtils.show(message);
    }

    /**
     * super is never called, so back always tries to send the cancel result; the screen closes
     * only if the caller's scheme launches.
     */
    @Override
    public void onBackPressed() {
        returnCancelResult();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (ClickUtils.isNotFastClick()) {
                    returnCancelResult();
                }
                break;
            case R.id.btn_confirm:
                if (ClickUtils.isNotFastClick()) {
                    if (selectedWorkNo == null) {
                        ToastUtils.show("请先选择工号");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // These keys must match JumpAuthConfirmActivity.parseIntent. Passing false for
                    // "singleWorkNo" makes that screen finish on title back instead of sending a
                    // cancel result.
                    bundle.putSerializable("params", params);
                    bundle.putSerializable("selectedWorkNumBean", selectedWorkNo);
                    bundle.putBoolean("singleWorkNo", false);
                    startPageClearTop(JumpAuthConfirmActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reloads params from the new intent, so later results use the new caller's scheme and
     * sceneId. The list and the current selection are kept.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("app", "onNewIntent");
        setIntent(intent);
        parseIntent(getIntent());
    }
}
