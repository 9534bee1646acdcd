/*
 * Callbacks for the password reset: a success signal, an error text, a message and a finished
 * signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Resetting the login password (SignPresenter).
 */
public interface ResultView {
    void onPasswordReset();

    void onMessage(String msg);

    void onRequestFinished();

    void showResetPasswordError(String msg);
}
