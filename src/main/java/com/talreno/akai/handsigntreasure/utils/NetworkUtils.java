/*
 * Reports connectivity by asking ConnectivityManager for the Wi-Fi and mobile network info.
 * isNetworkUnavailable runs that check with the application context and shows a toast when neither
 * network is connected.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talreno.akai.handsigntreasure.application.HandSignApplication;

public class NetworkUtils {

    public static boolean isNetworkUnavailable() {
        // The result is inverted here: true means no network, and the toast has already been
        // shown.
        if (!hasAnyNetwork(HandSignApplication.getInstance())) { // 网络异常
            ToastUtils.show("网络异常");
            return true;
        }
        return false;
    }

    /**
     * 检查是否有任何一种网络
     *
     * @param context 上下文
     * @return 是否正常连接
     */
    public static Boolean hasAnyNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo telephony = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 设备可能不支持某种网络，此时对应的 NetworkInfo 为 null
        boolean wifiConnected = networkInfo != null && networkInfo.isConnected();
        boolean mobileConnected = telephony != null && telephony.isConnected();
        // The three branches reduce to true when Wi-Fi or mobile is connected. No other network
        // type is consulted.
        if (wifiConnected && mobileConnected) { // 都正常
            return true;
        } else if (wifiConnected && !mobileConnected) { // WiFi正常
            return true;
        } else if (!wifiConnected && mobileConnected) { // 移动网络正常
            return true;
        } else {
            return false;
        }
    }
}
