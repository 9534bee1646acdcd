/*
 * Runs two login flows against a VerifyApi built as LoginRemote, and reports each through its own
 * set of AccountLoginView methods. registerAccount sends avator, name and idCard to
 * sendVerifyCode. authenticate sends username, password and smsCode to checkVerifyCode and, unlike
 * the first flow, checks the returned data before reporting success. Each flow has its own finish
 * and error callbacks on the view, so the view can tell which request ended.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.AccountLoginView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.VerifyApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.LoginRemote;

public class AuthPresenter extends BasePresenter<AccountLoginView> {

    private AccountLoginView view;
    private VerifyApi model;

    public AuthPresenter(AccountLoginView view) {
        this.view = view;
        this.model = new LoginRemote();
    }

    /**
     * The body only calls sendVerifyCode with the three arguments. On success the LoginBean goes
     * to showLoginResult without any check of its data, unlike authenticate.
     */
    public void registerAccount(String avator, String name, String idCard) {
        model.sendVerifyCode(avator, name, idCard, new ResultCallback<LoginBean>() {
            @Override
            public void onFinish() {
                view.onCodeLoginFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(LoginBean result) {
                view.showLoginResult(result);
            }

            @Override
            public void onFailed(String message) {
                view.showCodeLoginError(message);
            }
        });
    }

    /**
     * smsCode travels with the username and password in one checkVerifyCode call, and this class
     * has no separate step that sends the code first.
     */
    public void authenticate(String username, String password, String smsCode) {
        model.checkVerifyCode(username, password, smsCode, new ResultCallback<LoginBean>() {
            @Override
            public void onFinish() {
                view.onPasswordLoginFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(LoginBean result) {
                // A success with null data is treated as a credential failure.
                // showPasswordLoginError gets a fixed message, the same method used for failed
                // requests.
                if (result.getData() != null) {
                    view.onPasswordLoginSuccess(result);
                } else {
                    view.showPasswordLoginError("用户名或密码错误");
                }
            }

            @Override
            public void onFailed(String message) {
                // Request failures reach the same showPasswordLoginError as the null-data case,
                // but with the model's message instead of the fixed one.
                view.showPasswordLoginError(message);
            }
        });
    }
}
