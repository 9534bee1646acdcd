/*
 * Submits a signature for a user through the user model's updateUserInfo and reports success or
 * failure to a tip view.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.UserApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.UserRemoteModel;
import com.talreno.akai.handsigntreasure.mvp.contract.TipView;

public class SignOperationPresenter extends BasePresenter<TipView> {
    private UserApi model;
    private TipView view;

    public SignOperationPresenter(TipView view) {
        this.view = view;
        this.model = new UserRemoteModel();
    }

    public void submitSignature(String userId, String authKey, String fileName, String signedData) {
        // The user id, key, file name and signed data are passed through unchanged and in this
        // order.
        model.updateUserInfo(userId, authKey, fileName, signedData, new ResultCallback<ErrorBean>() {
            // Nothing is done when the request finishes; the view only reacts to messages, success
            // and failure.
            @Override
            public void onFinish() {
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                // Success is signalled without reading the returned ErrorBean.
                view.onSignatureSubmitted();
            }

            @Override
            public void onFailed(String message) {
                view.showFailure(message);
            }
        });
    }
}
