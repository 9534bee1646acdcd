package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;

/**
 * Refreshing the account from the backend (LoginPresenter).
 */
public interface LoginView {
    void onLoginFailed(String msg);

    void onLoginFinished();

    void onLoginSuccess(LoginBean loginBean);

    void onMessage(String msg);
}
