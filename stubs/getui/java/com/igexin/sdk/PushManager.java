// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (Getui is served only by its own repository; the
// push server is an outside service). initialize() gives this install a client id, kept in the app's private
// preferences, and reports it to the app's GTIntentService (the service in the manifest that extends it).
// What the push server would send is handed in with transmit() (a pass-through message), showNotification()
// (a notification arrives) and clickNotification() (the user taps it: the service is told and the app opens).
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.text.TextUtils;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_push";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        deliver(context, GTIntentService.EVENT_SERVICE_PID, Process.myPid());
        deliver(context, GTIntentService.EVENT_CLIENT_ID, cid);
        deliver(context, GTIntentService.EVENT_ONLINE_STATE, Boolean.TRUE);
    }

    /** The client id, or null before initialize(). */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("cid", null);
    }

    /** Sends a receipt for a message; its result comes to the service as a FeedbackCmdMessage. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        String cid = getClientid(context);
        if (cid == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
            return false;
        }
        deliver(context, GTIntentService.EVENT_COMMAND_RESULT, new FeedbackCmdMessage(null, cid,
                context.getPackageName(), taskId, String.valueOf(actionId), "0", System.currentTimeMillis()));
        return true;
    }

    /** The launcher badge is the device's; nothing to keep here. */
    public boolean setBadgeNum(Context context, int num) {
        return true;
    }

    /** The push server sends a pass-through message to this install. */
    public void transmit(Context context, String taskId, String messageId, byte[] payload) {
        deliver(context, GTIntentService.EVENT_MESSAGE_DATA, new GTTransmitMessage(null, getClientid(context),
                context.getPackageName(), taskId, messageId, payload));
    }

    /** A notification from the push server arrives. */
    public void showNotification(Context context, GTNotificationMessage message) {
        deliver(context, GTIntentService.EVENT_NOTIFICATION_ARRIVED, message);
    }

    /** The user taps a notification: the service is told and the app opens. */
    public void clickNotification(Context context, GTNotificationMessage message) {
        deliver(context, GTIntentService.EVENT_NOTIFICATION_CLICKED, message);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    private void deliver(Context context, int event, Serializable value) {
        ComponentName service = intentService(context);
        if (service == null) {
            return;
        }
        Intent intent = new Intent().setComponent(service)
                .putExtra(GTIntentService.EXTRA_EVENT, event)
                .putExtra(GTIntentService.EXTRA_VALUE, value);
        context.startService(intent);
    }

    private static ComponentName intentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo s : info.services) {
                try {
                    if (GTIntentService.class.isAssignableFrom(Class.forName(s.name))) {
                        return new ComponentName(context.getPackageName(), s.name);
                    }
                } catch (ClassNotFoundException ignored) {
                    // a service of another library
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // not installed
        }
        return null;
    }
}
