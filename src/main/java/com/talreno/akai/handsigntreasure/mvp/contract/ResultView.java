package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Resetting the login password (SignPresenter).
 */
public interface ResultView {
    void hideLoading();

    void onMessage(String msg);

    void onRequestFinished();

    void showResetPasswordError(String msg);
}
