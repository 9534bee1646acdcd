/*
 * Fetches a user's signature count, signature log pages and login log pages through OkGo POST
 * requests to paths appended to AppConfig.signToken, each carrying the stored token from
 * PreferenceHelper in a "token" header. All three share one response flow. The body is parsed as
 * ErrorBean to read its code, and code "0" re-parses it into the method's own bean for onSuccess.
 * Code "2" goes to onMessage with the server text, and any other code or an unparseable body goes
 * to onFailed. Network errors report a fixed failure text, and OkGo's finish notification is
 * forwarded to onFinish.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginRecordBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignCountBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.SignLogApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

public class SignLogApiImpl implements SignLogApi {
    @Override
    public void getSignCount(String hospitalId, String userId, ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignLog/getSysSignLogCount.do");
        // Tagged with this instance so pending requests can be cancelled through OkGo by that tag.
        // The token is read from PreferenceHelper when the request is built, so a token saved
        // later applies to the next call.
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // No body was parsed on this path, so a fixed failure text is reported
                        // instead of a server message.
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Forwarded separately from the outcome, so the caller gets onFinish in
                        // addition to exactly one of onSuccess, onMessage or onFailed.
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The first parse only reads the status code and message; a null result
                        // means the body was not parseable and is reported as a data failure.
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            // Second parse of the same body into SignCountBean; it can still fail
                            // on its own, hence the separate null check.
                            final SignCountBean bean = JsonUtils.fromJson(response.body(), SignCountBean.class);
                            if (bean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(bean);
                        } else if ("2".equals(dataBean.getCode())) {
                            // Code "2" carries a server message rather than a failure: a body with
                            // code "2" reaches onMessage, while code "1" reaches onFailed with its
                            // msg.
                            callback.onMessage(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void getSignLogs(String userId, int pageNum, int pageSize, String startTime, String endTime, ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignLog/getSysSignLogList.do");
        // The page goes out under the key "page". The page values and the time window are sent
        // exactly as passed, with no check here that startTime precedes endTime or that pageNum
        // and pageSize are positive.
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .params("page", pageNum)
                .params("pageSize", pageSize)
                .params("startTime", startTime)
                .params("endTime", endTime)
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
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            // Only the code "0" branch parses into SignRecordBean; other codes
                            // never build it.
                            final SignRecordBean bean = JsonUtils.fromJson(response.body(), SignRecordBean.class);
                            if (bean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(bean);
                        } else if ("2".equals(dataBean.getCode())) {
                            callback.onMessage(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void getLoginLogs(String userId, int pageNum, int pageSize, String startTime, String endTime, ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysLoginLog/getLoginLogByUser.do");
        // Same parameters as getSignLogs, only added in a different order, and the same response
        // flow; only the path and the result bean, LoginRecordBean, differ.
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .params("startTime", startTime)
                .params("endTime", endTime)
                .params("page", pageNum)
                .params("pageSize", pageSize)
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
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            // Null here means the body had a valid code but did not fit
                            // LoginRecordBean, which still ends in onFailed.
                            final LoginRecordBean bean = JsonUtils.fromJson(response.body(), LoginRecordBean.class);
                            if (bean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(bean);
                        } else if ("2".equals(dataBean.getCode())) {
                            callback.onMessage(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }

}
