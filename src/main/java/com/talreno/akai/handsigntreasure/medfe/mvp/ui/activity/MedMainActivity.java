/*
 * Hosts the main bottom-tab screen. initData finds the navigation bar and starts a version check.
 * initView reads the auth flag and builds either three tabs (home, authorize, mine) or two (home,
 * mine), binding titles, icons and fragments in matching order. Tab taps, onResume and onNewIntent
 * post sticky MyBean events whose string names the tab data to refresh, and a new intent can also
 * pass deep-link parameters to the home fragment as a fragment result. The update callback parses
 * the server reply and, depending on the version code, the forced flag and the last version stored
 * in preferences, shows a dialog, then downloads and installs the APK.
 */
package com.talreno.akai.handsigntreasure.medfe.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briralia.handSignTreasure.R;
import com.blankj.utilcode.util.AppUtils;
import com.next.easynavigation.view.EasyNavigationBar;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab.MedAuthHomeFragment;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab.MedHomeFragment;
import com.talreno.akai.handsigntreasure.medfe.mvp.ui.fragment.tab.MedMineFragment;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.EventViewPager;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarUtils;
import com.talreno.akai.handsigntreasure.utils.StatusBarHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.UpdateHttpManager;
import com.talreno.akai.handsigntreasure.utils.ProgressDialogUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.vector.update_app.d;
import com.vector.update_app.e;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MedMainActivity extends BaseActivity {
    private static final String TAG = "TAG";
    /**
     * Always the first entry of fragments in both layouts. It is created with the launch intent's
     * extras as its arguments.
     */
    private MedHomeFragment homeFragment;

    private String[] tabTitles;
    private int[] unselectedIcons;
    private int[] selectedIcons;

    /**
     * Kept in the same order as tabTitles and both icon arrays. The list is only ever appended to,
     * so each initTabs method expects it to start empty. Index 0 is the home fragment, which
     * handleSchemeIntent relies on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Written only by the tap listeners and starts at 0. onResume compares it against the fixed
     * indices 0 and 1.
     */
    private int currentTab;

    private EasyNavigationBar navigationBar;

    /**
     * Built once, when the activity object is created, from AppConfig.signToken plus the
     * checkVersion path and the appType=1 query.
     */
    private String checkVersionUrl = String.format("%s%s", AppConfig.signToken,
            "/appButtInfo/checkVersion") + "?appType=1";
    /**
     * Stays 0 until a reply with code "0" is parsed. While it is 0, the strict comparison against
     * any positive installed version code fails, so no dialog appears.
     */
    private int latestVersionCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_med;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 更新 Intent
        setIntent(intent);

        // 处理 Scheme Intent
        handleSchemeIntent(intent);

        // 处理跳转到指定 Tab 的 Intent
        boolean shouldRefresh = intent.getBooleanExtra("should_refresh", false);
        // Missing extras default to no refresh and tab 0.
        int tabIndex = intent.getIntExtra("tab_index", 0);

        // 是否为授权用户
        boolean hasAuth = AccountKeyHelper.getOaFlag("");
        LogUtils2.logErrorWithTag("onNewIntent", "hasAuth=" + hasAuth);

        // Nothing happens unless should_refresh is true. hasAuth is passed on so that
        // refreshTabData can tell whether index 1 means authorize or mine.
        if (shouldRefresh) {
            // 切换到指定的 Tab
            navigationBar.C(tabIndex);
            refreshTabData(tabIndex, hasAuth);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentManager manager = getSupportFragmentManager();

        // An event is posted only when the matching fragment has been added and is also the last
        // tapped tab. For example, in the two-tab layout with tab 1 (mine) tapped, no
        // MedAuthHomeFragment exists, so nothing is posted.
        if (hasFragment(manager, MedHomeFragment.class)
                && currentTab == 0) {
            EventBus.getDefault().postSticky(new MyBean("event_flag_return_home_info"));
        } else if (hasFragment(manager, MedAuthHomeFragment.class)
                && currentTab == 1) {
            EventBus.getDefault().postSticky(new MyBean("event_refresh_authorize_info"));
        }
    }

    /**
     * Matches on exact class equality, so a subclass of targetFragment does not count. Null
     * entries are skipped, and an empty list returns false.
     */
    public boolean hasFragment(FragmentManager fragmentManager, Class<?> targetFragment) {
        List<Fragment> fragments = fragmentManager.getFragments(); // 获取所有已添加的 Fragment
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.getClass().equals(targetFragment)) {
                return true; // 找到指定类型的 Fragment
            }
        }
        return false; // 没有找到
    }

    @Subscribe
    public void getEventBusMsg(EventViewPager eventViewPager) {
        // Events 1 and 2 both call C(1); any other value is ignored.
        if (eventViewPager.getEvent() == 1) {
            navigationBar.C(1);
        } else if (eventViewPager.getEvent() == 2) {
            navigationBar.C(1);
        }
    }

    /**
     * Gives the builder this activity, an UpdateHttpManager and checkVersionUrl. The callback
     * passed to c() then parses the reply in e() and decides in a() whether to prompt.
     */
    private void checkUpdate() {
        d.d_2 builder = new d.d_2();
        builder.q(this);
        builder.s(new UpdateHttpManager());
        builder.v(checkVersionUrl);
        builder.t(false);

        d updateManager = builder.a();
        updateManager.c(new e() {
            @Override
            public void a(com.vector.update_app.b updateBean, d updateManager) {
                // Only a strictly newer code prompts: a reply of 12 against an installed 11 shows
                // the dialog, while 11 against 11 does not.
                if (latestVersionCode > AccountUtils.getVersionCode(MedMainActivity.this)) {
                    showUpdateDialog(updateBean, updateManager);
                }
            }

            @Override
            protected com.vector.update_app.b e(String json) {
                com.vector.update_app.b updateBean = new com.vector.update_app.b();
                Log.d(TAG, "parseJson: json:" + json);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Only code "0" fills the bean. Any other code returns an empty bean and
                    // leaves latestVersionCode unchanged. A JSONException is printed and the bean
                    // is returned as it stands.
                    if ("0".equals(jsonObj.getString("code"))) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        latestVersionCode = Integer.parseInt(dataObj.getString("appVersionCode"));
                        String newVersion = dataObj.getString("appVersion");
                        String notice = dataObj.getString("notice");
                        String updateUrl = dataObj.getString("applyUrl");
                        String renewal = dataObj.getString("renewal");

                        updateBean.setApkFileUrl(updateUrl);
                        updateBean.setUpdateLog(notice);
                        // A renewal of "1" marks the update as forced; any other value makes it
                        // optional.
                        updateBean.setConstraint("1".equals(renewal));
                        updateBean.setNewVersion(newVersion);
                        updateBean.setUpdate("Yes");         //默认存在更新
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return updateBean;
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }
        });
    }

    private void showUpdateDialog(com.vector.update_app.b updateBean, d updateManager) {
        String newVersion = updateBean.getTargetSize();
        String updateLog = updateBean.getUpdateLog();
        String message = "";
        String content = !TextUtils.isEmpty(updateLog) ? updateLog + "\n" : "";
        if (!TextUtils.isEmpty(newVersion)) {
            String contentWithSize = content + "【安装包大小】" + newVersion;
        }
        // Each "&" in the log becomes a line break, so "fix A&fix B" shows on two lines. An empty
        // log leaves the message empty.
        if (updateLog.length() > 0) {
            message = updateLog.replace("&", "\n");
        }

        // A forced update gets a dialog that cannot be cancelled and offers only the update
        // button.
        if (updateBean.isConstraint()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle(String.format("发现新版本V%s", updateBean.getNewVersion()));
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("立即更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadApk(updateManager);
                }
            });
            builder.show();
        } else {
            // An optional update is shown only when it is newer than the code saved by the last
            // choice. Both buttons save latestVersionCode, so after either choice on version 13
            // the dialog stays hidden until 14 arrives.
            int cancelVCode = PreferenceHelper.getInstance().getLastUpdateVCode();
            if (latestVersionCode > cancelVCode) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setTitle(String.format("发现新版本V%s", updateBean.getNewVersion()));
                builder.setMessage(message);
                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceHelper.getInstance().setLastUpdateVCode(latestVersionCode);
                    }
                });
                builder.setPositiveButton("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceHelper.getInstance().setLastUpdateVCode(latestVersionCode);
                        downloadApk(updateManager);
                    }
                });
                builder.show();
            }
        }
    }

    private void downloadApk(d updateManager) {
        // The callback opens a progress dialog on start, updates it as the download runs, closes
        // it and installs the file on finish, and shows a toast on error.
        updateManager.d(new com.vector.update_app.service.DownloadService.b() {
            @Override
            public void onStart() {
                ProgressDialogUtils.showProgress(MedMainActivity.this, "下载进度", false);
            }

            @Override
            public void a(float progress, long total) {
                // progress is scaled by 100 and rounded, so 0.456 becomes 46.
                ProgressDialogUtils.setProgress(Math.round(progress * 100));

            }

            @Override
            public boolean b(File file) {
                return true;
            }

            @Override
            public void d(long total) {

            }

            @Override
            public boolean c(File file) {
                // The progress dialog is closed before the APK is handed to AppUtils.installApp
                // with the FileProvider authority string from resources.
                ProgressDialogUtils.dismissProgress();
                Log.d(TAG, "onFinish: file:" + file.getAbsolutePath());
                AppUtils.installApp(file,
                        getString(R.string.authorities_seldebex_app_cache_fileprovider));
                return false;
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(MedMainActivity.this, msg, Toast.LENGTH_SHORT).show();
                ProgressDialogUtils.dismissProgress();
            }
        });
    }

    /**
     * 处理Intent，判断是否包含Uri
     */
    private void handleSchemeIntent(Intent intent) {
        // The scheme_param extra must be a HashMap, or the cast throws ClassCastException.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // 获取Uri中的参数
            HashMap<String, String> parameters = (HashMap<String, String>) bundle.getSerializable("scheme_param");

            boolean isFromScheme = bundle.getBoolean("from_scheme", false);

            // Acts only when the map is present and from_scheme is true. It then selects tab 0 and
            // posts the map as fragment result "scheme_flag" through the home fragment's parent
            // FragmentManager. That needs fragments to be filled by initView and the fragment to
            // be attached, or getParentFragmentManager throws.
            if (parameters != null && isFromScheme) {
                ((EasyNavigationBar) findViewById(R.id.navigationBar)).C(0);

                // 向主页传递参数
                Fragment fragment = fragments.get(0);
                Bundle resultBundle = new Bundle();
                resultBundle.putSerializable("scheme_param", parameters);
                fragment.getParentFragmentManager().setFragmentResult("scheme_flag", resultBundle);
            }
        }
    }

    /**
     * 授权用户
     */
    private void initTabsWithAuth() {
        // Tab indices are 0 home, 1 authorize and 2 mine, and the fragments added below must keep
        // the same order and count.
        tabTitles = new String[]{
                "首页",
                "授权",
                "我的"
        };

        // tab未选时的图标
        unselectedIcons = new int[]{
                R.mipmap.icon_shouye_shouye_gray,
                R.mipmap.icon_shouye_auth_gray,
                R.mipmap.icon_shouye_wode_gray
        };

        // tab选中时的图标
        selectedIcons = new int[]{
                R.mipmap.icon_shouye_shouye_blue,
                R.mipmap.icon_shouye_auth_blue,
                R.mipmap.icon_shouye_wode_blue
        };

        // getIntent() returns the launch intent here, so its extras reach the home fragment as
        // arguments.
        Bundle bundle = getIntent().getExtras();
        homeFragment = new MedHomeFragment();
        if (bundle != null) {
            homeFragment.setArguments(bundle);
        }

        fragments.add(homeFragment);
        fragments.add(new MedAuthHomeFragment());
        fragments.add(new MedMineFragment());

        navigationBar.E(tabTitles);// 设置 Tab 标题文本，按顺序与 Fragment 对应
        navigationBar.w(unselectedIcons);// 设置未选中的图标，按顺序与 Fragment 对应
        navigationBar.B(selectedIcons);// 设置选中时的图标，按顺序与 Fragment 对应
        navigationBar.s(fragments);// 绑定 Fragment 列表
        navigationBar.r(false);
        navigationBar.m(false);
        navigationBar.v(0);
        navigationBar.t(getSupportFragmentManager());// 绑定 Fragment 管理器
        navigationBar.x(new EasyNavigationBar.j_2() {// 添加 Tab 点击监听器
                    @Override
                    public boolean a(View view, int position) {
                        Log.e("Tap->Position", "" + position);

                        // 记录当前的Tab位置
                        currentTab = position;

                        if (position == 0) {
                            // 首页Tab
                            StatusBarUtils.setStatusBar(MedMainActivity.this);
                            EventBus.getDefault().postSticky(new MyBean("event_refresh_home_info"));
                        } else if (position == 1) {
                            // 授权Tab
                            StatusBarUtils.setStatusBar(MedMainActivity.this);
                            EventBus.getDefault().postSticky(new MyBean("event_refresh_authorize_info"));
                        } else if (position == 2) {
                            // 我的Tab
                            StatusBarUtils.setStatusBar(MedMainActivity.this);
                            EventBus.getDefault().postSticky(new MyBean("event_refresh_mine_info"));
                        }

                        return false;
                    }
                });
        navigationBar.n();

    }

    /**
     * 非授权用户
     */
    private void initTabsWithoutAuth() {
        // Tab indices are 0 home and 1 mine, so tab 1 means mine here, not authorize.
        tabTitles = new String[]{
                "首页",
                "我的"
        };

        // tab未选时的图标
        unselectedIcons = new int[]{
                R.mipmap.icon_shouye_shouye_gray,
                R.mipmap.icon_shouye_wode_gray
        };

        // tab选中时的图标
        selectedIcons = new int[]{
                R.mipmap.icon_shouye_shouye_blue,
                R.mipmap.icon_shouye_wode_blue
        };

        Bundle bundle = getIntent().getExtras();
        homeFragment = new MedHomeFragment();
        if (bundle != null) {
            homeFragment.setArguments(bundle);
        }

        fragments.add(homeFragment);
        fragments.add(new MedMineFragment());

        navigationBar.E(tabTitles);// 设置 Tab 标题文本，按顺序与 Fragment 对应
        navigationBar.w(unselectedIcons);// 设置未选中的图标，按顺序与 Fragment 对应
        navigationBar.B(selectedIcons);// 设置选中时的图标，按顺序与 Fragment 对应
        navigationBar.s(fragments);// 绑定 Fragment 列表
        navigationBar.r(false);
        navigationBar.m(false);
        navigationBar.v(0);
        navigationBar.t(getSupportFragmentManager());// 绑定 Fragment 管理器
        navigationBar.x(new EasyNavigationBar.j_2() {// 添加 Tab 点击监听器
                    @Override
                    public boolean a(View view, int position) {
                        Log.e("Tap->Position", "" + position);

                        // 记录当前的Tab位置
                        currentTab = position;

                        // 首页Tab
                        if (position == 0) {
                            StatusBarUtils.setStatusBar(MedMainActivity.this);
                            EventBus.getDefault().postSticky(new MyBean("event_refresh_home_info"));
                        } else if (position == 1) {
                            // 我的Tab
                            StatusBarUtils.setStatusBar(MedMainActivity.this);
                            EventBus.getDefault().postSticky(new MyBean("event_refresh_mine_info"));
                        }

                        return false;
                    }
                });
        navigationBar.n();

    }

    /**
     * 刷新Tab数据 - 刷新指定的
     *
     * @param tabIndex Tab页签
     * @param hasAuth  授权标志
     */
    private void refreshTabData(int tabIndex, boolean hasAuth) {
        // Indices other than 0, 1 and 2 post nothing.
        switch (tabIndex) {
            case 0:
                // 首页Tab
                EventBus.getDefault().postSticky(new MyBean("event_refresh_home_info"));
                break;
            case 1:
                // 授权Tab
                if (hasAuth) {
                    EventBus.getDefault().postSticky(new MyBean("event_refresh_authorize_info"));
                } else {
                    EventBus.getDefault().postSticky(new MyBean("event_refresh_mine_info"));
                }
                break;
            case 2:
                // 我的Tab
                EventBus.getDefault().postSticky(new MyBean("event_refresh_mine_info"));
                break;
        }
    }

    @Override
    public void initData() {
        // navigationBar is assigned only here, and both initTabs methods dereference it, so this
        // has to run before initView.
        navigationBar = findViewById(R.id.navigationBar);
        StatusBarUtils.setStatusBar(this);

        checkUpdate();

    }

    @Override
    public void initView() {
        // 是否为授权用户
        boolean hasAuth = AccountKeyHelper.getOaFlag("");
        LogUtils2.logErrorWithTag("initData", "hasAuth=" + hasAuth);

        if (hasAuth) {
            initTabsWithAuth();
        } else {
            initTabsWithoutAuth();
        }
    }

}
