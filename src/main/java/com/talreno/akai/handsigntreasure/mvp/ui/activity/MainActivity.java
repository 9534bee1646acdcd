/*
 * Runs the app's main screen: a bottom navigation bar hosting two tabs (home, mine) or three
 * (home, authorize, mine), chosen by AccountKeyHelper.getOaFlag. On a fresh start it builds the
 * tabs and checks for an update once per instance. It starts the push SDK after a short delay and
 * then asks for notification permission, and it reads launch extras: push parameters are cached
 * and acknowledged, while scheme parameters are handed to the home fragment as a fragment result.
 * After a system recreation, onCreate rebuilds the fragment list from the FragmentManager,
 * reattaches the tab click listener and reselects the saved tab. The fragments list, selectedTab
 * and restoredFromRecreate are shared across these paths, and every tab switch adjusts the status
 * bar and posts an EventBus refresh event.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseLongArray;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.briralia.handSignTreasure.R;
import com.blankj.utilcode.util.AppUtils;
import com.igexin.sdk.PushManager;
import com.next.easynavigation.view.EasyNavigationBar;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.config.UrlConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.EventViewPager;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.SharedSchemeViewModel;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.AuthHomeFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.HomeFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.MineFragment;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.PendingPayloadHolder;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarUtils;
import com.talreno.akai.handsigntreasure.utils.BadgeHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.UpdateHttpManager;
import com.talreno.akai.handsigntreasure.utils.ProgressDialogUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.vector.update_app.d;
import com.vector.update_app.e;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 首页
 */

public class MainActivity extends BaseActivity {

    /**
     * Used only to delay initPush; onDestroy clears its queue, so a push start still pending when
     * the activity dies is dropped.
     */
    private final WeakHandler uiHandler = new WeakHandler(this);
    /**
     * Index 0 is always the home fragment when built by setupTabs*; after recreation the list is
     * refilled in the FragmentManager's order instead.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;//底部tabs
    private int[] tabIconsNormal;//底部tabs之未选中状态
    private int[] tabIconsSelected;//底部tabs之选中状态
    /**
     * -1 means no tab has been recorded yet, so the first accepted click on any position,
     * including 0, passes the same-tab check.
     */
    private int selectedTab = - 1;
    private String checkVersionUrl = String.format("%s%s", UrlConfig.BASE_URL, "/appButtInfo/checkVersion") + "?appType=1";
    private int latestVersionCode;
    private SharedSchemeViewModel sharedSchemeViewModel;

    /**
     * Both guards live on the instance, so a recreated activity starts with them false again.
     */
    private boolean pushInitialized = false;
    private boolean updateChecked = false;
    /**
     * Reference to the bundle last passed to onSaveInstanceState, read back in onStateRestored.
     */
    private Bundle savedState;
    private boolean restoredFromRecreate = false;//标记：是否从系统恢复时重建，避免onNewIntent重复解析同一个scheme
    /**
     * Last accepted click time per tab position, in milliseconds, used by onTabSelected to drop
     * rapid repeats.
     */
    private SparseLongArray tabClickTimes = new SparseLongArray();
    /**
     * Delay in milliseconds before initPush runs.
     */
    private long pushInitDelay = 100L;
    private HomeFragment homeFragment;
    private EasyNavigationBar navigationBar;

    // 声明权限请求Launcher
    private ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * Holds the activity only through a WeakReference, so the handler itself does not keep a
     * destroyed activity reachable; handleMessage only checks that the activity still exists.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;
        public WeakHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimen (0 if the resource is missing) and adds a
     * fixed 30 px top padding only when the height exceeds 80 px; e.g. 96 px gets padding, 72 px
     * leaves the view unchanged.
     */
    public static void applyStatusBarPadding(Activity activity, View view) {
        int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = statusBarHeightId > 0 ? activity.getResources().getDimensionPixelSize(statusBarHeightId) : 0;
        if (height > 80) {
            view.setPadding(0, 30, 0, 0);

        }
    }

    /**
     * 初始化底部导航
     */
    private void initNavigationBar() {
        // setupTabs* and rebindTabListener all dereference this field; on the recreation path
        // onCreate calls initNavigationBar before rebindTabListener for that reason.
        navigationBar = (EasyNavigationBar) findViewById(R.id.navigationBar);

        // 适配状态栏空间
        StatusBarUtils.adaptStatusBar(this);
    }

