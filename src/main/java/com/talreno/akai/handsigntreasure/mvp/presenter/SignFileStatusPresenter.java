/*
 * Handles a file-sign screen through the file model with three requests: loading a paged status
 * list, sending a batch of files with a name and URI, and sending a file list with an admin id and
 * a contact id. Each call issues one request and maps the callback's finish, message, success and
 * failure events to view methods. The model and view from the constructor are the only shared
 * state, so the calls may come in any order.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignView;

import java.util.List;

public class SignFileStatusPresenter extends BasePresenter<FileSignView> {
    private FileApi model;
    private FileSignView view;

    public SignFileStatusPresenter(FileSignView view) {
        this.view = view;
        model = new SignRemote();
    }

    public void loadSignFileStatus(String userId, int pageIndex, int pageSize) {
        // Paging arguments go to listFiles unchanged, and only the bean's data is handed to
        // onSignStatusLoaded.
        model.listFiles(userId, pageIndex, pageSize, new ResultCallback<FileSignStatusBean>() {
            @Override
            public void onFinish() {
                view.onSignStatusFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(FileSignStatusBean result) {
                view.onSignStatusLoaded(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showSignStatusError(message);
            }
        });
    }

    public void submitSignFiles(List<SignFileBean> files, String userId, String token, String fileName, String fileUri) {
        // The list and all four strings go to batchUpload as given. Success calls onFilesRefused
        // without reading the ErrorBean.
        model.batchUpload(files, userId, token, fileName, fileUri, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.onRefuseFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.onFilesRefused();
            }

            @Override
            public void onFailed(String message) {
                view.showRefuseError(message);
            }
        });
    }

    public void revokeSignFiles(List<SignFileBean> files, String adminId, String linkmanId) {
        // The list and both ids are sent through downloadFiles. Success calls onFilesSigned, and
        // the ErrorBean is ignored.
        model.downloadFiles(files, adminId, linkmanId, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                // showSuccess is tied to the finish event, not to onSuccess.
                view.showSuccess();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.onFilesSigned();
            }

            @Override
            public void onFailed(String message) {
                view.showSignError(message);
            }
        });
    }
}
