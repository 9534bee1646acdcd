/*
 * Callbacks that deliver the authorisation in use and a page of its documents. Messages, warnings
 * and errors each have their own method, alongside an empty state and methods to hide a loading
 * indicator and a dialog.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;

/**
 * Received authorisation in use and its documents (SignFileListPresenter).
 */
public interface AuthUsingView {
    void hideDialog();

    void hideLoading();

    void onMessage(String msg);

    void showAuthUsing(AuthUsingBean.DataDTO data);

    void showEmpty();

    void showError(String msg);

    void showFileList(SignFileListBean.DataDTO data);

    void onAuthUsingFinished();

    void showMessage(String msg);

    void showWarning(String msg);
}
