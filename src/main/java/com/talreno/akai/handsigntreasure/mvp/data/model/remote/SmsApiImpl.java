/*
 * Sends and checks SMS verification codes with OkGo POST requests to paths appended to
 * AppConfig.signToken, carrying the stored token from PreferenceHelper in a "token" header. Unlike
 * the other remote classes, success parses the body only once: the ErrorBean that supplies the
 * code is itself what onSuccess receives. Code "0" means success and code "2" goes to onMessage.
 * Other codes and unparseable bodies go to onFailed, network errors report a fixed text, and the
 * finish notification is forwarded to onFinish.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.SmsApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

public class SmsApiImpl implements SmsApi {
    @Override
    public void sendSmsCode(String phone, String opTypeCode, String hospitalId, ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysUser/centMsgByPhoneNum.do");
        // Every request carries a fixed invalidTime of "3" besides the phone, operation type code
        // and hospital id; the phone goes under the key "userPhone".
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("invalidTime", "3")
                .params("userPhone", phone)
                .params("opTypeCode", opTypeCode)
                .params("hospitalId", hospitalId)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // A null parse result, meaning the body could not be read as ErrorBean, is
                        // reported as a data failure.
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            // No second parse: callers receive the ErrorBean itself, not a
                            // subclass.
                            callback.onSuccess(dataBean);
                        } else if ("2".equals(dataBean.getCode())) {
                            callback.onMessage(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void verifySmsCode(String phone, String code, String opTypeCode, String hospitalId, String userId, ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysUser/checkCodeByPhoneNum.do");
        // The code goes under "msgCode" and the phone under "userPhone". The user id is sent on
        // top of the fields of sendSmsCode, and invalidTime is not sent.
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userPhone", phone)
                .params("msgCode", code)
                .params("opTypeCode", opTypeCode)
                .params("hospitalId", hospitalId)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Reports the fixed failure text, not a server message.
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Forwarded in addition to the outcome call, so a caller gets onFinish as
                        // well as the network error or whichever branch of onSuccess ran.
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            // Same as sendSmsCode: the ErrorBean itself is the success value, so a
                            // caller cannot tell the two calls apart by result type.
                            callback.onSuccess(dataBean);
                        } else if ("2".equals(dataBean.getCode())) {
                            callback.onMessage(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }
}
