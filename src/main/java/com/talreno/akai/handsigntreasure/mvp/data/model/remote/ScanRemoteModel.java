/*
 * Sends a GET to a URL the caller supplies, with the caller's query parameters plus the account's
 * hospitalId, and reports the server's coded reply to a ResultCallback. The reply is read as an
 * ErrorBean: code "0" goes to onSuccess with that bean, "2" goes to onMessage, and anything else
 * goes to onFailed.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AccountApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import java.util.Map;

public class ScanRemoteModel implements AccountApi {

    @Override
    public void updateAccount(String token, Map<String, String> params, AccountInfoBean accountInfoBean, final ResultCallback callback) {
        // This writes into the caller's map, so the map must be mutable and keeps the hospitalId
        // entry after the call. An existing hospitalId key is overwritten. A null params or
        // accountInfoBean throws here, before any request starts.
        params.put("hospitalId", accountInfoBean.getHospitalId());
        // The argument named token is used as the full request URL. The header token comes from
        // PreferenceHelper instead.
        OkGo.<String>get(token)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params(params).execute(new StringCallback() {

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Every request failure is reduced to one fixed message, and onFinish still
                // follows it.
                callback.onFailed("网络异常");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
            }

            @Override
            public void onSuccess(Response<String> response) {

                ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                if (errorBean == null) {
                    callback.onFailed("数据异常");
                    return;
                }
                // The body is logged only after the null check, so an unparseable reply is not
                // logged.
                LogUtils2.logDebug("扫码接口结果 " + response.body());
                if ("0".equals(errorBean.getCode())) {
                    callback.onSuccess(errorBean);
                } else if ("2".equals(errorBean.getCode())) {
                    callback.onMessage(errorBean.getMsg());
                } else {
                    callback.onFailed(errorBean.getMsg());
                }
            }
        });
    }

}
