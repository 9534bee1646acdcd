/*
 * Hosts three record lists (pending, signed and refused) as ViewPager pages tied to a
 * SlidingTabLayout, with a search box above them. It never calls the fragments directly: a return
 * to a tab, a search submission and closing the screen are each announced as MyBean events on the
 * default EventBus. tabLoaded records which tabs have been shown, so only a return to a tab posts
 * its refresh event. The search box moves through showSearchControls on touch and resetSearchState
 * on submit, cancel or keyboard close. keyword and pendingSearch carry the submitted text between
 * those steps.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briralia.handSignTreasure.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord.DocumentPendingFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord.DocumentRefusedFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord.DocumentSignedFragment;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SignRecordActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {

    SlidingTabLayout tabLayout;

    ViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private RecordPagerAdapter pagerAdapter;

    private final String[] tabTitles = {"待签署", "已签署", "已拒签"};
    /**
     * One flag per tab title. Index 0 is set in initData because the first tab is visible from the
     * start.
     */
    private boolean[] tabLoaded = new boolean[tabTitles.length];

    private AppTitleBar titleBar;

    private LinearLayout searchParent;
    private EditText searchEdit;
    private ImageView cleanButton;
    private TextView cancelButton;
    private View searchView;

    private View clickMask;

    /**
     * The tab index last reported by the tab listener. resetSearchState overwrites it with the
     * ViewPager's current item before posting.
     */
    private int curTab;
    private String keyword;

    /**
     * Set when a search or a cancel is submitted, and cleared only after the search event is
     * posted, so each submission posts once.
     */
    private boolean pendingSearch;

    // 键盘状态：-1 初始，1 弹出，2 收起
    private int keyboardState = -1;

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_record;
    }

    @Override
    public void initData() {
        this.tabLoaded[0] = true;

        this.titleBar = (AppTitleBar) this.findViewById(R.id.app_title_bar);
        this.titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.tabLayout = this.findViewById(R.id.tab_signrecord_tablayout);
        this.viewPager = this.findViewById(R.id.tab_signrecord_viewpager);

        this.clickMask = this.findViewById(R.id.viewClick);

        this.initSearchViews();

        // Fragment order follows tabTitles, so list positions 0, 1 and 2 match the tab indexes
        // used in onTabSelect, and each fragment receives that same index. A title matching
        // neither literal gets a DocumentSignedFragment.
        for (String title : this.tabTitles) {
            if ("待签署".equals(title)) {
                this.fragments.add(DocumentPendingFragment.newInstance(title, 0));
            } else if ("已拒签".equals(title)) {
                this.fragments.add(DocumentRefusedFragment.newInstance(title, 2));
            } else {
                this.fragments.add(DocumentSignedFragment.newInstance(title, 1));
            }
        }

        this.pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);

        // Keeps one page on each side of the current one, so from the middle tab all three
        // fragments stay alive.
        this.viewPager.setOffscreenPageLimit(1);
        this.tabLayout.setViewPager(this.viewPager);

        this.tabLayout.setOnTabSelectListener(this);

        this.clickMask.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 首次选中某个标签时只做标记，再次选中时通知对应列表刷新
     */
    @Override
    public void onTabSelect(int pos) {
        this.curTab = pos;
        String TAG = "onTabSelect";
        LogUtils2.logErrorWithTag(TAG,"onTabSelect" + " curpos = " + this.curTab);
        // Traced from the start, with tab 0 already marked: choosing tab 2 only marks it; going
        // back to tab 0 posts the pending refresh; choosing tab 2 again posts the refused refresh.
        if (this.tabLoaded[pos]) {
            if (curTab == 0) {
                EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_doc_pending"));
            } else if (curTab == 1) {
                EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_doc_signed"));
            } else if (curTab == 2) {
                EventBus.getDefault().post(new MyBean("event_flag_refresh_selected_doc_refused"));
            }
        } else {
            this.tabLoaded[pos] = true;
        }
    }

    @Override
    public void onTabReselect(int pos) {
        this.curTab = pos;
        String TAG = "onTabSelect";
        LogUtils2.logErrorWithTag(TAG,"onTabReselect" + " curpos = " + this.curTab);
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish() on every finish() call, including the title-bar back arrow,
        // so listeners outside this screen learn that it closed.
        EventBus.getDefault().post(new MyBean("event_flag_refresh_after_finish_signrecord"));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSearchViews() {
        this.searchEdit = (EditText) this.findViewById(R.id.etSearch);
        this.cleanButton = (ImageView) this.findViewById(R.id.ivCleanSearch);
        this.cancelButton = (TextView) this.findViewById(R.id.tvCancelSearch);
        this.searchView = (View) this.findViewById(R.id.viewSearch);
        this.searchParent = (LinearLayout) this.findViewById(R.id.llSearchParent);

        this.cancelButton.setOnClickListener(this);
        this.cleanButton.setOnClickListener(this);
        this.searchView.setOnClickListener(this);

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button appears only while the box has both text and focus.
                if (TextUtils.isEmpty(editable)) {
                    cleanButton.setVisibility(View.INVISIBLE);
                } else {
                    cleanButton.setVisibility(searchEdit.hasFocus() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        this.searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Focus is turned back on here because resetSearchState turns it off.
                    // Returning false lets the EditText still handle the touch itself.
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    searchEdit.findFocus();
                    showSearchControls();
                }

                return false;
            }
        });

        this.searchParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                searchParent.getWindowVisibleDisplayFrame(rect);
                int screenHeight = searchParent.getRootView().getHeight();
                // The hidden height of the window. With a root of 2000 px and a visible bottom of
                // 1200 px, the result is 800 px, which is over 200 and counts as the keyboard
                // being open.
                int keypadHeight = screenHeight - rect.bottom;
                if (keypadHeight > 200) { // 键盘弹出
                    keyboardState = 1;
                } else if (keyboardState == 1) { // 键盘收起
                    keyboardState = 2;
                    resetSearchState();
                }
            }
        });

        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers an enter key with no explicit action. Returning true consumes
                // the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    keyword = searchEdit.getText().toString();
                    pendingSearch = true;
                    resetSearchState();
                    return true;
                }
                return false;
            }
        });
    }


    private void showSearchControls() {
        cancelButton.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            cleanButton.setVisibility(View.INVISIBLE);
        } else {
            cleanButton.setVisibility(View.VISIBLE);
        }
    }

    private void resetSearchState() {
        this.searchEdit.setFocusable(false);
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.cleanButton.setVisibility(View.INVISIBLE);
        this.searchView.setVisibility(View.INVISIBLE);
        BaseActivity.hideSoftInput(this, searchEdit);

        // The keyword restore and the event run only when ClickUtils.isClickAllowed() returns
        // true. Otherwise pendingSearch stays set, and a later reset, such as the keyboard-closed
        // one, can still post it.
        boolean doResetAction = ClickUtils.isClickAllowed();
        if (doResetAction) {
            this.searchEdit.setText(this.keyword);
            if (this.pendingSearch) {
                // Reads the page actually showing rather than trusting curTab, so the event names
                // the visible list.
                this.curTab = this.viewPager.getCurrentItem();
                // Carries the keyword and the tab index together. After a cancel, the keyword
                // posted is the empty string.
                EventBus.getDefault().post(new MyBean(keyword, curTab, "event_flag_sign_record"));
                this.pendingSearch = false;
            }
        }
    }

    private class RecordPagerAdapter extends FragmentStatePagerAdapter {
        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initData rather than creating new ones. getPageTitle
            // supplies the labels that SlidingTabLayout shows.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCleanSearch:
                // Clearing only empties the box: keyword and pendingSearch are untouched and no
                // event is posted.
                this.searchEdit.setText("");
                break;
            case R.id.tvCancelSearch:
                // Cancel submits an empty keyword through the same path as a keyboard search, so
                // the current tab receives a search event with empty text.
                this.keyword = "";
                this.searchEdit.setText("");
                this.pendingSearch = true;
                resetSearchState();
                break;
            // Taps on viewSearch and on the click mask land here and do nothing.
            default:
                break;
        }
    }
}
