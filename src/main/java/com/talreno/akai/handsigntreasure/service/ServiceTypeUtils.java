/*
 * Stores the selected ServiceType in the PreferenceHelper singleton under its enum name. The
 * feature checks read it back on every call, so a change made through setServiceType shows up in
 * the next check.
 */
package com.talreno.akai.handsigntreasure.service;

import android.content.Context;

import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

/**
 * 保存并判断当前服务类型（登录页选择服务时写入）
 */
public class ServiceTypeUtils {
    private static final String KEY = "service_type";

    public static void setServiceType(Context context, ServiceType type) {
        PreferenceHelper.getInstance().saveString(KEY, type.name());
    }

    public static ServiceType getServiceType(Context context) {
        // With nothing stored, the default name is SQB. A stored name that matches no constant is
        // caught below and also reads as SQB.
        String name = PreferenceHelper.getInstance().getString(KEY, ServiceType.SQB.name());
        try {
            return ServiceType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ServiceType.SQB;
        }
    }

    /**
     * 统一平台申请证书时需先选择工号（填写信息并兑换证书流程）
     */
    public static boolean isCertServiceType(Context context) {
        return getServiceType(context) == ServiceType.TYPT;
    }

    public static boolean isServiceAvailable(Context context) {
        // Gives the same answer as isCertServiceType: true only for TYPT.
        return isCertServiceType(context);
    }

    /**
     * 首页的扫码、签名次数统计，漯河服务不提供
     */
    public static boolean isAuthorized(Context context) {
        // True for TYPT and SQB; only LH is excluded.
        return getServiceType(context) != ServiceType.LH;
    }
}
