/*
 * Runs the two hospital lookups as OkGo POST requests to paths appended to AppConfig.signToken,
 * with the stored token from PreferenceHelper in a "token" header. Each response body is parsed
 * twice: first as ErrorBean to read the status code, then, on code "0", as the full result bean
 * handed to onSuccess. A parse failure or network error reaches onFailed, and the OkGo finish
 * notification is forwarded to onFinish. The two methods differ only in path, parameter, result
 * bean, and how code "2" is routed.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.HospitalApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

public class HospitalApiImpl implements HospitalApi {
    @Override
    public void searchHospitalsByName(String hospitalName, ResultCallback callback) {
        // This is plain concatenation, and the path begins with "/", so the base must not end with
        // one or the URL gets a double slash.
        String url = String.format("%s%s", AppConfig.signToken, "/sysHospital/getHospitalListByName.do");
        // Tagging with this instance lets OkGo cancel the request by that tag. The searched name
        // is sent under the form key "loginName".
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .params("loginName", hospitalName)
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
                        // Parsed as the base type first so the code can be read before the payload
                        // type is chosen; a null result means the body could not be parsed.
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            final HospitalBean bean = JsonUtils.fromJson(response.body(), HospitalBean.class);
                            if (bean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(bean);
                        } else if ("2".equals(dataBean.getCode())) {
                            // Here code "2" is reported as a failure, the same as any other
                            // non-"0" code; getHospitalById routes it to onMessage instead.
                            callback.onFailed(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void getHospitalById(String hospitalId, ResultCallback callback) {
        String url = String.format("%s%s", AppConfig.signToken, "/sysHospital/getHospitalListById.do");
        OkGo.<String>post(url).tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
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
                        final ErrorBean dataBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (dataBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }
                        if ("0".equals(dataBean.getCode())) {
                            // Parsed a second time from the same body into the richer
                            // HospitalInfoBean, which onSuccess receives.
                            final HospitalInfoBean bean = JsonUtils.fromJson(response.body(), HospitalInfoBean.class);
                            if (bean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(bean);
                        } else if ("2".equals(dataBean.getCode())) {
                            // Code "2" is passed on as a message rather than a failure.
                            callback.onMessage(dataBean.getMsg());
                        } else {
                            callback.onFailed(dataBean.getMsg());
                        }
                    }
                });
    }
}
