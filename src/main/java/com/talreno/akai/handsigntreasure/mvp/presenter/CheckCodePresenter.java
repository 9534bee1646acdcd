/*
 * Sends a user id and a check code to the user model and reports the result to the view, one view
 * method per callback event.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.CheckCodeBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.UserApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.UserRemoteModel;
import com.talreno.akai.handsigntreasure.mvp.contract.CheckCodeView;

public class CheckCodePresenter extends BasePresenter<CheckCodeView> {
    /**
     * A UserRemoteModel is created in the constructor, so this presenter talks to the user API
     * rather than the auth API.
     */
    private UserApi model;
    private CheckCodeView view;

    public CheckCodePresenter(CheckCodeView view) {
        this.view = view;
        model = new UserRemoteModel();
    }

    public void verifyCheckCode(String userId, String checkCode) {
        // The request goes through resetPassword with both values unchanged. On success only the
        // bean's data reaches showCheckCode.
        model.resetPassword(userId, checkCode, new ResultCallback<CheckCodeBean>() {
            @Override
            public void onFinish() {
                view.onCheckCodeFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(CheckCodeBean result) {
                view.showCheckCode(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showCheckCodeError(message);
            }
        });
    }
}
