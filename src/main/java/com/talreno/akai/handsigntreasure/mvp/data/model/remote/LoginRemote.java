/*
 * Sends the two login requests, by login name and password or by phone and message code, as form
 * posts to the sign server and reports each reply through a ResultCallback. Both methods build the
 * URL from AppConfig.signToken, send the stored token header and handle the reply the same way.
 * The body is read once as ErrorBean to get its code, and only code "0" is parsed again as a
 * LoginBean for onSuccess. Code "2" goes to onMessage, any other code to onFailed with the server
 * message, and network errors to onFailed, with onFinish after each outcome.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.VerifyApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

/**
 * Login Remote
 */

public class LoginRemote implements VerifyApi {
    /**
     * Posts hospitalId, loginName and password to /sysUser/login.do; the result reaches the caller
     * only through callback, never as a return value.
     */
    @Override
    public void checkVerifyCode(String hospitalId, String loginName,
                                String password, final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysUser/login.do");
        // tag(this) groups the request under this instance so OkGo can cancel this object's
        // pending requests together by that tag.
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospitalId)
                .params("loginName", loginName)
                .params("password", password)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The first parse only reads code and msg; a body that JsonUtils cannot
                        // turn into ErrorBean gives null and is reported with the data-error
                        // message.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        // Putting the constant first keeps a null code from throwing; such a reply
                        // falls to the final else. Example: {"code":"2","msg":"m"} calls
                        // onMessage("m"), while {"code":"0",...} is parsed a second time as
                        // LoginBean.
                        if ("0".equals(errorBean.getCode())) {
                            LoginBean result = JsonUtils.fromJson(response.body(), LoginBean.class);
                            if (result == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(result);
                        } else if ("2".equals(errorBean.getCode())) {
                            callback.onMessage(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }
                    }

                    // Transport or HTTP failures arrive here instead of onSuccess and are reported
                    // with the fixed network-error text, not any server message.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    // OkGo calls onFinish after onSuccess or onError, so callback.onFinish comes
                    // after the outcome call.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }
                });
    }

    /**
     * Posts hospitalId, userPhone and msgCode to /sysUser/loginByCode.do with opTypeCode fixed at
     * "1"; the reply goes through the same code dispatch as checkVerifyCode and yields a LoginBean
     * on code "0".
     */
    @Override
    public void sendVerifyCode(String hospitalId, String userPhone,
                               String msgCode, final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysUser/loginByCode.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospitalId)
                .params("userPhone", userPhone)
                .params("msgCode", msgCode)
                .params("opTypeCode", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(errorBean.getCode())) {
                            LoginBean result = JsonUtils.fromJson(response.body(), LoginBean.class);
                            if (result == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(result);
                        } else if ("2".equals(errorBean.getCode())) {
                            callback.onMessage(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }
                });
    }
}
