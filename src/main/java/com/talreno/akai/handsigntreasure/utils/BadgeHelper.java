/*
 * Sets or clears the launcher icon badge count. It picks a mechanism by matching
 * Build.MANUFACTURER: a launcher content-provider call, a vendor broadcast, reflection on a
 * notification class, or a generic badge broadcast as the fallback. Most mechanisms need the app's
 * package name and its launcher activity class, both looked up through the PackageManager.
 * Exceptions inside the vendor helpers' try blocks are caught, mostly silently. clearBadge also
 * resets the badge number held by the push SDK's PushManager.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;

public class BadgeHelper {
    /**
     * Zeroes both the launcher badge and the push SDK's count. Calling setBadgeCount(context, 0)
     * alone leaves the push SDK's value as it was.
     */
    public static void clearBadge(Context context) {
        setBadgeCount(context, 0);
        PushManager.getInstance().setBadgeNum(context, 0);
    }

    /**
     * Returns the component class of the package's launch intent, or "" when the package has no
     * launcher entry. The badge providers and broadcasts use it to identify which icon to badge.
     */
    private static String getLaunchClassName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(getAppPackageName(context));
        return launchIntent != null ? launchIntent.getComponent().getClassName() : "";
    }

    private static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static void setBadgeCount(Context context, int count) {
        // Negative counts are clamped, so -3 is sent as 0 and clears the badge instead of reaching
        // the vendor APIs.
        if (count < 0) {
            count = 0;
        }

        // Names are compared case-insensitively. A maker that matches none of the listed names
        // falls through to the generic broadcast.
        String manufacturer = Build.MANUFACTURER;
        // 华为
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            setHuaweiBadge(context, count);
        }
        // 小米（包括 XIAOMI、REDMI）
        else if (manufacturer.equalsIgnoreCase("XIAOMI") || manufacturer.equalsIgnoreCase("REDMI")) {
            setXiaomiBadge(context, count);
        }
        // OPPO（包括 OPPO、REALME、ONEPLUS）
        else if (manufacturer.equalsIgnoreCase("OPPO") || manufacturer.equalsIgnoreCase("REALME") || manufacturer.equalsIgnoreCase("ONEPLUS")) {
            setOppoBadge(context, count);
        }
        // VIVO（包括 VIVO、IQOO）
        else if (manufacturer.equalsIgnoreCase("VIVO") || manufacturer.equalsIgnoreCase("IQOO")) {
            setVivoBadge(context, count);
        }
        // 荣耀
        else if (manufacturer.equalsIgnoreCase("HONOR")) {
            setHonorBadge(context, count);
        }
        // 三星
        else if (manufacturer.equalsIgnoreCase("SAMSUNG")) {
            setSamsungBadge(context, count);
        }
        // 默认方案（尝试发送通用广播）
        else {
            sendBadgeBroadcast(context, count);
        }
    }

    // 默认徽标更新方式
    private static void sendBadgeBroadcast(Context context, int count) {
        try {
            // Uses the same action and extras as setSamsungBadge, so the fallback and that branch
            // send an identical broadcast.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", getAppPackageName(context));
            intent.putExtra("badge_count_class_name", getLaunchClassName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    private static void setHonorBadge(Context context, int count) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", getAppPackageName(context));
            bundle.putString("class", getLaunchClassName(context));
            bundle.putInt("badgenumber", count);
            // ContentResolver.call on the launcher's badge provider with method "change_badge". If
            // no such provider exists, the call throws and the empty catch leaves the badge
            // unchanged.
            context.getContentResolver().call(
                    Uri.parse("content://com.hihonor.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
        } catch (Exception e) {
        }
    }

    private static void setHuaweiBadge(Context context, int count) {
        try {
            Bundle bundle = new Bundle();
            String className = getLaunchClassName(context);
            // Logs the resolved class, which is "" when no launch intent was found.
            LogUtils2.logError("setHuaweiBadge == " + className);
            bundle.putString("package", getAppPackageName(context)); // 包名
            bundle.putString("class", className);    // 类名
            bundle.putInt("badgenumber", count);
            context.getContentResolver().call(
                    Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setOppoBadge(Context context, int count) {
        try {
            Bundle bundle = new Bundle();
            // This provider receives only the count; no package or class name is passed.
            bundle.putInt("app_badge_count", count);
            context.getContentResolver().call(
                    Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", null, bundle);
            LogUtils2.logDebugWithTag("setOppoBadge", "set oplus badge count:" + count);
        } catch (Exception e) {
        }
    }

    private static void setVivoBadge(Context context, int count) {
        try {
            // The count is sent in a broadcast together with the package and launcher class, with
            // no check that any receiver handles it.
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", getAppPackageName(context));
            intent.putExtra("className", getLaunchClassName(context));
            intent.putExtra("notificationNum", count);
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    private static void setXiaomiBadge(Context context, int count) {
        Notification notification = new Notification();
        try {
            Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotificationClass.getField("messageCount");
            field.set(miuiNotification, count);
            Field extraNotificationField = notification.getClass().getField("extraNotification");
            extraNotificationField.set(notification, miuiNotification);
        } catch (Exception e) {
            // Reached when the reflective class or either field cannot be found or set. The
            // message text is "" for 0 and the decimal count otherwise, so 5 sends "5". The
            // component is written as "package/launchClass".
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra("android.intent.extra.update_application_component_name", getAppPackageName(context) + "/" + getLaunchClassName(context));
            localIntent.putExtra("android.intent.extra.update_application_message_text", count == 0 ? "" : String.valueOf(count));
            context.sendBroadcast(localIntent);
        }
    }

    private static void setSamsungBadge(Context context, int count) {
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", getAppPackageName(context));
            intent.putExtra("badge_count_class_name", getLaunchClassName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
}