    /**
     * 请求通知权限的函数
     */
    private void requestNotificationPermission() {
        // 仅在Android 13及以上版本请求POST_NOTIFICATIONS权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查权限是否已授予
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 权限未授予，则发起请求
                permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
            } else {
                // 权限已授予，可以直接发送通知
                Log.d("Permission", "通知权限已授予");
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Builds the update request from this activity, UpdateHttpManager, checkVersionUrl and a
        // false flag, then registers the callback below that parses the reply and decides whether
        // to prompt.
        d.d_2 uiConfig = new d.d_2()
                .q(this)
                .s(new UpdateHttpManager())
                .v(checkVersionUrl)
                .t(false);

        uiConfig.a().c(new e() {
            @Override
            public void a(com.vector.update_app.b updateApp, d updateAppManager) {
                // latestVersionCode is only assigned inside e, so this comparison relies on e
                // having parsed the reply first; if the reply was rejected it stays 0 and no
                // dialog appears.
                if (latestVersionCode > AccountUtils.getVersionCode(MainActivity.this)) {
                    showUpdateDialog(updateApp, updateAppManager);
                }
            }

            @Override
            public void d() {

            }

            @Override
            protected com.vector.update_app.b e(String json) {
                // Returned as-is when code is not "0" or the JSON is malformed, so a bad reply
                // yields an empty bean rather than an exception.
                com.vector.update_app.b bean = new com.vector.update_app.b();
                Log.d("TAG", "parseJson: json:" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    // Only a reply whose code string is exactly "0" fills the bean and updates
                    // latestVersionCode.
                    if ("0".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        // appVersionCode arrives as a string and is parsed to int; it is the
                        // number compared against both the installed code and the last prompted
                        // code.
                        latestVersionCode = Integer.parseInt(data.getString("appVersionCode"));
                        String appVersion = data.getString("appVersion");
                        String notice = data.getString("notice");
                        String applyUrl = data.getString("applyUrl");
                        String forceFlag = data.getString("renewal");
                        bean.setApkFileUrl(applyUrl);
                        bean.setUpdateLog(notice);
                        // "renewal" equal to "1" makes the update mandatory; any other value, e.g.
                        // "0", allows the user to cancel.
                        bean.setConstraint("1".equals(forceFlag));
                        bean.setNewVersion(appVersion);
                        bean.setUpdate("Yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bean;
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * 清除通知小红点
     */
    private void clearBadge() {
        // Clears the launcher badge and resets the stored badge_count to 0 so both stay in step;
        // called on first view setup, after recreation and on every resume.
        BadgeHelper.clearBadge(this);
        PreferenceHelper.getInstance().saveInt("badge_count", 0);
    }

    /**
     * 初始化导航条并检查更新
     */
    @Override
    public void initData() {
        initNavigationBar(); // 初始化底部导航条
        // 一次性检查版本更新
        if (! updateChecked) {
            // Marked after the call so later initData calls on the same instance skip the network
            // check.
            checkUpdate();
            updateChecked = true;
        }
    }

    /**
     * 初始化底部模块、推送及调起参数
     */
    @Override
    public void initView() {

        // The flag decides both the tab count and what position 1 means for the lifetime of the
        // fragments built here.
        boolean hasAuth = AccountKeyHelper.getOaFlag("");
        LogUtils2.logErrorWithTag("initData", "hasAuth=" + hasAuth);

        // 根据授权标记创建不同结构的模块
        if (AccountKeyHelper.getOaFlag("")) {
            setupTabsWithAuth();
        } else {
            setupTabsWithoutAuth();
        }
        LogUtils2.logErrorWithTag("MainActivity " + "initData", "hasAuth=" + hasAuth);

        // Created here; handleGtScheme treats a null value as "not ready" and ignores push
        // parameters until this has run.
        sharedSchemeViewModel = new ViewModelProvider(this).get(SharedSchemeViewModel.class);

        // 延迟初始化推送
        if (! pushInitialized) {
            // The runnable cannot run before the current onCreate returns on the main thread, by
            // which point permissionLauncher has been registered for initPush's permission
            // request.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPush();
                }
            }, pushInitDelay);
            pushInitialized = true;
        }
        // Processes launch extras once the tabs and the ViewModel exist, since handleScheme needs
        // both fragments.get(0) and sharedSchemeViewModel.
        handleScheme(getIntent());

        // 清除通知小红点
        clearBadge();
    }

    /**
     * 初始化推送
     */
    private void initPush() {
        // 1. 预初始化GT
        PushManager.getInstance().preInit(this);
        // 2. 正式初始化GT
        PushManager.getInstance().initialize(this);
        // 3. 请求通知权限
        requestNotificationPermission();
    }

    /**
     * 带授权的三个module
     */
    private void setupTabsWithAuth() {
        // Positions with authorization: 0 home, 1 authorize, 2 mine; onTabSelected relies on this
        // order.
        tabTitles = new String[]{"首页", "授权", "我的"};
        tabIconsNormal = new int[]{R.mipmap.icon_shouye_shouye_gray, R.mipmap.icon_shouye_auth_gray,
                R.mipmap.icon_shouye_wode_gray};
        tabIconsSelected = new int[]{R.mipmap.icon_shouye_shouye_blue, R.mipmap.icon_shouye_auth_blue,
                R.mipmap.icon_shouye_wode_blue};

        // 首页参数传递
        Bundle bundle = getIntent().getExtras();
        // The launch intent's extras become the home fragment's arguments, so it can read them on
        // creation; with no extras it gets none.
        homeFragment = new HomeFragment();
        if (bundle != null) {
            homeFragment.setArguments(bundle);
        }

        // 3个Fragment模块(带授权)
        fragments.add(homeFragment);
        fragments.add(new AuthHomeFragment());
        fragments.add(new MineFragment());

        //绑定Fragment使用
        navigationBar
                .E(tabTitles)
                .w(tabIconsNormal)
                .B(tabIconsSelected)
                .s(fragments)
                .r(false)
                .m(false)
                .v(0)
                .t(getSupportFragmentManager())
                .x(new EasyNavigationBar.j_2() {
                    @Override
                    public boolean a(View v, int position) {
                        Log.e("Tap->Position", position + "");
                        // true tells onTabSelected that position 1 is the authorize tab.
                        onTabSelected(position, true);
                        return false;
                    }
                })
                .n(); // 完成组装并开始构建view
    }

    /**
     * 无授权的两个module
     */
    private void setupTabsWithoutAuth() {
        // Positions without authorization: 0 home, 1 mine; there is no position 2 here.
        tabTitles = new String[]{"首页", "我的"};
        tabIconsNormal = new int[]{R.mipmap.icon_shouye_shouye_gray, R.mipmap.icon_shouye_wode_gray};
        tabIconsSelected = new int[]{R.mipmap.icon_shouye_shouye_blue, R.mipmap.icon_shouye_wode_blue};

        // 首页参数传递
        Bundle bundle = getIntent().getExtras();
        homeFragment = new HomeFragment();
        if (bundle != null) {
            homeFragment.setArguments(bundle);
        }

        // 添加普通Fragment（2个）
        fragments.add(homeFragment);
        fragments.add(new MineFragment());

        //绑定Fragment使用
        navigationBar
                .E(tabTitles)
                .w(tabIconsNormal)
                .B(tabIconsSelected)
                .s(fragments)
                .r(false)
                .m(false)
                .v(0)
                .t(getSupportFragmentManager())
                .x(new EasyNavigationBar.j_2() {
                    @Override
                    public boolean a(View v, int position) {
                        Log.e("Tap->Position", position + "");
                        // false tells onTabSelected that position 1 is the mine tab.
                        onTabSelected(position, false);
                        return false;
                    }
                })
                .n(); // 完成组装并开始构建view
    }

    /**
     * 判断是否需要跳转到特定位次的模块
     *
     * @param position 跳转到的模块位次
     * @param hasAuth  是否有授权模块
     */
    private void onTabSelected(int position, boolean hasAuth) {
        // Debounce: a tab's first click compares against 0 and passes; after an accepted click at
        // 1000 ms, one at 1300 ms (300 < 500) is ignored without updating the stored time, and one
        // at 1600 ms passes.
        long now = System.currentTimeMillis();
        if (now - tabClickTimes.get(position, 0) < 500) {
            LogUtils2.logErrorWithTag("MainActivity", "防抖：忽略重复tab事件 position=" + position);
            return;
        }
        tabClickTimes.put(position, now);
        // Re-tapping the current tab is recorded for debounce but posts no refresh.
        if (position == selectedTab) return;
        selectedTab = position;
        // Position 1 maps to authorize (dark status bar) only with authorization, else to mine;
        // e.g. with hasAuth=false, position 1 posts event_refresh_mine_info.
        if (position == 0) {
            StatusBarUtils.adaptStatusBar(this);
            EventBus.getDefault().post(new MyBean("event_refresh_home_info"));
        } else if (position == 1) {
            if (hasAuth) {
                StatusBarHelper.setDarkStatusBar(this);
                EventBus.getDefault().post(new MyBean("event_refresh_authorize_info"));
            } else {
                StatusBarUtils.adaptStatusBar(this);
                EventBus.getDefault().post(new MyBean("event_refresh_mine_info"));
            }
        } else if (position == 2) {
            StatusBarUtils.adaptStatusBar(this);
            EventBus.getDefault().post(new MyBean("event_refresh_mine_info"));
        }
    }

    /**
     * 重新绑定模块
     */
    private void rebindTabListener() {
        // Can only be null if initNavigationBar did not find the view; then the restored bar keeps
        // no listener from here.
        if (navigationBar == null) {
            LogUtils2.logErrorWithTag("rebindNavTabListenerSafe", "navigationBar为空，无法恢复导航");
            return; // 异常情况提前返回，不中断后续逻辑
        }
        // Writes the private field mOnTabClickListener directly, keeping the bar's restored state
        // while routing clicks to onTabClick; any failure, such as the field not existing, goes to
        // the rebuild below.
        try {
            // 反射重新绑定屏幕点击监听，恢复导航功能
            Field field = EasyNavigationBar.class.getDeclaredField("mOnTabClickListener");
            field.setAccessible(true);
            // Routes to onTabClick, which has neither the debounce nor the same-tab check of
            // onTabSelected.
            EasyNavigationBar.j_2 listener = (view, position) -> onTabClick(view, position);
            field.set(navigationBar, listener);
        } catch (Exception e) {
            LogUtils2.logErrorWithTag("rebind反射失败，仅重建导航UI，复用已有Fragment", e.getMessage());
            // 异常降级：重建导航UI，复用fragments，避免新建Fragment导致恢复冲突
            boolean hasAuth = AccountKeyHelper.getOaFlag("");
            // Rebuild path re-reads the flag and passes the fragments collected in onCreate, so no
            // new fragment instances compete with the restored ones.
            if (hasAuth) {
                tabTitles = new String[]{"首页", "授权", "我的"};
                tabIconsNormal = new int[]{R.mipmap.icon_shouye_shouye_gray, R.mipmap.icon_shouye_auth_gray, R.mipmap.icon_shouye_wode_gray};
                tabIconsSelected = new int[]{R.mipmap.icon_shouye_shouye_blue, R.mipmap.icon_shouye_auth_blue, R.mipmap.icon_shouye_wode_blue};
            } else {
                tabTitles = new String[]{"首页", "我的"};
                tabIconsNormal = new int[]{R.mipmap.icon_shouye_shouye_gray, R.mipmap.icon_shouye_wode_gray};
                tabIconsSelected = new int[]{R.mipmap.icon_shouye_shouye_blue, R.mipmap.icon_shouye_wode_blue};
            }
            // 重建导航UI，传入已有fragments，复用，不新建
            navigationBar
                    .E(tabTitles)
                    .w(tabIconsNormal)
                    .B(tabIconsSelected)
                    .s(fragments)//直接复用onCreate的恢复fragments，不新建
                    .r(false)
                    .m(false)
                    .v(0)
                    .t(getSupportFragmentManager())
                    .x((view, position) -> onTabClick(view, position))
                    .n(); // 完成组装并开始构建view
        }
    }

    /**
     * 点击tab时刷新对应模块
     *
     * @param v       View对象
     * @param pos     点击的位置
     */
    private boolean onTabClick(View v, int pos) {
        // Unlike onTabSelected, records every click and reads the authorization flag again each
        // time, so a changed flag changes what position 1 refreshes.
        selectedTab = pos;
        boolean hasAuth = AccountKeyHelper.getOaFlag("");
        if (pos == 0) {
            StatusBarUtils.adaptStatusBar(this);
            EventBus.getDefault().post(new MyBean("event_refresh_home_info"));
        } else if (pos == 1) {
            if (hasAuth) {
                StatusBarHelper.setDarkStatusBar(this);
                EventBus.getDefault().post(new MyBean("event_refresh_authorize_info"));
            } else {
                StatusBarUtils.adaptStatusBar(this);
                EventBus.getDefault().post(new MyBean("event_refresh_mine_info"));
            }
        } else if (pos == 2) {
            StatusBarUtils.adaptStatusBar(this);
            EventBus.getDefault().post(new MyBean("event_refresh_mine_info"));
        }
        return false;
    }

    /**
     * 更新App
     */
    private void showUpdateDialog(com.vector.update_app.b updateApp, d updateAppManager) {

        // Size and log come from the bean filled in e; the dialog text uses only the log.
        String targetSize = updateApp.getTargetSize();
        //发布内容
        String updateLog = updateApp.getUpdateLog();

        //altDialog提示
        String msg = "";
        if (! TextUtils.isEmpty(updateLog)) {
            msg = updateLog + "\n";
        }

        if (! TextUtils.isEmpty(targetSize)) {
            msg = msg + "【安装包大小】" + targetSize;
        }

        // Each "&" in the notice becomes a line break, e.g. "Fixes&Speedups" shows as two lines.
        StringBuilder sb = new StringBuilder();
        if (updateLog.length() > 0) {
            sb.append(updateLog.replace("&", "\n"));
        }

        // 强制更新
        if (updateApp.isConstraint()) {
            // Mandatory update: not cancelable and only a download button, and it is shown on
            // every check while the server version is newer.
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle(String.format("发现新版本V%s", updateApp.getNewVersion()));
            builder.setMessage(sb.toString());
            builder.setCancelable(false);
            builder.setPositiveButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadApk(updateAppManager);
                }
            });
            builder.show();
        } else { // 正常更新
            // Optional update is shown only when the server code is above the last code the user
            // already answered; e.g. server 12, stored 11 shows it, and either button then stores
            // 12 so it stays hidden until 13.
            int localVCode = PreferenceHelper.getInstance().getLastUpdateVCode();
            if (latestVersionCode > localVCode) {

                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle(String.format("发现新版本V%s", updateApp.getNewVersion()));
                builder.setMessage(sb.toString());
                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the code on cancel is what suppresses the same optional version
                        // on later launches.
                        PreferenceHelper.getInstance().setLastUpdateVCode(latestVersionCode);
                    }
                });
                builder.setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceHelper.getInstance().setLastUpdateVCode(latestVersionCode);
                        downloadApk(updateAppManager);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * 下载App
     */
    private void downloadApk(d updateAppManager) {
        // Callback for the download started on updateAppManager: onStart opens the progress
        // dialog, a updates it, and c or onError close it.
        updateAppManager.d(new com.vector.update_app.service.DownloadService.b() {
            @Override
            public void onStart() {
                //显示进度对话框
                ProgressDialogUtils.showProgress(MainActivity.this, "下载进度", false);
            }

            @Override
            public void a(final float progress, final long totalSize) {
                // progress is scaled to a whole percent, e.g. 0.456 becomes Math.round(45.6) = 46.
                int percent = Math.round(progress * 100);
                ProgressDialogUtils.setProgress(percent);
            }

            @Override
            public void d(long totalSize) {

            }

            @Override
            public boolean c(File apkFile) {
                //隐藏进度对话框
                ProgressDialogUtils.dismissProgress();
                Log.d("TAG", "onFinish: file:" + apkFile.getAbsolutePath());
                // Installs the downloaded APK through the FileProvider authority named in the
                // string resource, which must match the provider the app declares.
                AppUtils.installApp(apkFile, MainActivity.this.getString(R.string.authorities_seldebex_app_cache_fileprovider));
                return false;
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                //隐藏进度对话框
                ProgressDialogUtils.dismissProgress();
            }

            @Override
            public boolean b(File file) {
                return true;
            }
        });
    }

    /**
     * 处理从通知点击进来的个推参数：填充缓存并上报点击回执
     * @param intent */
    private void handleGtScheme(Intent intent) {
        // Push launches carry gt_params; a missing or empty value leaves the intent untouched.
        if (intent != null) {
            //从intent中拿推送的 gt_params
            String param = intent.getStringExtra("gt_params");
            LogUtils2.logError("Main handleGTScheme gt_params= " + param);
            //有scheme + 已初始化ViewModel 才处理
            if (!TextUtils.isEmpty(param)) {
                // The ViewModel is used only as a readiness check; the payload itself goes to the
                // PendingPayloadHolder singleton for other screens to read.
                if (sharedSchemeViewModel != null) {
                    // 1. 把调起参数存入单例缓存
                    PendingPayloadHolder.getInstance().setPayload(param);

                    // 2. 把冷启动标记放入intent，并上报点击回执
                    intent.putExtra("IS_NOTIFICATION_COLD_LAUNCH", true);
                    // Feedback is attempted only for intents that carried gt_params; its result is
                    // not used here.
                    sendGtFeedback(intent);
                }
            }
        }
    }
    /**
     * 处理点击启动
     *
     * @param intent */
    private void handleScheme(Intent intent) {

        //只处理调起参数，不做观察
        handleGtScheme(intent);//处理从通知点击进来的个推参数
        // handleGtScheme already tolerates null, so this return only guards the scheme_param
        // handling.
        if (intent == null) return;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            LogUtils2.logError("handleScheme= extras != null");
            //调起参数
            HashMap<String, Object> schemeParam = (HashMap<String, Object>) extras.getSerializable("scheme_param");
            //是否来自调起
            boolean scheme = extras.getBoolean("from_scheme", false);
            // All three must hold: a scheme_param map, from_scheme true, and not a recreation
            // restore; push parameters above are processed even on a restore.
            if (schemeParam != null && scheme && !restoredFromRecreate) {
                EasyNavigationBar navigationBar = findViewById(R.id.navigationBar);
                if (navigationBar != null) {
                    navigationBar.C(0);
                }
                //首页更新调起参数
                Fragment fragment = fragments.get(0);
                // If the home fragment is not attached yet, the extras are left on the intent, so
                // a later call can still deliver them.
                if (fragment == null || !fragment.isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("scheme_param", schemeParam);
                // Delivered under the key scheme_flag to whichever fragment listens for it; both
                // extras are removed afterwards so calling again with the same intent does
                // nothing.
                getSupportFragmentManager().setFragmentResult("scheme_flag", bundle);
                //清除标记
                intent.removeExtra("scheme_param");
                intent.removeExtra("from_scheme");
            }
        }
    }

    /**
     * Acknowledges a notification click to the push SDK; returns the SDK's result, or false when
     * gtaction is absent or any step throws, e.g. a non-numeric gtaction.
     */
    public boolean sendGtFeedback(Intent intent) {
        try {
            String taskid = intent.getStringExtra("gttask");
            String messageId = intent.getStringExtra("gtaction");

            // 生成 messageid
            String originalString = taskid + PushManager.getInstance().getClientid(context) + UUID.randomUUID().toString().replaceAll("-", "");
            // The id hashes task id, push client id and a dash-free random UUID, so two clicks on
            // the same notification get different ids; a null task id is concatenated as "null".
            String messageid = "";
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(originalString.getBytes(StandardCharsets.UTF_8));
            // Positive BigInteger rendered in hex; leading zero bytes of the MD5 digest are
            // dropped, so the string can be shorter than 32 characters.
            BigInteger number = new BigInteger(1, messageDigest);
            messageid = number.toString(16);

            // Without gtaction no action id exists and no feedback is sent.
            if (messageId != null) {
                int actionId = Integer.parseInt(messageId);
                return PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, actionId);
            }

        } catch (Exception e) {
            // 忽略上报异常
        }
        return false;
    }

