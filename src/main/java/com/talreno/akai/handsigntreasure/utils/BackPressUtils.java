/*
 * Routes a back press through one FragmentManager. The newest visible Validator fragment whose
 * check() returns true consumes the press; otherwise the manager's back stack is popped if it has
 * entries. Activities and fragments enter through the two public overloads, and a false result
 * tells the caller to run its own default back handling.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 返回键分发：先交给可见的子页面（Validator）处理，再弹出回退栈；返回 true 表示已处理
 */
public class BackPressUtils {

    public static boolean handleBackPressed(Context context) {
        return context instanceof FragmentActivity
                && handleBackPress(((FragmentActivity) context).getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Scans from the end of the list, so later-added fragments get the first chance. Only
        // direct children of this manager are examined, not their own child fragments.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child.isVisible() && child.getUserVisibleHint() && child instanceof Validator
                    && ((Validator) child).check()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
