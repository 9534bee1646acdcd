/*
 * Logs a user in with username and password through a UserApi built as UserRemoteModel and reports
 * to a LoginView. login passes both values to bindUser. A success hands the whole LoginBean to
 * onLoginSuccess, a failure's message goes to onLoginFailed, and onFinish calls onLoginFinished.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.UserApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.UserRemoteModel;

public class LoginPresenter extends BasePresenter<LoginView> {

    private LoginView view;
    private UserApi model;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.model = new UserRemoteModel();
    }

    public void login(String username, String password) {
        model.bindUser(username, password, new ResultCallback<LoginBean>() {
            @Override
            public void onFinish() {
                view.onLoginFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(LoginBean result) {
                // Unlike authenticate in AuthPresenter, no null-data check is made here, so a
                // success with empty data still reaches onLoginSuccess.
                view.onLoginSuccess(result);
            }

            @Override
            public void onFailed(String message) {
                view.onLoginFailed(message);
            }
        });
    }
}
