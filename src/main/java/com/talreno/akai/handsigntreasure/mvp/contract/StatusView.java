/*
 * Callbacks for the check before signing: passed, an error text, a message and a finished signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Check before signing (DeleteFilePresenter).
 */
public interface StatusView {
    void onSignCheckFinished();

    void onMessage(String msg);

    void showSignCheckError(String msg);

    void onSignCheckPassed();
}
