// Stand-in for Toaster's com.hjq.toast.Toaster (not served by Maven Central): show(params) shows an
// android.widget.Toast with the text, in the view of the given style, on the main thread, for the running
// application.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {

    private static Handler handler;

    private Toaster() {
    }

    public static void show(final ToastParams params) {
        if (params == null || TextUtils.isEmpty(params.text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(params);
            return;
        }
        synchronized (Toaster.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(() -> showNow(params));
    }

    private static void showNow(ToastParams params) {
        // The library's Toaster gets its application from Toaster.init, but this stub finds it by
        // reflection and drops the toast when that lookup fails.
        Context context = currentApplication();
        if (context == null) {
            return;
        }
        int duration = params.duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, params.text, duration);
        if (params.style != null) {
            View view = params.style.createView(context);
            if (view instanceof TextView) {
                ((TextView) view).setText(params.text);
            }
            toast.setView(view);
        }
        toast.show();
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
