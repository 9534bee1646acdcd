/*
 * Callbacks for the password login flow and the code login flow. Each flow has its own error and
 * finished methods, and the two LoginBean methods carry the account data.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;

/**
 * Password and SMS-code login (AuthPresenter).
 */
public interface AccountLoginView {
    void onMessage(String msg);

    void showLoginResult(LoginBean loginBean);

    void onPasswordLoginSuccess(LoginBean loginBean);

    void onCodeLoginFinished();

    void showCodeLoginError(String msg);

    void onPasswordLoginFinished();

    void showPasswordLoginError(String msg);
}
