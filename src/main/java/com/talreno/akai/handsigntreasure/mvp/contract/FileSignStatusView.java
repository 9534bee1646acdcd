/*
 * Callbacks for signing and refusing documents under an authorisation. A dialog can be shown and
 * hidden, and there are separate success and failure signals and several kinds of message text.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;

/**
 * Signing, refusing and checking documents under an authorisation (AuthUsingSignPresenter).
 */
public interface FileSignStatusView {
    void onMessage(String msg);

    void onSignStart();

    void onRefuseSuccess();

    void showWarning(String msg);

    void showDialog();

    void hideDialog();

    void showInfo(String msg);

    void onSignSuccess();

    void showSignStatus(FileSignStatusBean.DataDTO data);

    void showError(String msg);

    void onSignFailed();

    void showEmpty();

    void showNotice(String msg);

    void onAuthFileDetailsFinished();

    void showMessage(String fileDetails);

    void showPrompt(String msg);
}
