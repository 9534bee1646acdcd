package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Uploading the handwritten signature (SignOperationPresenter).
 */
public interface TipView {
    void onMessage(String msg);

    void onSignatureSubmitted();

    void showFailure(String msg);
}
