package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Sending and checking SMS codes (AccountPresenter).
 */
public interface ConfirmView {
    void onMessage(String msg);

    void hideLoading9();

    void showError10(String msg);

    void showLoading14();

    void showEmpty3();

    void showMessage(String msg);

    void showSuccess();
}
