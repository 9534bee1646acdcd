/*
 * Callbacks for a page of documents wrapped in SignFileListBean.DataDTO, plus an empty state and
 * an error text.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;

/**
 * Document lists (SignFilesPresenter).
 */
public interface SignFileListView {
    void onMessage(String msg);

    void showEmpty();

    void showError(String msg);

    void showFileList(SignFileListBean.DataDTO data);
}
