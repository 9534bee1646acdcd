/*
 * Shows a guide banner built from three copies of the same background image, then sends the user
 * on to the login screen or the main screen. initData finds the banner and the enter button and
 * registers one callback for both the enter and skip ids. initView sets up the banner pages and
 * hides the enter button, and onResume sets the banner background to white.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity.welcome;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.c;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

//引导页
public class GuideActivity extends BaseActivity {

    private BGABanner banner;
    Button enterButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        c config = new c(1440, 2560, 480.0F, 800.0F);
        banner.u(config, ImageView.ScaleType.FIT_XY, R.mipmap.icon_bg, R.mipmap.icon_bg, R.mipmap.icon_bg);
        // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
        enterButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        banner = (BGABanner) findViewById(R.id.banner_guide_background);
        enterButton = (Button) findViewById(R.id.enter);
        banner.x(R.id.enter, R.id.skip, new BGABanner.e() {
            @SuppressLint("NewApi")
            @Override
            public void a() {
                // The first-in flag is cleared before either route is taken.
                PreferenceHelper.getInstance().setFirstIn(false);
                // 未登录进入登录页，已登录直接进入主页
                if (TextUtils.isEmpty(PreferenceHelper.getInstance().getUserId())) {
                    startPage(LoginThirdActivity.class, null);
                    finish();
                } else {
                    startPageClearTop(MainActivity.class, null);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.setBackgroundResource(android.R.color.white);
    }
}
