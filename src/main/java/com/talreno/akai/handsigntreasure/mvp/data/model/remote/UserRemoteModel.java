/*
 * Wraps five user-related server calls. Each is a POST with form fields to a path under
 * AppConfig.signToken, carrying the token header read from PreferenceHelper. Every reply is first
 * parsed as an ErrorBean to read its code: "0" means success, "2" sends the server's msg to
 * onMessage, and anything else sends it to onFailed. Calls that return data parse the same body
 * again into LoginBean, CheckCodeBean or UserNosBean, while the others return the ErrorBean
 * itself. Request failures and unparseable bodies both end in onFailed with fixed messages, and
 * onFinish is forwarded on every path.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CheckCodeBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNosBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.UserApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

public class UserRemoteModel implements UserApi {


    /**
     * Looks up a user by hospitalId and loginName at /sysUser/getUserInfoByUser.do. On code "0",
     * the body is re-parsed as a LoginBean, which becomes the success payload.
     */
    @Override
    public void bindUser(String hospitalId,
                         String loginName,
                         final ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysUser/getUserInfoByUser.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospitalId)
                .params("loginName", loginName)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A timeout and a refused connection look the same to the caller, because
                        // both get only this fixed message.
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after the result callback, so callers can use it to
                        // end loading state on every path.
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        // The body is logged before the null check, so even an unparseable reply
                        // appears in the log.
                        LogUtils2.logDebug("获取个人信息 " + response.body());
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }

                        if ("0".equals(errorBean.getCode())) {
                            // A null LoginBean after code "0" still ends in onFailed, so onSuccess
                            // never receives null from this call.
                            LoginBean loginBean = JsonUtils.fromJson(response.body(), LoginBean.class);
                            if (loginBean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(loginBean);
                        } else if ("2".equals(errorBean.getCode())) {
                            callback.onMessage(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Posts a grant request to /sysAuth/grantAuth.do. The yckUserId argument is sent under the
     * form name userId, and grantStatus is passed through unchanged. On code "0", the caller
     * receives the ErrorBean itself rather than a data bean.
     */
    @Override
    public void registerUser(String hospitalId,
                             String yckUserId,
                             String userNo,
                             String loginName,
                             String userName,
                             String idCard,
                             String userPhone,
                             String grantStatus,
                             final ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuth/grantAuth.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospitalId)
                .params("userId", yckUserId)
                .params("userNo", userNo)
                .params("loginName", loginName)
                .params("userName", userName)
                .params("idCard", idCard)
                .params("userPhone", userPhone)
                .params("grantStatus", grantStatus)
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
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        // Logged only after parsing succeeds, unlike bindUser and getUserInfo.
                        LogUtils2.logDebug("授权 " + response.body());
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

    /**
     * Uploads picStr as the signPicture form field to /sysUser/saveSignInfoByUser.do, together
     * with hospitalId, loginName and yuserId sent as userId. The string is sent unchanged, so any
     * encoding of the picture is the caller's job.
     */
    @Override
    public void updateUserInfo(String hospitalId, String loginName, String yuserId, String picStr, final ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysUser/saveSignInfoByUser.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospitalId)
                .params("loginName", loginName)
                .params("userId", yuserId)
                .params("signPicture", picStr)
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
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }

                        LogUtils2.logDebug("上传手写签名 " + response.body());

                        if ("0".equals(errorBean.getCode())) {
                            // The success payload is the ErrorBean itself, since no data type is
                            // parsed for this endpoint.
                            callback.onSuccess(errorBean);

                        } else if ("2".equals(errorBean.getCode())) {
                            callback.onMessage(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }

                    }

                });
    }

    /**
     * Requests a check code from /sysUser/getCheckCode.do with hospitalId and userId. On code "0",
     * the code comes back as a CheckCodeBean.
     */
    @Override
    public void resetPassword(String hospital_id, String userId, final ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysUser/getCheckCode.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospital_id)
                .params("userId", userId)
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
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }

                        // the response carries the check code, so it is not logged
                        LogUtils2.logDebug("获取临时授权码 ");

                        if ("0".equals(errorBean.getCode())) {
                            // Re-parsed only after code "0"; a null bean ends in the fixed failure
                            // message, not onSuccess.
                            CheckCodeBean checkCodeBean = JsonUtils.fromJson(response.body(), CheckCodeBean.class);
                            if (checkCodeBean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(checkCodeBean);

                        } else if ("2".equals(errorBean.getCode())) {
                            // Code "2" carries a server message for the user rather than a
                            // failure, so it goes to onMessage.
                            callback.onMessage(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }

                    }

                });
    }

    /**
     * Posts only userId to /sysUser/getUserNoList.do. On code "0", the reply becomes a
     * UserNosBean, not the LoginBean that bindUser returns.
     */
    @Override
    public void getUserInfo(String userId, final ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysUser/getUserNoList.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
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
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);

                        // The body is logged before the null check, so unparseable replies are
                        // logged too.
                        LogUtils2.logDebug("获取个人信息工号列表 " + response.body());

                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }

                        if ("0".equals(errorBean.getCode())) {
                            // The second parse reads the same body as the status parse. A null
                            // result stops here with the fixed failure message.
                            UserNosBean userNosBean = JsonUtils.fromJson(response.body(), UserNosBean.class);
                            if (userNosBean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(userNosBean);

                        } else if ("2".equals(errorBean.getCode())) {
                            callback.onMessage(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }

                    }

                });

    }

}
