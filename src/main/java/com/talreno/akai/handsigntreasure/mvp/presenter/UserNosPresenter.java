/*
 * Fetches user nos through a UserApi built as UserRemoteModel and reports to a UserNosView.
 * loadUserNos passes one params string to getUserInfo. The whole UserNosBean, not just its data,
 * goes to showUserNos without checks. A failure goes to showError, and onFinish calls showEmpty.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.UserNosView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNosBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.UserApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.UserRemoteModel;

public class UserNosPresenter extends BasePresenter<UserNosView> {

    private UserNosView view;
    private UserApi model;

    public UserNosPresenter(UserNosView view) {
        this.view = view;
        this.model = new UserRemoteModel();
    }

    /**
     * params is a single string passed on unchanged, so any packing of several values into it is
     * up to the caller and the model.
     */
    public void loadUserNos(String params) {
        model.getUserInfo(params, new ResultCallback<UserNosBean>() {
            @Override
            public void onFinish() {
                view.showEmpty();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(UserNosBean result) {
                view.showUserNos(result);
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
