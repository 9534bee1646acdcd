package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Check before signing (DeleteFilePresenter).
 */
public interface StatusView {
    void hideLoading4();

    void onMessage(String msg);

    void showError5(String msg);

    void showLoading6();
}
