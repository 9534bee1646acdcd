/*
 * Sends authorization and authorized-signing requests to the sign server and turns each reply into
 * calls on a ResultCallback. Each method builds a POST to AppConfig.signToken plus an endpoint
 * path, adds the stored login token as a "token" header, and tags the request with this model.
 * Parameters go either as form fields or as a JSON body built from a map. Replies are either
 * converted straight into a bean by JsonCallback, or read as text, checked through ErrorBean's
 * code and message, and then parsed again into the bean the caller expects. Transport errors
 * become onFailed, and onFinish is forwarded after the result.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.common.JsonCallback;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthResultBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUserBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileDetailsBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Server result codes: "0" means success, "2" carries a message for the user, anything else is a failure.
public class AuthApiModel implements AuthApi {
    /**
     * Fetches the details of one authorized sign file for a business GUID and hospital.
     * JsonCallback converts the reply straight into SignFileDetailsBean, so there is no separate
     * ErrorBean pass as in the text-based methods.
     */
    @Override
    public void requestPhoneCode(String hospitalId, String business_guid, final ResultCallback callback) {
        // The URL is the base held in AppConfig.signToken with the endpoint path appended, e.g. a
        // base "B" gives "B/authSignFile/getAuthSignFileDetails.do". The token is read from
        // PreferenceHelper at call time, so a token saved after an earlier call is used by the
        // next one. tag(this) lets OkGo cancel all requests started by this model instance by that
        // one tag.
        OkGo.<SignFileDetailsBean>post(String.format("%s%s", AppConfig.signToken, "/authSignFile/getAuthSignFileDetails.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("businessGUID", business_guid)
                .params("hospitalId", hospitalId)
                .execute(new JsonCallback<SignFileDetailsBean>(SignFileDetailsBean.class) {
                    @Override
                    public void onSuccess(Response<SignFileDetailsBean> response) {
                        // The code is read directly from the converted bean; if conversion throws,
                        // OkGo reports it through onError instead, where the caller gets the
                        // network-error text.
                        SignFileDetailsBean bean = response.body();
                        // "0".equals keeps a null code from throwing: a reply with no code falls
                        // through to the last branch and reaches onFailed with whatever message it
                        // carries.
                        if ("0".equals(bean.getCode())) {
                            callback.onSuccess(bean);
                        } else if ("2".equals(bean.getCode())) {
                            callback.onMessage(bean.getMsg());
                        } else {
                            callback.onFailed(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<SignFileDetailsBean> response) {
                        // super.onError keeps the base callback's own error handling before the
                        // caller is told. The fixed text 网络异常 (network error) is passed in place
                        // of any detail from the response, for every kind of transport or
                        // conversion error.
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after onSuccess or onError, so the caller gets its
                        // result callback first and onFinish last.
                        callback.onFinish();
                    }
                });
    }

    /**
     * Loads one page of authorization records of the given type for a user, sending the filter as
     * a JSON body. pageNum and pageSize are passed through unchanged, so their base is whatever
     * the server expects.
     */
    @Override
    public void queryPagedRecords(int type, String userId, String userName, int pageNum, int pageSize, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // userName is a filter only when present: null or "" leaves the key out of the map, so the
        // JSON has no userName field at all rather than an empty one.
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }
        // The JSON is built once for this debug log and again for the body; both come from the
        // same map, so what is logged matches what is sent.
        LogUtils2.logDebugWithTag("JsonUtils.toJsonString(params):", JsonUtils.toJson(params));
        // upJson sends the map's JSON as the request body instead of form fields, unlike the
        // form-style calls such as queryAuthByUser.
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/getAuthInfoList.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .upJson(JsonUtils.toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The text reply is first read as ErrorBean only to get code and msg; only
                        // a "0" code leads to a second parse into the full bean.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("获取授权列表信息::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                // Second parse of the same text into the list bean. If it yields
                                // null the caller gets 数据异常 (data error), the same text as a reply
                                // that could not be read at all.
                                AuthInfoListBean bean = JsonUtils.fromJson(response.body(), AuthInfoListBean.class);
                                if (bean != null) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailed("数据异常");
                                }
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            // Reached when the body could not be read as ErrorBean; neither
                            // onMessage nor onSuccess runs, only this failure and then onFinish.
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Submits an app authorization as form fields copied from AppAuthParams. The key "IdCard" is
     * capitalised here while saveAuthInfo sends "idCard", so each endpoint's key spelling has to
     * be kept as it is.
     */
    @Override
    public void submitAppAuth(AppAuthParams params, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/loginQrResult/appAuth.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("IdCard", params.getIdCard())
                .params("userId", params.getUserId())
                .params("type", params.getType())
                .params("hospitalId", params.getHospitalId())
                .params("userNo", params.getUserNo())
                .params("hospitalNo", params.getHospitalNo())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Example: a body {"code":"2","msg":"m"} reads as ErrorBean with code "2",
                        // so onMessage("m") runs and then onFinish; a body with code "0" goes on
                        // to the AppAuthResultBean parse.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("App授权::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                // On code "0" the same text is parsed as AppAuthResultBean, and
                                // that bean, not the ErrorBean, is handed to onSuccess.
                                AppAuthResultBean bean = JsonUtils.fromJson(response.body(), AppAuthResultBean.class);
                                if (bean != null) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailed("数据异常");
                                }
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Fetches the auth user for userId from getAuthUser.do, posting only userId as a form field;
     * on code "0" the result reaches onSuccess as AuthUserBean.
     */
    @Override
    public void queryAuthByUser(String userId, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/getAuthUser.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            // The raw body is logged only after it parsed as ErrorBean, so an
                            // unreadable reply leaves no debug line here.
                            LogUtils2.logDebugWithTag("创建授权-显示授权人信息::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                AuthUserBean bean = JsonUtils.fromJson(response.body(), AuthUserBean.class);
                                if (bean != null) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailed("数据异常");
                                }
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Posts the record id and userId to updateAuthStatus.do. The reply is only checked as
     * ErrorBean, and that same bean is passed to onSuccess, since no further data is read from it.
     */
    @Override
    public void revokeAuth(String id, String userId, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/updateAuthStatus.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("id", id)
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Unlike the list queries there is no second parse: the one ErrorBean
                        // serves both for the code check and as the success payload.
                        ErrorBean bean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (bean != null) {
                            LogUtils2.logDebugWithTag("收到的授权-选择某条记录正在使用::", response.body());
                            if ("0".equals(bean.getCode())) {
                                callback.onSuccess(bean);
                            } else if ("2".equals(bean.getCode())) {
                                callback.onMessage(bean.getMsg());
                            } else {
                                callback.onFailed(bean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Saves a new authorization as a JSON body built from AuthInfoParams and reports success with
     * the bare ErrorBean.
     */
    @Override
    public void saveAuthInfo(AuthInfoParams params2, ResultCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("authUserId", params2.getAuthUserId());
        // The key is authUserNo but the value comes from getUserNo(); keep this pairing if the
        // fields of AuthInfoParams change.
        params.put("authUserNo", params2.getUserNo());
        params.put("authName", params2.getAuthName());
        params.put("authDeptId", params2.getAuthDeptId());
        params.put("authedUserId", params2.getAuthedUserId());
        params.put("authedName", params2.getAuthedName());
        params.put("authedUserNo", params2.getAuthedUserNo());
        // Start and end times are sent exactly as AuthInfoParams holds them; no format or order
        // check is made here.
        params.put("authStartTime", params2.getAuthStartTime());
        params.put("authEndTime", params2.getAuthEndTime());
        params.put("hospitalId", params2.getHospitalId());
        params.put("authInfo", params2.getAuthInfo());
        params.put("idCard", params2.getIdCard());
        // authVersion is a fixed literal, not taken from the params, so every save sends the same
        // version value.
        params.put("authVersion", "V2.0");
        LogUtils2.logDebugWithTag("JsonUtils.toJsonString(params)  saveAuthInfo :", JsonUtils.toJson(params));
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/saveAuthInfo.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .upJson(JsonUtils.toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("发出的授权-添加授权::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                // Success carries the ErrorBean itself, since this endpoint's
                                // reply is only read for its code and message.
                                callback.onSuccess(errorBean);
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Sends one file to authRefuseSignFile.do with the authorization held in bean. Only the first
     * list element is read, for its business GUID, file id and record id, so further elements are
     * ignored, and an empty list throws IndexOutOfBoundsException before any request is made.
     */
    @Override
    public void signFiles(List<SignFileBean> fileList, AuthUsingBean.DataDTO bean, String pinCode, ResultCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("businessGUID", fileList.get(0).getBusinessGUID());
        // The hospital comes from stored preferences, not from the file or the authorization, so
        // it is the one stored at call time.
        params.put("hospitalId", PreferenceHelper.getInstance().getHospitalId());
        params.put("authId", bean.getId());
        params.put("authName", bean.getAuthName());
        // The operating user is the authorized party of the authorization bean (getAuthedUserId
        // and getAuthedName), not its auth user.
        params.put("operateUserId", bean.getAuthedUserId());
        params.put("operateUserName", bean.getAuthedName());
        params.put("fileId", fileList.get(0).getFile_id());
        // pinCode travels under the key remark and is put even when null or empty, unlike
        // signFilesWithStamp, which leaves the key out in that case.
        params.put("remark", pinCode);
        params.put("id", fileList.get(0).getId());
        LogUtils2.logDebugWithTag("JsonUtils.toJsonString(params):", JsonUtils.toJson(params));
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/authSignFile/authRefuseSignFile.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .upJson(JsonUtils.toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // No debug log of the reply is written on this path; the body is only
                        // checked as ErrorBean and that bean is the success payload.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            if ("0".equals(errorBean.getCode())) {
                                callback.onSuccess(errorBean);
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Loads one page of sign files for an authorization id, sent as form fields, and returns
     * SignFileListBean on code "0".
     */
    @Override
    public void queryAuthPage(String id, int pageNum, int pageSize, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/authSignFile/getAuthSignFileList.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("id", id)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("获取授权签署文件信息::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                // Parsed only after the "0" check, so a "2" or failure reply never
                                // needs to match the list bean's shape.
                                SignFileListBean bean = JsonUtils.fromJson(response.body(), SignFileListBean.class);
                                if (bean != null) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailed("数据异常");
                                }
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Posts the id to endAuthInfo.do, whose log text reads 终止授权 (end authorization). No detail
     * bean is parsed; success carries only the ErrorBean.
     */
    @Override
    public void queryAuthDetail(String Id, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/endAuthInfo.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("id", Id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("终止授权::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                callback.onSuccess(errorBean);
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Searches users that can be chosen as the authorized party, filtered by role, name, hospital
     * and department, with paging. Every filter is added as a form field unconditionally, unlike
     * queryPagedRecords, which drops an empty userName.
     */
    @Override
    public void createAuthRequest(String roleValue, String userId, String userName, String
            hospitalId, String deptId, int pageNum, int pageSize, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/getAuthedUserList.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("roleValue", roleValue)
                .params("userId", userId)
                .params("userName", userName)
                .params("hospitalId", hospitalId)
                .params("deptId", deptId)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("创建授权-选择被授权人查询::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                // On code "0" the text is parsed again into AuthedUserListBean; a
                                // null result there becomes the data-error failure, not an empty
                                // list.
                                AuthedUserListBean bean = JsonUtils.fromJson(response.body(), AuthedUserListBean.class);
                                if (bean != null) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailed("数据异常");
                                }
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Queries getUsingOne.do for userId and returns AuthUsingBean on code "0"; the log text calls
     * it the authorization currently in use. Its DataDTO type is the authorization argument that
     * signFiles and signFilesWithStamp take.
     */
    @Override
    public void cancelAuth(String userId, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/getUsingOne.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("收到的授权-正在使用授权用户::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                AuthUsingBean bean = JsonUtils.fromJson(response.body(), AuthUsingBean.class);
                                if (bean != null) {
                                    callback.onSuccess(bean);
                                } else {
                                    callback.onFailed("数据异常");
                                }
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Signs all listed files in one request to authSign.do, unlike signFiles, which sends only the
     * first element.
     */
    @Override
    public void signFilesWithStamp(List<SignFileBean> fileList, AuthUsingBean.DataDTO bean, String pinCode, ResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The list is first turned into JSON text, so in the body it travels as a string value
        // that holds the array, not as a nested array; the server side has to read that string as
        // JSON.
        params.put("sysSignFileList", JsonUtils.toJson(fileList));
        params.put("hospitalId", PreferenceHelper.getInstance().getHospitalId());
        params.put("authName", bean.getAuthName());
        params.put("operateUserId", bean.getAuthedUserId());
        params.put("operateUserName", bean.getAuthedName());
        params.put("authId", bean.getId());
        // remark is added only when pinCode is non-empty; null or "" leaves the key out entirely.
        if (!TextUtils.isEmpty(pinCode)) {
            params.put("remark", pinCode);
        }
        // These three logs serialize the params and the file list in different ways for debugging
        // only; none of them changes what is sent.
        LogUtils2.logDebugWithTag("JsonUtils.toJsonString(params):", JsonUtils.toJson(params));
        LogUtils2.logDebugWithTag("JsonUtils.toJsonArray(fileList):", JsonUtils.toJsonArray(fileList));
        LogUtils2.logDebugWithTag("JsonUtils.toJsonString(fileList):", JsonUtils.toJson(fileList));
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/authSignFile/authSign.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .upJson(JsonUtils.toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // As in signFiles, the reply body is not logged and only its code decides
                        // the outcome.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            if ("0".equals(errorBean.getCode())) {
                                callback.onSuccess(errorBean);
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Posts the authorization id to validateAuthInfoNew.do. The outcome is carried entirely by the
     * code: onSuccess gets the ErrorBean, and onMessage or onFailed carry the server's message.
     */
    @Override
    public void queryAuthStatus(String authId, ResultCallback callback) {
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysAuthInfo/validateAuthInfoNew.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("id", authId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean != null) {
                            LogUtils2.logDebugWithTag("校验授权人的用户状态===new::", response.body());
                            if ("0".equals(errorBean.getCode())) {
                                callback.onSuccess(errorBean);
                            } else if ("2".equals(errorBean.getCode())) {
                                callback.onMessage(errorBean.getMsg());
                            } else {
                                callback.onFailed(errorBean.getMsg());
                            }
                        } else {
                            callback.onFailed("数据异常");
                        }
                    }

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
                });
    }

    /**
     * Reads file status from getAuthFileStatus.do. businessCode is sent under the key "ids"
     * together with authId, and JsonCallback converts the reply straight into ErrorBean.
     */
    @Override
    public void updateAuth(String businessCode, String authId, ResultCallback callback) {
        OkGo.<ErrorBean>post(String.format("%s%s", AppConfig.signToken, "/authSignFile/getAuthFileStatus.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("ids", businessCode)
                .params("authId", authId)
                .execute(new JsonCallback<ErrorBean>(ErrorBean.class) {
                    @Override
                    public void onSuccess(Response<ErrorBean> response) {
                        // The converted bean is used as is for the three-way choice and as the
                        // success payload, with no second parse.
                        ErrorBean bean = response.body();
                        if ("0".equals(bean.getCode())) {
                            callback.onSuccess(bean);
                        } else if ("2".equals(bean.getCode())) {
                            callback.onMessage(bean.getMsg());
                        } else {
                            callback.onFailed(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<ErrorBean> response) {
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

    /**
     * Pages through file sign statuses. authId is sent under "ids", the same key updateAuth uses,
     * and JsonCallback converts the reply straight into FileSignStatusBean.
     */
    @Override
    public void queryAuthList(String authId, int pageNum, int pageSize, ResultCallback callback) {
        OkGo.<FileSignStatusBean>post(String.format("%s%s", AppConfig.signToken, "/authSignFile/getAuthFileSignStatus.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("ids", authId)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<FileSignStatusBean>(FileSignStatusBean.class) {
                    @Override
                    public void onSuccess(Response<FileSignStatusBean> response) {
                        // As in requestPhoneCode, there is no ErrorBean pass: the typed bean's own
                        // code and msg choose between onSuccess, onMessage and onFailed.
                        FileSignStatusBean bean = response.body();
                        if ("0".equals(bean.getCode())) {
                            callback.onSuccess(bean);
                        } else if ("2".equals(bean.getCode())) {
                            callback.onMessage(bean.getMsg());
                        } else {
                            callback.onFailed(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<FileSignStatusBean> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish follows the result here as in the other methods, so a caller
                        // can treat it as the single end of this request.
                        callback.onFinish();
                    }
                });
    }
}
