/*
 * Hosts two authorization list pages in a ViewPager driven by a SlidingTabLayout and tells the
 * selected page to reload through EventBus. Tab selection, page swipes and the host becoming
 * visible all set currentPosition and then call checkAndRefresh. That method posts a refresh event
 * only while the host is visible, not being recreated, and at least one second after the last
 * post. sendRefreshEvent then picks the event by position and only posts if that page's fragment
 * exists in the child FragmentManager. currentPosition is saved under "curPos" and restored in
 * onCreate, and bindListeners applies it to the pager.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briralia.handSignTreasure.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.authmanagement.AuthorizationIssuedFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.authmanagement.AuthorizationReceivedFragment;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AuthHomeFragment extends BaseFragment implements View.OnClickListener, OnTabSelectListener {

    private View topView;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Order matches the fragments list built in initTitleBar: index 0 is the received page and
     * index 1 the issued page. getPageTitle indexes this array, so the list must never hold more
     * than two pages.
     */
    private final String[] tabTitles = {"收到的授权", "发出的授权"};
    private AuthPagerAdapter pagerAdapter;
    /**
     * 0 or 1; decides which refresh event sendRefreshEvent posts.
     */
    private int currentPosition;
    /**
     * Set from setUserVisibleHint; while false, no refresh events are posted.
     */
    private boolean parentVisible = false;
    private long lastCheckTime = 0;
    private long lastTabSelectTime = 0;

    /**
     * The throttle advances only when an event is posted. With lastCheckTime 10000, a call at now
     * 10600 is skipped (600 < 1000), and a call at 11000 posts and sets lastCheckTime to 11000.
     * Page swipes and tab clicks both arrive here, so calls from both within one second produce a
     * single event.
     */
    private void checkAndRefresh() {
        if (isRecreating()) {
            LogUtils2.logErrorWithTag("AuthHomeFragment", "checkAndRefresh：系统重建跳过自动刷新");
            return;
        }
        if (!parentVisible) {
            LogUtils2.logErrorWithTag("AuthHomeFragment", "checkAndRefresh：父 Fragment 不可见，跳过子 Fragment 刷新");
            return;
        }
        long now = System.currentTimeMillis();
        // reset the throttle if the clock went backwards
        if (lastCheckTime - now >= 1000) lastCheckTime = 0;
        if (isAdded() && !isDetached() && (now - lastCheckTime) >= 1000) {
            sendRefreshEvent();
            lastCheckTime = now;
        }
    }

    /**
     * Calls less than 500 ms after the last accepted one still record the position, so a later
     * refresh targets the newest tab, but they do not refresh now.
     */
    @Override
    public void onTabSelect(int position) {
        long now = System.currentTimeMillis();
        // debounce repeated tab selections
        if (now - lastTabSelectTime < 500) {
            LogUtils2.logErrorWithTag("AuthHomeFragment", "防抖：忽略重复onTabSelect position=" + position);
            currentPosition = position;
            return;
        }
        lastTabSelectTime = now;
        currentPosition = position;
        LogUtils2.logErrorWithTag("AuthHomeFragment", "onTabSelect curPos 更新为=" + currentPosition);
        // Hidden case: the stored position is used when setUserVisibleHint(true) later calls
        // checkAndRefresh.
        if (!parentVisible) {
            LogUtils2.logErrorWithTag("AuthHomeFragment", "onTabSelect：父 Fragment 不可见，仅更新 curPos=" + currentPosition);
            return;
        }
        checkAndRefresh();
    }

    /**
     * Serves pages from the fragments list and titles from tabTitles by the same index.
     */
    private class AuthPagerAdapter extends FragmentPagerAdapter {
        public AuthPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);
        topView = view.findViewById(R.id.view_top);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_auth_management);
        viewPager = (ViewPager) view.findViewById(R.id.vp_auth_management);
        // Clearing first keeps the list at two entries if the view is built again.
        fragments.clear();
        fragments.add(AuthorizationReceivedFragment.newInstance(tabTitles[0], 0));
        fragments.add(AuthorizationIssuedFragment.newInstance(tabTitles[1], 1));
        // The child manager is the one hasFragment searches. With this behavior, only the current
        // page is resumed.
        pagerAdapter = new AuthPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both page fragments alive.
        viewPager.setOffscreenPageLimit(1);
        // The pager does not restore its own page. The position comes from currentPosition, which
        // is restored in onCreate.
        viewPager.setSaveEnabled(false);
        tabLayout.setViewPager(viewPager);
        bindListeners();
    }

    /**
     * setCurrentItem runs before the page-change listener is added, so restoring the saved page
     * does not trigger checkAndRefresh through that listener.
     */
    private void bindListeners() {
        tabLayout.setOnTabSelectListener(this);
        topView.setOnClickListener(this);
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                checkAndRefresh();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Posts only when the current position matches a page that exists: position 0 needs the
     * received page and position 1 the issued page. Otherwise nothing is sent.
     */
    private void sendRefreshEvent() {
        FragmentManager fm = getChildFragmentManager();
        if (hasFragment(fm, AuthorizationReceivedFragment.class) && currentPosition == 0) {
            EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_auth_received"));
        } else if (hasFragment(fm, AuthorizationIssuedFragment.class) && currentPosition == 1) {
            EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_auth_issued"));
        }
    }

    /**
     * Matches the exact runtime class with equals, so subclasses do not count. A null manager or
     * list gives false.
     */
    public boolean hasFragment(FragmentManager fragmentManager, Class<?> cls) {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fg : fragments) {
                    if (fg != null && fg.getClass().equals(cls)) return true;
                }
            }
        }
        if (fragmentManager != null) {
            List<Fragment> fragments2 = fragmentManager.getFragments();
            if (fragments2 != null) {
                for (Fragment fg : fragments2) {
                    if (fg != null && fg.getClass().equals(cls)) return true;
                }
            }
        }
        return false;
    }

    /**
     * A missing "curPos" leaves the position at 0. A fragment already marked visible by its hint
     * counts as visible from creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("curPos", 0);
            LogUtils2.logErrorWithTag("AuthHomeFragment", "onCreate 恢复curPos=" + currentPosition);
        }
        if (getUserVisibleHint()) parentVisible = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the base class's recreated state once the fragment is resumed.
        setSystemRecreated(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads.
        outState.putInt("curPos", currentPosition);
        LogUtils2.logErrorWithTag("AuthHomeFragment", "onSaveInstanceState 保存curPos=" + currentPosition);
    }

    /**
     * Reselecting a tab only records the position and does not refresh.
     */
    @Override
    public void onTabReselect(int position) {
        currentPosition = position;
    }

    /**
     * For the search event, pos -1 shows the top view and any other value hides it. The
     * authorize-info event is only logged.
     */
    @Override
    public void refresh(MyBean bean) {
        if ("event_refresh_authorize_info".equals(bean.getContent())) {
            LogUtils2.logError("AUTHHOMEFRAGMTNT tab 选中授权 curPos = " + currentPosition);
        } else if ("event_flag_auth_search".equals(bean.getContent())) {
            topView.setVisibility(bean.getPos() == -1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Becoming visible triggers a throttled refresh of the current tab. Becoming hidden only
     * blocks later refreshes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils2.logError("授权首页 setUserVisibleHint  " + isVisibleToUser);
        parentVisible = isVisibleToUser;
        if (isVisibleToUser) checkAndRefresh();
    }

    @Override
    public void onClick(View view) {
    }
}
