/*
 * Hosts two authorization-list tabs inside a ViewPager bound to a SlidingTabLayout: the received
 * list at position 0 and the issued list at position 1. initTitleBar finds the views, builds both
 * page fragments in the order of titles, attaches the adapter and then wires the listeners. Tab
 * selection and the refresh callback share selectedPosition. Each turns it into an EventBus event
 * that names only the page now shown. A separate search event shows or hides the top view.
 */
package com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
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

import org.greenrobot.eventbus.EventBus;

public class MedAuthHomeFragment extends BaseFragment implements View.OnClickListener, OnTabSelectListener {

    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    private View topView;
    /**
     * Its order must match titles, because the adapter returns fragments.get(position) and
     * titles[position] for the same index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The first label is also compared by string in initTitleBar to pick the received page, so if
     * it changes here but not there, both tabs would build issued pages.
     */
    private final String[] titles = {"收到的授权", "发出的授权"};
    private AuthPagerAdapter pagerAdapter;
    /**
     * Starts at 0, matching the ViewPager's first page, until a tab is selected or reselected.
     */
    private int selectedPosition;

    /**
     * Must run after initTitleBar has assigned tabLayout and topView, since both listeners are set
     * on those fields.
     */
    private void initListeners() {
        tabLayout.setOnTabSelectListener(this);
        topView.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(View view) {
        super.initTitleBar(view);

        topView = view.findViewById(R.id.view_top);
        tabLayout = view.findViewById(R.id.stl_auth_management);
        viewPager = view.findViewById(R.id.vp_auth_management);

        for (String title : titles) {
            if ("收到的授权".equals(title)) {
                // The second argument equals the tab index: 0 here, and 1 for the issued page
                // below.
                fragments.add(AuthorizationReceivedFragment.newInstance(title, 0));
            } else {
                fragments.add(AuthorizationIssuedFragment.newInstance(title, 1));
            }
        }

        // Pages are registered with this fragment's child fragment manager, which is also the
        // manager refresh() searches through isFragmentAdded.
        pagerAdapter = new AuthPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager treats a limit below 1 as 1, so the neighbouring page is still created and
        // kept.
        viewPager.setOffscreenPageLimit(0);
        // setViewPager reads its tab labels and count from the adapter, so the adapter is set on
        // the line before.
        tabLayout.setViewPager(viewPager);

        initListeners();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTabSelect(int position) {
        selectedPosition = position;
        LogUtils2.logErrorWithTag("onTabSelect", "AuthManagement onTabSelect curpos = " + selectedPosition);

        // Any position other than 0 counts as the issued page; for example, position 1 posts the
        // issued refresh flag.
        if (selectedPosition == 0) {
            EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_auth_received"));
        } else {
            EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_auth_issued"));
        }
    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting only records the index and, unlike onTabSelect, posts no refresh event.
        selectedPosition = position;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Linear scan of the manager's current fragments. Null entries are skipped, and the match is
     * on the exact runtime class, so a subclass of clz does not count. An empty manager gives
     * false.
     */
    public boolean isFragmentAdded(FragmentManager fm, Class<?> clz) {
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != null && fragment.getClass().equals(clz)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refresh(MyBean myBean) {
        if ("event_refresh_authorize_info".equals(myBean.getContent())) {
            LogUtils2.logError("tab 选中授权 curPos = " + selectedPosition);

            FragmentManager fm = getChildFragmentManager();
            // The event is forwarded only when the page for the selected tab is attached; for
            // example, with selectedPosition 1 and only the received page attached, nothing is
            // posted.
            if (isFragmentAdded(fm, AuthorizationReceivedFragment.class) && selectedPosition == 0) {
                EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_auth_received"));
            } else if (isFragmentAdded(fm, AuthorizationIssuedFragment.class) && selectedPosition == 1) {
                EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_auth_issued"));
            }
        } else if ("event_flag_auth_search".equals(myBean.getContent())) {
            // A pos of -1 shows the top view; any other pos hides it and frees its layout space.
            topView.setVisibility(myBean.getPos() == -1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_home_med, container, false);
    }

    /**
     * Non-static inner class, so it can read the outer fragments list and titles array; getItem
     * returns the pre-built instance for the index instead of creating a new one.
     */
    private class AuthPagerAdapter extends FragmentStatePagerAdapter {

        public AuthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // This is 2 after initTitleBar and 0 before it.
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

    @Override
    public void onResume() {
        super.onResume();
    }

}
