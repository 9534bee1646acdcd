/*
 * Base activity for the app's screens: onCreate fixes the layout, orientation, status bar and font
 * scale, registers with EventBus and the application's activity list, builds two loading HUDs,
 * then runs initData, initView and loadData in order, stopping after initData when required
 * permissions are missing. It also manages an app-wide single login-conflict dialog, guarded by a
 * static flag locked on BaseActivity.class, plus all-files-access and permission prompts whose
 * settings screens report back through onActivityResult. onDestroy undoes the registrations,
 * removes fragments and dismisses dialogs and HUDs.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.talreno.akai.handsigntreasure.application.HandSignApplication;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UserInfoSignatureHandwrittenActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarHelper;
import com.talreno.akai.handsigntreasure.utils.ScreenAdapter;
import com.talreno.akai.handsigntreasure.utils.permission.PermissionChecker;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.BackPressUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.comdialog.KProHUD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public abstract class BaseActivity extends FragmentActivity  {
    /**
     * Set to this in onCreate and null before it; the dialogs and the conflict dialog's intents
     * use it as their context.
     */
    public Context context;
    /**
     * Fetched in onCreate; hideSoftKeyboard skips its work while this is still null.
     */
    InputMethodManager inputMethodManager;
    /**
     * Also set to this in onCreate; every HUD show and hide call is a no-op until then, or once
     * the activity is finishing or destroyed.
     */
    private Activity activity;
    public KProgressHUD progressHud;
    private KProHUD kProHud;

    // 是否为系统重建状态
    protected boolean recreated = false;

    public Dialog dialog;//异地登录弹窗，防止弹多个弹窗，>>弹窗：静态
    /**
     * Shared by every instance and read and written only under the BaseActivity.class lock, apart
     * from the dismiss listeners. It keeps at most one login-conflict dialog on screen across the
     * whole app, and each dialog's dismiss listener clears it.
     */
    private static boolean sLoginConflictShowing;

    public BaseActivity() {
        new Handler(Looper.getMainLooper());
    }

    //隐藏键盘
    public static void hideSoftInput(Context context, View view) {
        // The view must be attached to a window, since its window token selects which input to
        // hide.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 设置竖屏模式，Android 8.0（API 26）不设置方向
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setPortraitOrientation() {
        // On API 26 the requested orientation is left unchanged; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == 26) {
            //8.0不处理
        } else {
            //禁止横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    //显示加载loading
    private void createProgressHud(String label) {
        // onCreate always passes an empty label, so it gets the indeterminate spinner; a non-empty
        // label selects the labelled style instead.
        if (TextUtils.isEmpty(label)) {
            KProgressHUD hud = KProgressHUD.h(this);
            hud.o(KProgressHUD.d.SPIN_INDETERMINATE);
            hud.k(false);//是否可点击返回键隐藏
            hud.l(0f);//背景透明度
            progressHud = hud;
        } else {
            KProgressHUD hud = KProgressHUD.h(this);
            hud.o(KProgressHUD.d.ANNULAR_DETERMINATE);
            hud.m(label);
            hud.n(100);
            progressHud = hud;
        }
    }

    private void createKProHud(String label) {
        // Only the empty-label case builds a HUD; any other label leaves kProHud as it was, which
        // is null on first use.
        if (TextUtils.isEmpty(label)) {
            KProHUD hud = KProHUD.create(this);
            hud.setStyle(KProHUD.ProgressStyle.SPIN_INDETERMINATE);
            hud.setCancelable(false);
            hud.setDimAmount(0f);
            kProHud = hud;
        }
    }

    protected void onStateRestored() {

    }

    /**
     * 加载页面
     * 如果页面需要重新加载数据，可以重写此方法
     */
    protected void loadData() {

    }

    /**
     * Called from onCreate only on a fresh start (no saved state), before the permission check, so
     * it runs even when the view is never initialised.
     */
    public abstract void initData();//初始化数据

    /**
     * Runs only on a fresh start and only once PermissionChecker reports the required permissions;
     * a restored instance goes to onStateRestored instead.
     */
    public abstract void initView();//初始化视图，绑定id，添加监听

    public abstract int getLayoutId();//获取布局id

    /**
     * 统一的登录异常弹窗
     *
     * @param msg 若为空，则使用默认提示；
     *            点击“知道了”——清理登录信息、跳转到登录页面
     */
    private void buildLoginConflictDialog(String msg) {
        // Both branches build the same non-cancelable dialog and differ in two ways: an empty msg
        // uses the built-in text, and only a non-empty msg also calls finishAllActivities after
        // starting the login screen.
        if (TextUtils.isEmpty(msg)) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setMessage("您的账号已在其他设备登录，如非本人操作，请及时修改登录密码");
            builder.setPositiveButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper.getInstance().clearSession();
                    Intent intent = new Intent(context, LoginThirdActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a login screen already in the task and pops
                    // the activities above it rather than stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Releases the app-wide guard so a later conflict can show a dialog again.
                    sLoginConflictShowing = false;
                }
            });
            dialog = builder.create();
        } else {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper.getInstance().clearSession();
                    Intent intent = new Intent(context, LoginThirdActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    HandSignApplication.getInstance().finishAllActivities();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sLoginConflictShowing = false;
                }
            });
            dialog = builder.create();
        }
    }

    public void showLoginConflictDialog(String msg) {
        // The check and the set of the static flag happen under one class-wide lock, so two
        // activities receiving the conflict at once cannot both pass.
        synchronized (BaseActivity.class) {
            if (sLoginConflictShowing) {
                // The flag can stay true while this instance's dialog is not showing, for example
                // after the activity that set it was destroyed. In that case it is reset and this
                // call goes on; it returns early only when this instance's own dialog is visible.
                if (dialog != null && dialog.isShowing()) {
                    LogUtils2.logDebugWithTag(BaseActivity.class.getSimpleName(), "异地登录弹窗已经显示，忽略重复弹窗");
                    return;
                } else {
                    sLoginConflictShowing = false;
                }
            }

            // A finishing or destroyed activity returns before the flag is set, so it never claims
            // the guard.
            if (activity == null || activity.isFinishing()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }

            sLoginConflictShowing = true;
        }

        dialog = null;//这一行不要删除
        buildLoginConflictDialog(msg);
        // Checked again outside the lock, since the activity may start finishing between the guard
        // and the show.
        if (dialog != null && !dialog.isShowing() && !isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        }
    }

    private void cancelAndFinish(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    private void cancelAndOpenFileAccessSettings(int requestCode, DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        // The settings screen's result comes back through onActivityResult with this same
        // requestCode, which re-runs the prompt.
        startActivityForResult(intent, requestCode);
    }

    protected void showAllFilesAccessDialog(String message, int requestCode) {
        // Shows nothing below Android R or once all-files access is granted, which ends the
        // re-prompt loop driven by onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // Loading HUDs are hidden first so they do not sit over the prompt.
            hideKProHud();
            hideProgressHud();

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setNegativeButton("取消", (dialog1, which) -> {
                        cancelAndFinish(dialog1, which);
                    })
                    .setPositiveButton("去设置", (dialog12, which) -> {
                        cancelAndOpenFileAccessSettings(requestCode, dialog12, which);
                    })
                    .create();
            // The dialog cannot be dismissed by back or an outside tap; only Cancel, which
            // finishes this activity, or Go to settings, closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Buttons exist only after show(), so the colours must be set after it.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        }
    }

    protected void notifyApplication(int requestCode) {
        HandSignApplication.getInstance().finishTopActivities(requestCode);
    }

    /**
     * 隐藏KP加载
     */
    public void hideKProHud() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (kProHud != null && kProHud.isShowing()) {
                kProHud.dismiss();
            }
        }
    }

    /**
     * 隐藏加载
     */
    public void hideProgressHud() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (progressHud != null && progressHud.j()) {
                progressHud.i();
            }
        }
    }

    /**
     * 显示加载
     */
    public void showKProHud() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (kProHud != null && !kProHud.isShowing()) {
                kProHud.show();
            }
        }
    }

    /**
     * 显示加载
     */
    public void showProgressHud() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (progressHud != null && !progressHud.j()) {
                progressHud.p();
            }
        }
    }

    public void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the all-files settings screen with one of these three codes shows the
        // prompt again. For example, code 20091 with access still denied shows the signature-image
        // message, and leaving settings again repeats this; once access is granted,
        // showAllFilesAccessDialog shows nothing.
        if (requestCode == 20090) {
            showAllFilesAccessDialog("证书查看及申请功能需要开启允许管理所有文件权限,以正常使用相关功能",
                    20090);
        } else if (requestCode == 20091) {
            showAllFilesAccessDialog("签名图片查看及保存功能需要开启允许管理所有文件权限,以正常使用相关功能",
                    20091);
        } else if (requestCode == 20093) {
            showAllFilesAccessDialog("修改签名密码功能需要开启允许管理所有文件权限,以正常使用相关功能",
                    20093);
        }
    }

    @Override
    public Resources getResources() {//解决字体大小跟随系统设置改变而改变
        Resources res = super.getResources();
        // The shared Configuration is changed in place, so the fix holds for all later reads. For
        // example, a system fontScale of 1.3 is set back to 1.0, and scaledDensity is set to
        // density, so sp sizes render the same as dp.
        if (res != null && res.getConfiguration().fontScale != 1.0f) {
            res.getConfiguration().fontScale = 1.0f;
            res.getDisplayMetrics().scaledDensity = res.getDisplayMetrics().density;
        }
        return res;
    }

    public boolean isRecreated() {
        return recreated;
    }

    /**
     * 显示“提醒采集签名弹窗”
     */
    public void showSignatureRequiredDialog() {
        // DebugFlag works here as a "dialog open" guard: it is set after show() and cleared on
        // dismiss, so a second call while the dialog is up returns at once.
        if (DebugFlag.isEnabled()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请先前往【我的】个人信息界面采集签名，再申请证书后使用");
        builder.setPositiveButton("立即处理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPage(UserInfoSignatureHandwrittenActivity.class, null);
            }
        });
        builder.setNegativeButton("稍后处理", null);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog_) {
                DebugFlag.setEnabled(false);
            }
        });
        builder.show();
        DebugFlag.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // BackPressUtils gets the first chance; the default back handling runs only when it
        // returns false.
        if(BackPressUtils.handleBackPressed(this)){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {//解决字体大小跟随系统设置改变而改变
        super.onConfigurationChanged(config);
        if (config.fontScale != 1.0f) {
            // getResources re-applies the 1.0 font scale to the new configuration; its return
            // value is not needed.
            getResources();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // recreated is true only during onCreate of a restored instance and is cleared at the end,
        // so isRecreated reports it only to code called from here, such as onStateRestored.
        recreated = savedInstanceState != null;

        // Screen adaptation runs before super.onCreate and setContentView, so the layout is
        // inflated with the adapted metrics.
        ScreenAdapter.adaptScreen(this,this.getApplication());
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        //注册监听之前，判断activity是否已经被注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        HandSignApplication.getInstance().addActivity(this);
        StatusBarHelper.setDarkStatusBar(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The SVProgressHUD instance is created here and not kept.
        new SVProgressHUD(this);
        createProgressHud("");
        createKProHud("");

        setPortraitOrientation();

        context = this;
        activity = this;
        if (!NetworkUtils.hasAnyNetwork(this)) {
            Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
        }

        // With saved state, initData, initView and loadData are all skipped; only onStateRestored
        // runs.
        if (savedInstanceState == null) {
            initData();
            // 权限检查，未通过则不初始化视图
            if (!PermissionChecker.hasRequiredPermissions(context)) {
                // This early return also skips building the default conflict dialog and the log
                // below.
                return;
            }
            initView();
            loadData();
        } else {
            // 系统重建Activity
            recreated = true;
            LogUtils2.logDebugWithTag("TAG", "【系统重建】savedInstanceState != null，跳过setContentView、initView" + this.getClass().getName());
            onStateRestored();
        }

        // Pre-builds the default conflict dialog, so dialog is non-null on a normal start even
        // before any conflict.
        buildLoginConflictDialog("");
        Log.e("TAG", "onCreate: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
        recreated = false;
    }

    @Override
    protected void onDestroy() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // getFragments may hold null entries, which are skipped. commitAllowingStateLoss is used
        // because state may already be saved by the time onDestroy runs, when a plain commit would
        // throw.
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        super.onDestroy();
        LogUtils2.logDebugWithTag("TAG", "onDestroy: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
        LogUtils2.logDebug("activity:" + "注销eventbus");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clears the app-wide guard when this instance's dialog is gone, so a conflict shown by a
        // destroyed activity does not block later ones.
        synchronized(BaseActivity.class) {
            if (dialog == null || !dialog.isShowing()) {
                sLoginConflictShowing = false;
            }
        }

        if (progressHud != null && progressHud.j()) {
            progressHud.i();
        }
        if (kProHud != null && kProHud.isShowing()) {
            kProHud.dismiss();
        }
        // Unregistered here, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
        HandSignApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.logDebugWithTag("TAG", "onPause: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils2.logDebugWithTag("TAG", "onRestart: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils2.logDebugWithTag("TAG", "onResume: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils2.logDebugWithTag("TAG", "onStart: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils2.logDebugWithTag("TAG", "onStop: 当前打开的页面是-------" + getClass().getName() + "\nTASK_INFO-----------" + getLocalClassName() + " taskId = " + getTaskId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MyBean myBean) {
        // Any MyBean posted on EventBus makes every registered, live activity reload on the main
        // thread.
        loadData();//回掉刷新界面
    }

    /**
     * 跳转页面
     */
    public void startPage(Class<? extends BaseActivity> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI with this app's package name, which opens this app's own details
        // page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    protected void showPermissionDeniedDialog() {
        hideKProHud();
        hideProgressHud();
        new AlertDialog.Builder(this)
                .setTitle("权限设置")
                .setMessage("您已拒绝存储权限，请手动授予以继续使用。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开系统应用权限设置页面
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    //跳转页面，清空栈顶
    public void startPageClearTop(Class<? extends BaseActivity> activity, Bundle bundle) {

        Intent it = new Intent(this, activity);

        if (bundle != null) {
            it.putExtras(bundle);
        }
        // With both flags, an existing instance of the target in the task is brought to the top
        // and receives these extras through onNewIntent, and the activities above it are finished.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Always asks the target to refresh and select tab 0, whatever the bundle holds.
        it.putExtra("should_refresh", true);
        it.putExtra("tab_index", 0);
        startActivity(it);
    }
}
