/*
 * Callbacks for a user's own documents. Loading the sign status, refusing and signing each have
 * their own success method and error method.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;

/**
 * Signing and refusing one's own documents and their results (SignFileStatusPresenter).
 */
public interface FileSignView {
    void onMessage(String msg);

    void onSignStatusFinished();

    void onSignStatusLoaded(FileSignStatusBean.DataDTO data);

    void showSignStatusError(String msg);

    void onRefuseFinished();

    void onFilesRefused();

    void showRefuseError(String msg);

    void showSuccess();

    void onFilesSigned();

    void showSignError(String msg);
}
