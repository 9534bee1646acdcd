/*
 * Loads a list of organs through a RefreshApi built as ServerConfigRemoteModel and reports to an
 * OrganView. loadServerConfig calls refreshToken with only a callback. A non-empty data list goes
 * to showOrgans. A null or empty list and a request failure both end in showServerConfigError, the
 * first with a fixed message and the second with the model's. onFinish calls showEmpty, and model
 * messages are dropped.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.OrganView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ServerConfigBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.RefreshApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.ServerConfigRemoteModel;

public class ServerConfigPresenter extends BasePresenter<OrganView> {

    private OrganView view;
    private RefreshApi model;

    public ServerConfigPresenter(OrganView view) {
        this.view = view;
        this.model = new ServerConfigRemoteModel();
    }

    public void loadServerConfig() {
        model.refreshToken(new ResultCallback<ServerConfigBean>() {
            @Override
            public void onFinish() {
                view.showEmpty();
            }

            @Override
            public void onSuccess(ServerConfigBean result) {
                // Null is checked before size(), so a missing list never reaches the size call,
                // and size 0 takes the same branch as null.
                if (result.getData() != null && result.getData().size() > 0) {
                    view.showOrgans(result.getData());
                } else {
                    view.showServerConfigError("暂未设置服务");
                }
            }

            @Override
            public void onFailed(String message) {
                view.showServerConfigError(message);
            }

            @Override
            public void onMessage(String message) {
            }
        });
    }
}
