/*
 * Holds static app-wide settings: the backend address, read from PreferenceHelper when the class
 * first loads; the page addresses built from that address; and the settings for the certificate
 * SDK.
 */
package com.talreno.akai.handsigntreasure.common;

import com.seldebex.hnxacasdk.enums.SoftKeySuppliers;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

/**
 * 应用配置。signToken 为后台服务地址（不以 / 结尾），登录页选择服务时改写并保存；
 * 其余页面地址为该服务提供的静态页。
 */
public class AppConfig {
    public static String signToken = PreferenceHelper.getInstance().getBaseUrl();

    /**
     * These concatenations run once, at class load. Assigning a new signToken later leaves every
     * derived address on the old value.
     */
    public static String privacyPolicyUrl = signToken + "/static/privacy.html";
    public static String userAgreementUrl = signToken + "/static/agreement.html";
    public static String helpUrl = signToken + "/static/help.html";
    public static String versionDescriptionUrl = signToken + "/static/version.html";
    public static String SIGN_AUTH_MSG_URL = signToken + "/static/signAuthMsg.html";

    /**
     * 证书 SDK 的应用授权码。本应用未持有授权码，SDK 的授权验证因此不通过。
     */
    public static String publicKeyHex = "";
    public static SoftKeySuppliers softKeySupplier = SoftKeySuppliers.ZY;
}
