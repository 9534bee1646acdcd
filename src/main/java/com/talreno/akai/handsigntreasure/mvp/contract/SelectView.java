/*
 * Callbacks for a document's PDF, which is delivered as a String, plus an error text and a
 * finished signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * PDF of a document (SignFileDetailsPresenter).
 */
public interface SelectView {
    void onMessage(String msg);

    void onFileDetailsFinished();

    void showFilePdf(String fileDetails);

    void showFileDetailsError(String msg);
}
