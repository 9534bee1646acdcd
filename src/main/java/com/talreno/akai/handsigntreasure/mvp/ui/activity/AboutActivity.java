/*
 * Shows the about screen: the version name, a protocol line with two tappable links, and a bottom
 * text. Each link opens DealActivityTwo with its target address in the "msgUrl" extra. initData
 * looks up every view and then calls initProtocolText, which needs protocolText and bottomText to
 * be assigned already. The title bar's back arrow finishes the activity.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;

/**
 * 个人中心-关于我们页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private AppTitleBar titleBar;
    private TextView versionText;
    private TextView protocolText;
    private TextView bottomText;
    private TextView companyOfficeText;
    private TextView businessPhoneText;

    //初始化隐私协议
    private void initProtocolText() {
        // The builder holds exactly the characters of content, so the span offsets below index
        // straight into that string.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String content = "《隐私政策》、《用户服务协议》";
        builder.append(content);
        // Offsets 0 to 6 cover 《隐私政策》 (characters 0 through 5), and the 、 at index 6 stays plain.
        // The second span runs from 7 to 15 and covers 《用户服务协议》 up to the end of the 15-character
        // string, so any change to the text means recomputing both ranges.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            // Applied after the superclass sets its default link style, so the blue from
            // R.color.textColorBlue and the missing underline win over the defaults.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        }, 0, 6, 0);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.userAgreementUrl);
                startPage(DealActivityTwo.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        }, 7, 15, 0);
        protocolText.setText(content);
        // LinkMovementMethod is what routes taps on the text to each ClickableSpan's onClick;
        // without it the spans are only drawn. The spannable set on the next line replaces the
        // plain text set just above.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation only happens when ClickUtils.isClickAllowed() returns true. The sign-off
                // buttons in AddRemarkAct use the same gate.
                if (ClickUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("msgUrl", "https://beian.miit.gov.cn/");
                    startPage(DealActivityTwo.class, bundle);
                }
            }
        });
    }


    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Views are looked up here rather than in initView, which is empty, so all setup for this
        // screen happens in this method.
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        versionText = findViewById(R.id.tvVerName);
        protocolText = findViewById(R.id.tvProtocol);
        RelativeLayout beianLayout = findViewById(R.id.rlBeian);
        bottomText = findViewById(R.id.tvBottom);
        companyOfficeText = findViewById(R.id.tvCompanyOfficeNumber);
        businessPhoneText = findViewById(R.id.tvBusinessPhone);
        companyOfficeText.setOnClickListener(this);
        businessPhoneText.setOnClickListener(this);
        // The version name is read through the application context and inserted in place of %s in
        // "Version %s".
        String version = AccountUtils.getVersionName(HandSignApplication.getInstance().getApplicationContext());
        versionText.setText(String.format("Version %s", version));
        // Must run after the lookups above because it dereferences protocolText and bottomText.
        initProtocolText();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_about;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCompanyOfficeNumber:
                break;
            case R.id.tvBusinessPhone:
                break;
            default:
                break;
        }
    }
}
