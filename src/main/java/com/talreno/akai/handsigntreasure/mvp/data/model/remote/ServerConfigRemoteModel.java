/*
 * Fetches the server configuration and hands it to a ResultCallback. refreshToken posts to
 * /sysServerConfig/getAllserverConfigList.do under AppConfig.signToken with the stored token
 * header and no form parameters. The body is parsed twice. The first parse, as an ErrorBean, reads
 * the status code. On code "0", a second parse as a ServerConfigBean produces the success payload.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ServerConfigBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.RefreshApi;
import com.talreno.akai.handsigntreasure.utils.JsonUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

public class ServerConfigRemoteModel implements RefreshApi {

    @Override
    public void refreshToken(final ResultCallback callback) {
        // The tag lets the request be cancelled through OkGo by this model instance. The token is
        // read at call time.
        OkGo.<String>post(String.format("%s%s", AppConfig.signToken, "/sysServerConfig/getAllserverConfigList.do"))
                .tag(this)
                .headers("token", PreferenceHelper.getInstance().getToken())
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onFailed("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo runs onFinish after onSuccess or onError, so the caller sees
                        // onFinish last on every path.
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // If the status parse yields null, the call fails with a fixed message
                        // before any further parsing.
                        ErrorBean errorBean = JsonUtils.fromJson(response.body(), ErrorBean.class);
                        if (errorBean == null) {
                            callback.onFailed("数据异常");
                            return;
                        }

                        if ("0".equals(errorBean.getCode())) {
                            // The same body is parsed again into the richer type; the first parse
                            // only chose the branch. A null result here also ends in the fixed
                            // message, so onSuccess always receives a non-null ServerConfigBean.
                            ServerConfigBean serverConfigBean = JsonUtils.fromJson(response.body(), ServerConfigBean.class);
                            if (serverConfigBean == null) {
                                callback.onFailed("数据异常");
                                return;
                            }
                            callback.onSuccess(serverConfigBean);

                        } else if ("2".equals(errorBean.getCode())) {
                            // Code "2" is reported through onFailed here, the same as any other
                            // code. Callers of this request therefore never receive onMessage.
                            callback.onFailed(errorBean.getMsg());
                        } else {
                            callback.onFailed(errorBean.getMsg());
                        }
                    }
                });
    }

}
