package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;

/**
 * Password and SMS-code login (AuthPresenter).
 */
public interface AccountLoginView {
    void onMessage(String msg);

    void showLoginResult(LoginBean loginBean);

    void showLoginInfo2(LoginBean loginBean);

    void hideLoading7();

    void showError12(String msg);

    void showLoading13();

    void showMessage5(String msg);
}
