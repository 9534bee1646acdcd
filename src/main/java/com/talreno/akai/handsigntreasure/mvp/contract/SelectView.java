package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * PDF of a document (SignFileDetailsPresenter).
 */
public interface SelectView {
    void onMessage(String msg);

    void showLoading9();

    void showError8(String fileDetails);

    void showMessage3(String msg);
}
