/*
 * Base for the app's fragments: it creates shared loading dialogs, wires the title bar's back
 * button and keeps the fragment subscribed to EventBus while its view exists. Lazy loading hinges
 * on tryLazyLoad, which onViewCreated and setUserVisibleHint both call; subclasses put their first
 * request in onLazyLoad and their repeatable refresh in onDataRefresh. A recreation flag, from the
 * host activity or set through setSystemRecreated, suppresses both lazy loading and
 * onFragmentResume. onDestroyView clears the lazy-load flags, so a rebuilt view loads again.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.briralia.handSignTreasure.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.utils.BackPressUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.Validator;
import com.talreno.akai.handsigntreasure.widget.comdialog.KProHUD;

import i.f.a.b;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements Validator {
    /**
     * Cast from getActivity in onCreate and onViewCreated, so a host that is not a BaseActivity
     * fails there with ClassCastException.
     */
    public BaseActivity activity;
    protected Context appContext;
    protected InputMethodManager inputMethodManager;
    /**
     * Never null after onCreate: missing arguments are replaced with an empty Bundle, so
     * subclasses can read from it without a null check.
     */
    protected Bundle fragmentArgs;
    protected AppTitleBar titleBar;

    protected void initTitleBar(View view) {
        this.titleBar = view.findViewById(R.id.app_title_bar);
    }
    private boolean viewCreated = false;          // onViewCreated 已执行
    private boolean userVisible = false;         // 用户当前可见
    protected boolean dataLoaded = false;        // 是否已加载数据（防重复）
    private boolean systemRecreated = false;     // 系统重建标记
    private boolean hudDismissed = false;        // 记录是否已显示过加载框
    // ==================================== 懒加载核心 ====================================
    private void tryLazyLoad() {
        // Runs from onViewCreated and from setUserVisibleHint(true), so whichever arrives last
        // triggers the load. For example, if the hint comes first, viewCreated is still false and
        // nothing happens; onViewCreated then sets it and the second call loads.
        Log.e("LazyLoad", getClass().getSimpleName()
                + " | 视图已创建:" + viewCreated
                + " | 对用户可见:" + userVisible
                + " | 已加载:" + dataLoaded
                + " | 系统重建:" + isRecreating());

        // 1. 系统重建：绝对不加载
        if (isRecreating()) {
            Log.e("LazyLoad", getClass().getSimpleName() + " >>> 系统重建，跳过业务&网络请求");
            return;
        }

        // 2. 条件：视图创建 + 用户可见 + 数据未加载
        if (viewCreated && userVisible && !dataLoaded) {
            Log.e("LazyLoad", getClass().getSimpleName() + " >>> 真正开始加载数据！");
            onLazyLoad();
            // Set only after onLazyLoad returns, so later visibility changes on the same view do
            // not request again.
            dataLoaded = true;
        }
    }
        /**
         * 判断是否系统重建
         */
        public boolean isRecreating() {
            // True if the host activity reports recreation or the flag was set by hand.
            return (activity != null && activity.isRecreated()) || systemRecreated;
        }
    // ==================================== 懒加载核心代码结束 ====================================


        // 子类重写：懒加载数据请求
        protected void onLazyLoad() {
        }
        // 子类重写：刷新数据
        protected void onDataRefresh() {
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            new b(getActivity());
            this.activity = (BaseActivity) getActivity();
            // The isRegistered check matters because onViewCreated registers too, and EventBus
            // rejects a second registration of the same subscriber.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }

            this.fragmentArgs = getArguments();
            if (fragmentArgs == null) {
                fragmentArgs = new Bundle();
            }

            Log.e("TAG", "onCreate: 当前打开的页面是-------" + this.getClass().getName());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils2.logDebug("fragment:注销eventbus");
            // Registered in onCreate and again in onViewCreated, released here, so events stop
            // once the view is gone even while the fragment lives on.
            EventBus.getDefault().unregister(this);
            // hideProgress skips dismissal when the activity is finishing or destroyed, so both
            // dialogs are also dismissed directly here without those checks.
            hideProgress();
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
            // Clearing these makes the next onViewCreated and visible hint pass through
            // tryLazyLoad and call onLazyLoad again.
            viewCreated = false;
            userVisible = false;
            dataLoaded = false;
        }


        private void popBackStackSafely() {
            try {
                // Returns without popping when the fragment is leaving or has no manager.
                if (isDetached() || isRemoving() || getFragmentManager() == null) return;
                // If the fragment is not resumed the back action is dropped; any exception from
                // the immediate pop is only logged.
                if (isResumed()) {
                    getFragmentManager().popBackStackImmediate();
                }
            } catch (Exception e) {
                LogUtils2.logDebug(e.getMessage() + "");
            }
        }

        protected void setupBackButton() {
            if (titleBar != null) {
                titleBar.getBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        }

        protected void hideKeyboard() {
            if (getActivity().getWindow().getAttributes().softInputMode !=
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                // inputMethodManager is assigned in onViewCreated, so before the view exists this
                // does nothing.
                if (getActivity().getCurrentFocus() != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 2);
                }
            }
        }

        public void goBack() {
            hideKeyboard();
            popBackStackSafely();
        }

        @Override
        public boolean check() {
            // Back-press handling is delegated to BackPressUtils with this fragment.
            return BackPressUtils.handleBackPress(this);
        }

        protected void onFragmentResume() {

        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Assumes the fragment is attached, since getActivity is dereferenced directly.
            appContext = getActivity().getApplicationContext();

            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            this.activity = (BaseActivity) getActivity();
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            // A clickable root consumes touches, so they do not fall through to views of fragments
            // stacked underneath.
            view.setClickable(true);
            initTitleBar(view);
            // Both dialogs are built with an empty message, which gives the spinner styles.
            initProgressHud("");
            initHud("");
            setupBackButton();
            viewCreated = true;
            tryLazyLoad();
            // Unlike onLazyLoad, this runs on every view creation regardless of visibility or the
            // recreation flag.
            onDataRefresh();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void refresh(MyBean myBean) {
            onDataRefresh();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            this.userVisible = isVisibleToUser;
            // Only a true hint tries to load; a false hint just records invisibility.
            if (isVisibleToUser) {
                tryLazyLoad();
            }
        }
        @Override
        public void onResume() {
            super.onResume();
            // During recreation the subclass hook is skipped, though the framework's onResume
            // still runs.
            if (isRecreating()) return;
            onFragmentResume();
        }

        private void initHud(String msg) {
            // A non-empty message builds nothing and leaves hud as it was, null on the first call.
            if (TextUtils.isEmpty(msg)) {
                KProHUD newHud = KProHUD.create(getActivity());
                newHud.setStyle(KProHUD.ProgressStyle.SPIN_INDETERMINATE);
                newHud.setCancelable(false);
                // Zero dim leaves the screen behind the spinner undarkened.
                newHud.setDimAmount(0.0F);
                hud = newHud;
            }

        }

        public void showHud() {
            // Same guard as the other dialog methods: the fragment is added and the activity is
            // neither destroyed nor finishing.
            if (isAdded() && activity != null) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    if (hud != null && !hud.isShowing()) {
                        hud.show();
                        // Set only when a dialog is actually shown and never cleared in this
                        // class, so it records that a loading dialog appeared at least once.
                        hudDismissed = true;
                    }
                }
            }
        }

        public void hideHud() {
            if (isAdded() && activity != null) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }

                }
            }
        }

        /**
         * KProgressHUD 实例
         */
        public KProgressHUD progressHud;
        /**
         * Spinner dialog created in initHud and driven by showHud and hideHud.
         */
        private KProHUD hud;

        public boolean isHudDismissed() {
            return hudDismissed;
        }

        protected void initProgressHud(String msg) {
            // A non-empty message gives an annular determinate dialog; an empty one gives a plain
            // spinner.
            if (!TextUtils.isEmpty(msg)) {
                KProgressHUD newHud = KProgressHUD.create(getActivity());
                newHud.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE);
                newHud.m(msg);
                newHud.n(100);
                progressHud = newHud;
            } else {
                KProgressHUD newHud = KProgressHUD.create(getActivity());
                newHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                progressHud = newHud;
            }
        }

        public void showToast(String msg) {
            // Shows the text through the activity's login-conflict dialog, under the same
            // attachment and activity-state guard.
            if (isAdded() && activity != null) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.showLoginConflictDialog(msg);
                }
            }
        }

        public void showProgress() {
            if (isAdded() && activity != null) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    // The isShowing check keeps repeated calls from stacking show calls.
                    if (progressHud != null && !progressHud.isShowing()) {
                        progressHud.show();
                        hudDismissed = true;
                    }
                }
            }
        }

        public void hideProgress() {
            if (isAdded() && activity != null) {
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }
            }
        }

        /**
         * Lets a caller force isRecreating to true, independent of the activity's state.
         */
        public void setSystemRecreated(boolean systemRecreated) {
            this.systemRecreated = systemRecreated;
        }



}
