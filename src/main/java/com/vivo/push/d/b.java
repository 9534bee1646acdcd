/*
 * Lazily created singleton that queues tasks, each taking an activity and a listener, onto the
 * executor from com.vivo.push.util.g. Both entry points do nothing without a listener. The
 * three-argument variant calls m.a with the time of its last accepted call and reports 1002
 * instead of queuing when that check fails. A static method maps an activity's state to 0 or a
 * distinct error code.
 */
package com.vivo.push.d;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.m;
import com.vivo.push.restructure.a_2;
import com.vivo.push.util.t;

public final class b {
    private long a_3 = 0L;

    private b() {
    }

    b(byte marker) {
        this();
    }

    /**
     * 检查Activity是否可见及其他前提条件，满足时返回0，否则返回错误码
     */
    static int access$3700(Activity activity) {
        // Checks run in order and the first failure decides the code: an unusable or invisible
        // activity yields 8105 before the a_2 checks can give 8106 or 8107.
        if (activity == null || activity.isFinishing() || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null
                || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return 8105;
        }
        if (!a_2.a().g().a(16384)) {
            return 8106;
        }
        if (a_2.a().f().b(activity)) {
            return 8107;
        }
        return 0;
    }

    public static b a() {
        return a.a;
    }

    public final void a(final Activity activity, final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        com.vivo.push.util.g.a().execute(new c(this, activity, listener));
    }

    public final void a(final Activity activity, final IPushActionListener listener, final long taskId) {
        if (listener == null) {
            return;
        }
        m.a();
        if (!m.a(a_3)) {
            t.c("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            listener.onStateChanged(1002);
            return;
        }
        // The timestamp is stored only after the check passes, so rejected calls do not move it
        // forward.
        a_3 = SystemClock.elapsedRealtime();
        com.vivo.push.util.g.a().execute(new e(this, activity, listener, taskId));
    }

    /**
     * Holder class: the instance is created when a() first touches it, and JVM class
     * initialization makes that thread-safe.
     */
    private static final class a {
        private static final b a = new b((byte) 0);
    }
}
