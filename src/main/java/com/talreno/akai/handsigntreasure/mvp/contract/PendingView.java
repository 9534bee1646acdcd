package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Recording a granted certificate (SignSubmitPresenter).
 */
public interface PendingView {
    void hideLoading();

    void onMessage(String msg);

    void showError(String msg);

    void onSignSubmitted();
}
