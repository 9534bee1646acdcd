/*
 * Posts a logout request to /sysUser/loginOut.do with the stored token and user id and reports the
 * outcome through a ResultCallback. The reply is parsed only as ErrorBean, and on code "0" that
 * same object goes to onSuccess. Code "2" goes to onMessage and any other code to onFailed with
 * the server message. Network errors go to onFailed with a fixed message, and onFinish follows in
 * every case.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.LogoutApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

/**
 * Logout Remote
 */

public class LogoutRemote implements LogoutApi {
    @Override
    public void logout(final ResultCallback callback) {
        // The path is appended to AppConfig.signToken as-is, the same way as in the other remote
        // classes.
        String url = String.format("%s%s", AppConfig.signToken, "/sysUser/loginOut.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", PreferenceHelper.getInstance().getUserId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // An unparseable body gives null and the data-error message before any
                        // code is read.
                        ErrorBean result = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (result == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        // There is no second parse: the ErrorBean itself is the success result, as
                        // a logout reply carries only code and msg here.
                        if ("0".equals(result.getCode())) {
                            callback.onSuccess(result);
                        } else if ("2".equals(result.getCode())) {
                            callback.onMessage(result.getMsg());
                        } else {
                            callback.onFailed(result.getMsg());
                        }
                    }

                    // Request failures skip the code dispatch and use the fixed network-error
                    // text.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    // onFinish is forwarded after the outcome callback so the caller learns the
                    // request is over whatever its result.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }
                });
    }
}
