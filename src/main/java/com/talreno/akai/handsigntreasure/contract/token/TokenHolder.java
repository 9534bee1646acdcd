package com.talreno.akai.handsigntreasure.contract.token;

/**
 * 暂存待启动页处理的推送数据，取走一次后清空
 */
public class TokenHolder {
    private static final TokenHolder INSTANCE = new TokenHolder();
    private String token;

    public static TokenHolder getInstance() {
        return INSTANCE;
    }

    public synchronized String takeToken() {
        String value = token;
        token = null;
        return value;
    }
}