    /**
     * 接收EventBus事件，切换到授权模块
     *
     * @param viewPager ViewPager切换模块的事件
     */
    @org.greenrobot.eventbus.Subscribe
    public void getEventBusMsg(EventViewPager viewPager) {

        // Event values 1 and 2 both call C(1); any other value is ignored.
        if (viewPager.getEvent() == 1) {
            //"授权"导航
            navigationBar.C(1);
        } else if (viewPager.getEvent() == 2) {
            //"授权"导航
            navigationBar.C(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with the application; onDestroy unregisters this same instance.
        HandSignApplication.getInstance().setMainActivity(this);
        //标记是否为系统重建，重建时不重复处理scheme
        restoredFromRecreate = savedInstanceState != null;

        // 初始化权限请求Launcher
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                isGranted -> {
                    // Counts as granted only when the result map has a true entry for
                    // POST_NOTIFICATIONS; an absent entry counts as denied.
                    boolean granted = isGranted.get(Manifest.permission.POST_NOTIFICATIONS) != null && isGranted.get(Manifest.permission.POST_NOTIFICATIONS);
                    if (granted) {
                        Log.d("Permission", "通知权限已授予");
                    } else {
                        Log.d("Permission", "通知权限被拒绝");
                    }
                }
        );

        // 首次启动时导航条、更新检查与首页模块已由 BaseActivity.onCreate 初始化（initData、initView）
        if (savedInstanceState != null) {
            // 系统重建：初始化导航条
            initNavigationBar();
            LogUtils2.logErrorWithTag("MainActivity", "系统重建，复用FragmentManager恢复实例");

            // 重置列表：清空所有旧实例引用，重新收集FragmentManager中存在的实例
            fragments.clear();
            // Old references are dropped and the list is refilled from the fragments the
            // FragmentManager restored, skipping nulls, so rebuildTabs and handleScheme work on
            // live instances.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragments.add(fragment);
                }
            }

            //系统重建：重新绑定监听器
            rebindTabListener();


            //恢复选中tab
            int selectPos = Math.max(0, savedInstanceState.getInt("key_save_select_tab", 0));
            // Math.max clamps a saved -1 (no tab recorded before saving) to 0.
            if (navigationBar != null) {
                navigationBar.C(selectPos);
                selectedTab = selectPos;
            }

            //恢复可见Fragment的加载状态
            refreshVisibleFragments();
            // 恢复后 重新处理一次调起参数
            handleScheme(getIntent());
            clearBadge();
        }
    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy so the application stops pointing at a dying
        // activity.
        HandSignApplication.getInstance().clearMainActivity(this);

