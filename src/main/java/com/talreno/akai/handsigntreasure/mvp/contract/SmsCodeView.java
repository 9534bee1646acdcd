/*
 * Callbacks for fingerprint login: the LoginBean on success, an error text and a finished signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;

/**
 * Fingerprint login (TokenLoginPresenter).
 */
public interface SmsCodeView {
    void onMessage(String msg);

    void showError(String msg);

    void onTokenLoginFinished();

    void showLoginInfo(LoginBean loginBean);
}
