/*
 * Fetches file details through a FileApi built as SignRemote and reports to a FileDetailsView.
 * loadFileDetails passes limit and offset, both strings, to renameFile. A success hands
 * result.getData() to showFileDetails without a check, a failure goes to showError, and onFinish
 * calls onFileDetailsFinished.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.FileDetailsView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileDetailsForMsgBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;

public class FileDetailsPresenter extends BasePresenter<FileDetailsView> {

    private FileDetailsView view;
    private FileApi model;

    public FileDetailsPresenter(FileDetailsView view) {
        this.view = view;
        this.model = new SignRemote();
    }

    /**
     * Neither value is parsed or range-checked here, so their numeric form and bounds are up to
     * the caller and the model.
     */
    public void loadFileDetails(String limit, String offset) {
        model.renameFile(limit, offset, new ResultCallback<FileDetailsForMsgBean>() {
            @Override
            public void onFinish() {
                view.onFileDetailsFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(FileDetailsForMsgBean result) {
                view.showFileDetails(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
