/*
 * Shows the temporary identity check code passed in the launching Intent's "checkCode" extra, and
 * closes on the title bar's back button. initView uses checkCodeView, which is only assigned in
 * initData, so initData must run first.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;

// 临时认证
public class TemporaryAuthActivity extends BaseActivity {

    private AppTitleBar titleBar;
    private TextView checkCodeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_temporary_auth;
    }

    @Override
    public void initView() {
        // If the extra is absent, the string is null and String.format prints "null" after the
        // label.
        String checkCode = getIntent().getStringExtra("checkCode");
        checkCodeView.setText(String.format("临时身份认证码：%s", checkCode));
    }

    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemporaryAuthActivity.this.finish();
            }
        });

        checkCodeView = findViewById(R.id.tvCheckCode);
    }
}
