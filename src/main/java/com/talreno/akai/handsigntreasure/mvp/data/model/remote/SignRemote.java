/*
 * Calls the sign server's file-status, file-list, signing and login endpoints behind FileApi, one
 * posted request per method, and reports each reply through a ResultCallback. Every call builds
 * its URL from AppConfig.signToken plus a fixed path, tags the request with this instance and
 * sends the stored token header. Most calls send form parameters, while downloadFiles and
 * batchUpload send a JSON body. Reply code "0" gives onSuccess with a parsed bean, "2" gives
 * onMessage, other codes give onFailed with the server message, and transport errors give onFailed
 * with a fixed text, each followed by onFinish. StringCallback methods parse the body twice, as
 * ErrorBean then as a typed bean, while JsonCallback methods receive an already converted bean.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.common.JsonCallback;
import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileDetailsForMsgBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LasterDynamicBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileDetailsBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignedNumBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserBeanLogin;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign Remote
 */

public class SignRemote implements FileApi {
    /**
     * Posts userId, loginName and hospitalId to getToBeSignedNumCertStatus.do and, on code "0",
     * passes a CertStatusBean to onSuccess.
     */
    @Override
    public void uploadFile(String userId, String loginName, String hospitalId,
                           final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getToBeSignedNumCertStatus.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .params("loginName", loginName)
                .params("hospitalId", hospitalId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The first parse only reads code and msg; a null result stops here with
                        // the data-error message, so the typed parse runs only for a parseable
                        // body with code "0".
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(errorBean.getCode())) {
                            // The same body is parsed again into the full bean, and a null result
                            // here is also reported as a data error.
                            CertStatusBean result = JsonUtils.fromJson(response.body(), CertStatusBean.class);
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

                    // Transport or HTTP failures skip the code dispatch and report the fixed
                    // network-error text.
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
     * Fetches one page of the sign file list from getSignFileList.do, filtered by fileStatus,
     * selectName and a startTime to endTime range, and passes a SignFileListBean to onSuccess on
     * code "0".
     */
    @Override
    public void uploadSignFile(String fileStatus, String userId, int pageNum, int pageSize,
                               String selectName, String startTime, String endTime,
                               final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getSignFileList.do");
        // pageNum and pageSize use the int overload of params and are sent as decimal text;
        // pageNum 2 with pageSize 10 sends "2" and "10".
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("fileStatus", fileStatus)
                .params("userId", userId)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .params("selectName", selectName)
                .params("startTime", startTime)
                .params("endTime", endTime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        // A missing code is null, fails both constant-first comparisons and ends
                        // in onFailed with whatever msg the reply holds.
                        if ("0".equals(errorBean.getCode())) {
                            SignFileListBean result = JsonUtils.fromJson(response.body(), SignFileListBean.class);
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

    /**
     * Posts only userId to getToBeSignedNum.do and, on code "0", passes a SignedNumBean to
     * onSuccess; nothing is changed locally.
     */
    @Override
    public void deleteFile(String userId, final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getToBeSignedNum.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(errorBean.getCode())) {
                            // A second parse into SignedNumBean; null here is reported with the
                            // same data-error message as a failed first parse.
                            SignedNumBean result = JsonUtils.fromJson(response.body(), SignedNumBean.class);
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

    /**
     * Fetches file details for a pushed message from getFileDetailForMsg.do by hospitalId and
     * businessGUID, logging the arguments before sending and the raw body on reply.
     */
    @Override
    public void renameFile(String hospitalId, String businessGuid, final ResultCallback callback) {
        LogUtils2.logError("获取文件详情（消息推送）参数：hospitalId/businessGUID=" + hospitalId + "/" + businessGuid);
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getFileDetailForMsg.do");
        // The form key is spelled businessGUID while the Java argument is businessGuid; the key is
        // what the server receives.
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("hospitalId", hospitalId)
                .params("businessGUID", businessGuid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        // The raw body is logged right after the first parse and before the null
                        // check, so it is logged even when parsing failed.
                        LogUtils2.logError("获取文件详情（消息推送）返回参数：" + response.body());
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        // On code "0" the body is parsed a third time in effect, counting the
                        // logged text, into FileDetailsForMsgBean; null again gives the data-error
                        // message.
                        if ("0".equals(errorBean.getCode())) {
                            FileDetailsForMsgBean result = JsonUtils.fromJson(response.body(), FileDetailsForMsgBean.class);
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

    /**
     * Loads one file's sign details from getSignFileDetails.do by businessGUID and the hospitalId
     * stored in PreferenceHelper, not one passed in.
     */
    @Override
    public void getFileInfo(String businessGuid, final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getSignFileDetails.do");
        OkGo.<SignFileDetailsBean>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("businessGUID", businessGuid)
                .params("hospitalId", PreferenceHelper.getInstance().getHospitalId())
                .execute(new JsonCallback<SignFileDetailsBean>(SignFileDetailsBean.class) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<SignFileDetailsBean> response) {
                        SignFileDetailsBean result = response.body();
                        // The typed bean's own code and msg drive the same "0", "2" and other
                        // dispatch as the string-based methods.
                        if ("0".equals(result.getCode())) {
                            callback.onSuccess(result);
                        } else if ("2".equals(result.getCode())) {
                            callback.onMessage(result.getMsg());
                        } else {
                            callback.onFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<SignFileDetailsBean> response) {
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
     * Signs the given files by posting a JSON body to signFile.do with the file list, stored
     * hospitalId, signer name and optional remark; on code "0" the parsed ErrorBean itself goes to
     * onSuccess.
     */
    @Override
    public void downloadFiles(List<SignFileBean> fileList, String signUserName, String remark,
                              final ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The list is serialized here and stored as a map value, then the whole map is serialized
        // again for upJson, so the list is encoded twice in the request body.
        params.put("sysSignFileList", JsonUtils.toJson(fileList));
        params.put("hospitalId", PreferenceHelper.getInstance().getHospitalId());
        params.put("signUserName", signUserName);
        // TextUtils.isEmpty is true for both null and "", so in either case the remark key is left
        // out entirely instead of sent empty.
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        // These three logs show the full body and two encodings of the list; they do not change
        // what is sent.
        LogUtils2.logErrorWithTag("JsonUtils.toJsonString(params):", JsonUtils.toJson(params));
        LogUtils2.logErrorWithTag("JsonUtils.toJsonArray(fileList):", JsonUtils.toJsonArray(fileList));
        LogUtils2.logErrorWithTag("JsonUtils.toJsonString(fileList):", JsonUtils.toJson(fileList));
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/signFile.do");
        // upJson sends the serialized map as the request body with a JSON content type instead of
        // form fields.
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .upJson(JsonUtils.toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        // A sign reply carries only code and msg here, so the ErrorBean is the
                        // success result.
                        if ("0".equals(errorBean.getCode())) {
                            callback.onSuccess(errorBean);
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


    /**
     * Posts to fingerMarkFaceLogin.do the fields of userJson, which is parsed as UserBeanLogin and
     * flattened into form parameters; on code "0" a LoginBean goes to onSuccess.
     */
    @Override
    public void previewFile(String userJson, final ResultCallback callback) {
        // The keys sent are decided by UserBeanLogin's fields as JsonUtils.objectToMap maps them,
        // not by this method.
        Map<String, String> params =
                JsonUtils.objectToMap(JsonUtils.fromJson(userJson, UserBeanLogin.class));
        String url = String.format("%s%s", AppConfig.signToken, "/sysUser/fingerMarkFaceLogin.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params(params)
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

    /**
     * Fetches the latest activity for userId between startTime and endTime from
     * /sysLoginLog/getLastDynamic.do, logging the three arguments first, and passes a
     * LasterDynamicBean to onSuccess on code "0".
     */
    @Override
    public void moveFile(String userId, String startTime, String endTime, final ResultCallback callback) {
        LogUtils2.logError("获取最新动态数据请求参数：" + userId + "/" + startTime + "/" + endTime);
        String url = String.format("%s%s", AppConfig.signToken, "/sysLoginLog/getLastDynamic.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("userId", userId)
                .params("startTime", startTime)
                .params("endTime", endTime)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The body is parsed as ErrorBean first; null gives the data-error message
                        // and stops before the typed parse.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(errorBean.getCode())) {
                            LasterDynamicBean result = JsonUtils.fromJson(response.body(), LasterDynamicBean.class);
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

    /**
     * Queries getFileStatus.do with the ids string as one form value and passes the ErrorBean
     * converted by JsonCallback to onSuccess on code "0".
     */
    @Override
    public void getFileUrl(String ids, final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getFileStatus.do");
        OkGo.<ErrorBean>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("ids", ids)
                .execute(new JsonCallback<ErrorBean>(ErrorBean.class) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ErrorBean> response) {
                        // The body is already an ErrorBean, so only its code and msg are read; no
                        // further bean is parsed.
                        ErrorBean result = response.body();
                        if ("0".equals(result.getCode())) {
                            callback.onSuccess(result);
                        } else if ("2".equals(result.getCode())) {
                            callback.onMessage(result.getMsg());
                        } else {
                            callback.onFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ErrorBean> response) {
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
     * Refuses a sign file by posting a JSON body to refuseSignFile.do with businessGUID, fileId,
     * stored hospitalId, signUserName, remark and the id of the first list entry; on code "0" the
     * ErrorBean goes to onSuccess.
     */
    @Override
    public void batchUpload(List<SignFileBean> fileList, String businessGuid, String fileId,
                            String signUserName, String remark, final ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("businessGUID", businessGuid);
        params.put("fileId", fileId);
        params.put("hospitalId", PreferenceHelper.getInstance().getHospitalId());
        params.put("signUserName", signUserName);
        // Unlike downloadFiles, remark is put unconditionally, so a null or empty remark still
        // occupies its key in the map.
        params.put("remark", remark);
        // Only the first element is used, and fileList must hold at least one entry: get(0) on an
        // empty list throws IndexOutOfBoundsException before any request is built.
        params.put("id", fileList.get(0).getId());
        LogUtils2.logErrorWithTag("JsonUtils.toJsonString(params):", JsonUtils.toJson(params));
        // Here the map holds plain values and is serialized once, unlike downloadFiles, whose list
        // is serialized before being put in the map.
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/refuseSignFile.do");
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .upJson(JsonUtils.toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(errorBean.getCode())) {
                            callback.onSuccess(errorBean);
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

    /**
     * Fetches one page of sign statuses from getFileSignStatus.do for the ids string, with pageNum
     * and pageSize sent as form values; JsonCallback yields a FileSignStatusBean that goes to
     * onSuccess on code "0".
     */
    @Override
    public void listFiles(String ids, int pageNum, int pageSize, final ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysSignFile/getFileSignStatus.do");
        OkGo.<FileSignStatusBean>post(url)
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("ids", ids)
                .params("pageNum", pageNum)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<FileSignStatusBean>(FileSignStatusBean.class) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<FileSignStatusBean> response) {
                        // The converted bean carries the code and msg, so no separate ErrorBean
                        // parse is done.
                        FileSignStatusBean result = response.body();
                        if ("0".equals(result.getCode())) {
                            callback.onSuccess(result);
                        } else if ("2".equals(result.getCode())) {
                            callback.onMessage(result.getMsg());
                        } else {
                            callback.onFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<FileSignStatusBean> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    // As in every method here, onFinish is forwarded after the outcome call so the
                    // caller learns the request is over whatever its result.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }
                });
    }
}
