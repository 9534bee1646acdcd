package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Confirming a scanned web login (AccountInfoPresenter).
 */
public interface RetryView {
    void onAccountUpdated();

    void onMessage(String msg);

    void showUpdateError(String msg);
}
