/*
 * Failure result screen whose two exits, the title-bar back arrow and the confirm button, both
 * call goBack.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;

/**
 * @desc: SignResultFailAct
 * @desc: 结果状态页 - 失败界面。
 * 展示签署失败结果。
 * @desc: 页面布局：activity_sign_result_fail.xml
 */

public class SignResultFailAct extends BaseActivity implements View.OnClickListener {
    private AppTitleBar titleBar;
    private AppCompatButton confirmButton;

    private void goBack() {
        // Calls finishTopActivities with 2, the same count SignResultSuccAct uses, so both result
        // screens leave the same way.
        HandSignApplication.getInstance().finishTopActivities(2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_result_fail;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        this.titleBar = (AppTitleBar) this.findViewById(R.id.app_title_bar);
        this.titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        this.confirmButton = (AppCompatButton) this.findViewById(R.id.btnConfirm);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener. The id check ignores any other
        // view.
        if (v.getId() != R.id.btnConfirm) {
            return;
        }
        // The back arrow skips this check, so only the button goes through
        // ClickUtils.isClickAllowed().
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        this.goBack();
    }
}
