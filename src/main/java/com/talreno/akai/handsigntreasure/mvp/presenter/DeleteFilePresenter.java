/*
 * Deletes one file by id through the file model and reports the outcome to a status view.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;
import com.talreno.akai.handsigntreasure.mvp.contract.StatusView;

public class DeleteFilePresenter extends BasePresenter<StatusView>{
    /**
     * Created as a SignRemote in the constructor; deleteFile is its only use here.
     */
    private FileApi model;
    private StatusView view;

    public DeleteFilePresenter(StatusView view) {
        this.view = view;
        model = new SignRemote();
    }

    public void deleteFile(String fileId) {
        // Success is reported through onSignCheckPassed without reading the returned ErrorBean,
        // and failure text goes to showSignCheckError, so the view's sign-check methods carry the
        // delete feedback.
        model.deleteFile(fileId, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.onSignCheckFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.onSignCheckPassed();
            }

            @Override
            public void onFailed(String message) {
                view.showSignCheckError(message);
            }
        });
    }
}
