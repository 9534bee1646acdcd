/*
 * Holds the process-wide application instance, which onCreate sets before it initialises the
 * preference and density helpers. Also keeps an ordered list of open activities that pages add and
 * remove, a separately tracked main activity, and a ViewModelStore shared by the whole app. The
 * closing helpers finish activities from that list and treat the most recently added one as the
 * top.
 */
package com.talreno.akai.handsigntreasure.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.talreno.akai.handsigntreasure.utils.DensityUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局实例、打开中的页面栈，并作为全局 ViewModel 的持有者
 */
public class HandSignApplication extends Application implements ViewModelStoreOwner {
    /**
     * Set only in onCreate; getAppContext throws a NullPointerException if it is called before
     * that.
     */
    private static HandSignApplication instance;
    /**
     * Kept in the order of addActivity calls, so the last element is the top for
     * finishTopActivities.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final ViewModelStore viewModelStore = new ViewModelStore();
    private Activity mainActivity;

    public static HandSignApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceHelper.getInstance().init(this);
        DensityUtils.init(this);
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    public void addActivity(Context context) {
        // Non-activity contexts and activities already in the list are ignored, so each activity
        // appears at most once.
        if (context instanceof Activity && !activities.contains(context)) {
            activities.add((Activity) context);
        }
    }

    public void removeActivity(Context context) {
        activities.remove(context);
    }

    public void setMainActivity(Context context) {
        // Throws ClassCastException if the context is not an Activity.
        mainActivity = (Activity) context;
    }

    public void clearMainActivity(Context context) {
        // Compared by identity, so only the same activity that was set can clear itself.
        if (mainActivity == context) {
            mainActivity = null;
        }
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivities() {
        // Loops over a copy, so the loop is not disturbed if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭栈顶的 count 个页面
     */
    public void finishTopActivities(int count) {
        // Walks down from the newest entry and stops after count entries or at the start of the
        // list. Entries that are already finishing still use up the count, and nothing is removed
        // from the list here. Example: with 5 entries and count 2, indices 4 and 3 are finished.
        for (int i = activities.size() - 1; i >= 0 && count > 0; i--, count--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
