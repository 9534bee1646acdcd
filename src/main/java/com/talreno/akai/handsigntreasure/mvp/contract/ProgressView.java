/*
 * Callbacks for terminating an authorisation: a success signal, an error text, a message and
 * hiding the loading indicator.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Terminating an issued authorisation (RemoveFilePresenter).
 */
public interface ProgressView {
    void hideLoading();

    void onMessage(String msg);

    void showError(String msg);

    void onTerminateSuccess();
}
