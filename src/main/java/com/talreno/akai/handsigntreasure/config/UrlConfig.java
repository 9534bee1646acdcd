/*
 * Copies AppConfig.signToken when this class loads, so a later change of signToken is not picked
 * up.
 */
package com.talreno.akai.handsigntreasure.config;

import com.talreno.akai.handsigntreasure.common.AppConfig;

/**
 * 版本检查与服务协议地址，取自后台服务地址
 */
public class UrlConfig {
    public static String BASE_URL = AppConfig.signToken;
    public static String SERVICE_AGREEMENT_URL = BASE_URL + "/static/serviceAgreement.html";
}
