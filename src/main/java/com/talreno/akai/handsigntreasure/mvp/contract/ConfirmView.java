/*
 * Callbacks for sending an SMS code and then verifying it, each step with its own outcome methods.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Sending and checking SMS codes (AccountPresenter).
 */
public interface ConfirmView {
    void onMessage(String msg);

    void onCodeSent();

    void showSendCodeError(String msg);

    void onSendCodeFinished();

    void onCodeVerified();

    void showMessage(String msg);

    void showSuccess();
}
