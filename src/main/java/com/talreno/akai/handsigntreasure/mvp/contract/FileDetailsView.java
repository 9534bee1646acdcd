/*
 * Callbacks for a document opened from a push message: its details bean, an error text, a message
 * and a finished signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.FileDetailsForMsgBean;

/**
 * Document opened from a push message (FileDetailsPresenter).
 */
public interface FileDetailsView {
    void onMessage(String msg);

    void showError(String msg);

    void showFileDetails(FileDetailsForMsgBean.DataBean data);

    void onFileDetailsFinished();
}
