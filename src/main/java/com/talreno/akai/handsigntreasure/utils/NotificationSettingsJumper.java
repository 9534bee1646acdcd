/*
 * Opens the system notification settings for this app. If no activity handles that intent, it
 * opens the app's details page instead.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统通知设置页
 */
public class NotificationSettingsJumper {

    public static void jumpToSettings(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // From an Activity, the result comes back under requestCode. Any other Context needs
        // FLAG_ACTIVITY_NEW_TASK to start the screen and gets no result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