        super.onDestroy();

        // 重置单例缓存
        PendingPayloadHolder.getInstance().reset();

        // Cancels a pending initPush if the activity is destroyed within pushInitDelay.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as in a recreation, see this intent rather
        // than the original launch.
        setIntent(intent);
        // 关键：新Intent不是恢复，重置标记，允许后续点击正常解析新的scheme
        restoredFromRecreate = false;

        //进入onNewIntent,说明已经是正常运行态
        handleScheme(intent);

        // 取出刷新参数
        boolean shouldRefresh = intent.getBooleanExtra("should_refresh", false);
        // tab_index defaults to 0, so should_refresh without an index goes to the home tab.
        int tabIndex = intent.getIntExtra("tab_index", 0);
        LogUtils2.logErrorWithTag("onNewIntent", "hasAuth=" + AccountKeyHelper.getOaFlag(""));
        // Without should_refresh the current tab stays as it is.
        if (shouldRefresh) {
            navigationBar.C(tabIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请除通知角标
        clearBadge();
        if (isRecreated()) {
            LogUtils2.logErrorWithTag("MainActivity", "系统重建onResume，跳过自动EventBus刷新");

        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //1.保存当前选中tab
        outState.putInt("key_save_select_tab", selectedTab);
        // Kept so onStateRestored can read the saved position from the same bundle.
        this.savedState = outState;
        LogUtils2.logErrorWithTag("MainActivity", "onSaveInstanceState 保存selectedPos=" + selectedTab);
    }

    @Override
    protected void onStateRestored() {
        super.onStateRestored();
        //打印日志，本页面发生系统重建
        LogUtils2.logErrorWithTag("MainActivity", "onActivityRecreate 页面发生系统重建");
        //2.读取保存的选中tab
        if (savedState != null) {
            int position = savedState.getInt("key_save_select_tab", 0);
        }
    }

    /**
     * 系统重建时，更新所有可见Fragment的加载状态
     */
    private void refreshVisibleFragments() {
        //恢复可见Fragment的加载状态
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        // Every added BaseFragment the FragmentManager holds is flagged as system-recreated;
        // fragments of other types or not yet added are skipped.
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) f;
                if (baseFragment.isAdded()) {
                    baseFragment.setSystemRecreated(true);
                }
            }
        }
    }
}
