/*
 * Login screen with two swipeable tabs, one for each entry in titles: password login and
 * verification-code login. initData builds one fragment per title, in title order. It hands them
 * to a FragmentStatePagerAdapter that reads the same list and array, then binds the
 * SlidingTabLayout to the ViewPager so tabs and pages stay in step.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briralia.handSignTreasure.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.a.b;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.login.AccountLoginFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.login.PhoneLoginFragment;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.StatusBarUtils;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements b {
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    private LoginPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The order here sets page order and tab labels. The adapter's getPageTitle reads this array
     * by page position.
     */
    private final String[] titles = {"密码登录", "验证码登录"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        tabLayout = findViewById(R.id.tab_login_tablayout);
        viewPager = findViewById(R.id.tab_login_viewpager);

        StatusBarUtils.initStatusBar(this);
        // Only the exact password-login title gets AccountLoginFragment at index 0. Every other
        // title gets PhoneLoginFragment at index 1.
        for (String s : titles) {
            if ("密码登录".equals(s)) {
                fragments.add(AccountLoginFragment.newInstance(s, 0));
            } else {
                fragments.add(PhoneLoginFragment.newInstance(s, 1));
            }
        }
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setViewPager(viewPager);
        // This activity receives the tab callbacks, and X1 and p only log the position.
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void X1(int position) {
        LogUtils2.logDebug("loginfrag onTabSelect position -->" +position);
    }

    @Override
    public void p(int position) {
        LogUtils2.logDebug("loginfrag onTabReselect position -->" +position);
    }


    /**
     * Serves the prebuilt fragment instances instead of creating new ones. getCount follows
     * fragments.size(), which must match the length of titles.
     */
    private class LoginPagerAdapter extends FragmentStatePagerAdapter {

        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
