/*
 * Sends a user id to the auth model's queryAuthDetail and reports finish, success or failure to a
 * progress view.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.ProgressView;

public class RemoveFilePresenter extends BasePresenter<ProgressView> {
    private AuthApi model;
    private ProgressView view;

    public RemoveFilePresenter(ProgressView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    public void removeFile(String userId) {
        // Only the user id is sent. The ErrorBean passed to onSuccess is not read, so any reply
        // the model treats as success leads to onTerminateSuccess.
        model.queryAuthDetail(userId, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                // The loading indicator is hidden from onFinish, not from onSuccess or onFailed.
                view.hideLoading();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.onTerminateSuccess();
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
