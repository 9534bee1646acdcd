/*
 * Declares one account update taking a user id, a parameter map and an AccountInfoBean, with the
 * outcome reported through a raw ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

import java.util.Map;

public interface AccountApi {
    void updateAccount(String userId,
                       Map<String, String> params,
                       AccountInfoBean accountInfo,
                       ResultCallback callback);
}
