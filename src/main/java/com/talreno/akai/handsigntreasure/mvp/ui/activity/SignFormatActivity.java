/*
 * Shows two checkbox switches for PKCS1 and PKCS7 signature format and keeps them mutually
 * exclusive. Checking or unchecking one sets the other to the opposite state, swaps both
 * background icons and shows a toast. The choice is not saved by this code. onCreate must set the
 * layout before initViews looks up the views.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.briralia.handSignTreasure.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;

public class SignFormatActivity extends Activity {
    private AppTitleBar titleBar;
    CheckBox pkcs1Checkbox;
    CheckBox pkcs7Checkbox;


    /**
     * Needs setContentView to have run; otherwise findViewById finds nothing.
     */
    public void initViews() {
        titleBar = findViewById(R.id.app_title_bar);
        pkcs1Checkbox = findViewById(R.id.switch_1cb);
        pkcs7Checkbox = findViewById(R.id.switch_7_cb);


        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // CompoundButton notifies only on a real state change, so the listeners trigger each
        // other. For example, checking PKCS1 while PKCS7 is on unchecks PKCS7 and runs the PKCS7
        // listener's unchecked branch. Its setChecked calls change nothing further, and it shows
        // its own toast.
        pkcs1Checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 处理选中状态
                    pkcs7Checkbox.setChecked(false);
                    pkcs1Checkbox.setChecked(true);
                    pkcs7Checkbox.setBackgroundResource(R.mipmap.icon_switch_close);
                    pkcs1Checkbox.setBackgroundResource(R.mipmap.icon_switch_open);
                    Toast.makeText(SignFormatActivity.this, "PKCS1格式签名开启", Toast.LENGTH_SHORT).show();
                } else {
                    // 处理未选中状态
                    pkcs7Checkbox.setChecked(true);
                    pkcs1Checkbox.setChecked(false);
                    pkcs7Checkbox.setBackgroundResource(R.mipmap.icon_switch_open);
                    pkcs1Checkbox.setBackgroundResource(R.mipmap.icon_switch_close);
                    Toast.makeText(SignFormatActivity.this, "PKCS1格式签名关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Mirror of the PKCS1 listener; the checked box always gets the open icon and the other
        // box the close icon.
        pkcs7Checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 处理选中状态
                    pkcs1Checkbox.setChecked(false);
                    pkcs7Checkbox.setChecked(true);
                    pkcs1Checkbox.setBackgroundResource(R.mipmap.icon_switch_close);
                    pkcs7Checkbox.setBackgroundResource(R.mipmap.icon_switch_open);
                    Toast.makeText(SignFormatActivity.this, "PKCS7格式签名开启", Toast.LENGTH_SHORT).show();
                } else {
                    // 处理未选中状态
                    pkcs1Checkbox.setChecked(true);
                    pkcs7Checkbox.setChecked(false);
                    pkcs1Checkbox.setBackgroundResource(R.mipmap.icon_switch_open);
                    pkcs7Checkbox.setBackgroundResource(R.mipmap.icon_switch_close);
                    Toast.makeText(SignFormatActivity.this, "PKCS7格式签名关闭", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_format_set);
        // The HUD is built with a spin style and two further settings, but it is not shown in this
        // class.
        KProgressHUD progressHUD = KProgressHUD.create(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .k(false)
                .l(0.0f)
        ;

        // Runs after setContentView, so the view lookups succeed.
        initViews();
    }
}
