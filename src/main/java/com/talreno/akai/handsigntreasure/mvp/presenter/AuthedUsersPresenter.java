/*
 * Loads a filtered, paged list of authorized users and saves new authorization info through the
 * auth model, relaying each outcome to the view. The two methods are independent: each issues one
 * request, and its own callback translates the four result events into view calls.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthedUserListView;

public class AuthedUsersPresenter extends BasePresenter<AuthedUserListView> {
    private AuthApi model;
    private AuthedUserListView view;

    public AuthedUsersPresenter(AuthedUserListView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    /**
     * All seven filter and paging values go to createAuthRequest unchanged. The presenter
     * validates neither the time range nor the page values, so empty or reversed ranges are left
     * to the model.
     */
    public void loadAuthedUsers(String userId, String token, String startTime, String endTime, String fileName, int pageIndex, int pageSize) {
        model.createAuthRequest(userId, token, startTime, endTime, fileName, pageIndex, pageSize,
                new ResultCallback<AuthedUserListBean>() {
                    @Override
                    public void onFinish() {
                        view.onAuthedUsersFinished();
                    }

                    @Override
                    public void onMessage(String message) {
                        view.onMessage(message);
                    }

                    @Override
                    public void onSuccess(AuthedUserListBean result) {
                        // Only the bean's data is shown; the wrapper is dropped.
                        view.showAuthedUsers(result.getData());
                    }

                    @Override
                    public void onFailed(String message) {
                        // Failure text goes to showMessage rather than to a method named for
                        // errors.
                        view.showMessage(message);
                    }
                });
    }

    public void submitAuthInfo(AuthInfoParams authInfoParams) {
        // The whole parameter object is passed to saveAuthInfo as it is.
        model.saveAuthInfo(authInfoParams, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.onSaveFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                // The returned ErrorBean is not read.
                view.onAuthInfoSaved();
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
