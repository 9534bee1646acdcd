/*
 * Shows and changes the stored message-reminder flag, which is read and written through
 * AccountKeyHelper. initData, and again onStateRestored, looks up the views, attaches click
 * handlers once and sets the switch from the stored flag. The switch gets no listener here; it
 * only mirrors that flag. The button turns the flag on at once, but turning it off goes through a
 * confirmation dialog. The link opens the system notification settings with request code 1001, and
 * onActivityResult re-reads the flag when that screen returns.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.NotificationSettingsJumper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;

import org.jetbrains.annotations.Nullable;

public class MsgSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by bindListeners so that a second call, from onStateRestored after initData, attaches
     * nothing again.
     */
    private boolean listenersBound = false;

    private AppTitleBar titleBar;
    private Switch msgSwitch;
    private Button msgButton;
    private TextView goSysSettingView;

    /**
     * Reassigns every view field; both initData and onStateRestored call this before
     * bindListeners, which needs titleBar, msgButton and goSysSettingView to be non-null.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.app_title_bar);
        msgSwitch = findViewById(R.id.swMsg);
        msgButton = findViewById(R.id.btnMsg);
        goSysSettingView = findViewById(R.id.tvGoSysSetting);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_tip;
    }

    @Override
    public void initView() {

    }

    private void onBackClicked(View v) {
        finish();
    }

    private void bindListeners() {
        if (listenersBound) return;
        titleBar.getBack().setOnClickListener(this::onBackClicked);
        msgButton.setOnClickListener(this);
        goSysSettingView.setOnClickListener(this);
        listenersBound = true;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The negative button leaves
     * the flag and switch untouched, while the positive one clears the stored flag before
     * unchecking the switch, keeping the two in step.
     */
    private void showCloseMsgDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountKeyHelper.setAccountFlag(false);
                msgSwitch.setChecked(false);
                ToastUtils.show("已关闭消息提醒");
            }
        });
        builder.setTitle("提示");
        builder.setMessage("是否确认关闭消息提醒");
        builder.show();
    }

    @Override
    public void initData() {
        bindViews();
        bindListeners();
        msgSwitch.setChecked(AccountKeyHelper.isAccountFlagSet());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code passed to jumpToSettings in onClick; the null check covers a
        // result arriving before bindViews has run.
        if (requestCode == 1001) {
            if (msgSwitch != null) {
                msgSwitch.setChecked(AccountKeyHelper.isAccountFlagSet());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnMsg) {
            // The switch's current state picks the action: checked means reminders are to be
            // turned off, which needs confirmation, while unchecked turns them on without asking.
            if (msgSwitch.isChecked()) {
                showCloseMsgDialog();
            } else {
                AccountKeyHelper.setAccountFlag(true);
                msgSwitch.setChecked(true);
                ToastUtils.show("已开启消息提醒");
            }
        } else if (v.getId() == R.id.tvGoSysSetting) {
            // The jump runs only when isClickAllowed() returns true.
            if (!ClickUtils.isClickAllowed()) {
                return;
            }
            NotificationSettingsJumper.jumpToSettings(this, 1001);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Repeats initData's steps so the view fields, handlers and switch state are current after a
     * restore.
     */
    @Override
    protected void onStateRestored() {
        bindViews();
        bindListeners();
        msgSwitch.setChecked(AccountKeyHelper.isAccountFlagSet());
    }
}
