/*
 * Loads a filtered, paged list of sign files through the file model and shows it, or an error, in
 * the list view.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;
import com.talreno.akai.handsigntreasure.mvp.contract.SignFileListView;

public class SignFilesPresenter extends BasePresenter<SignFileListView> {
    private FileApi model;
    private SignFileListView view;

    public SignFilesPresenter(SignFileListView view) {
        this.view = view;
        model = new SignRemote();
    }

    public void loadSignFiles(String userId, String userToken, int pageIndex, int pageSize,
                              String startTime, String endTime, String filename) {
        // All seven values go to uploadSignFile in the same order as the parameters. No filter is
        // checked or defaulted here, so empty times or an empty file name reach the model as
        // given.
        model.uploadSignFile(userId, userToken, pageIndex, pageSize, startTime, endTime, filename,
                new ResultCallback<SignFileListBean>() {
                    @Override
                    public void onFinish() {
                        // The empty state is shown from onFinish, tied to the finish event rather
                        // than to an empty result.
                        view.showEmpty();
                    }

                    @Override
                    public void onMessage(String message) {
                        view.onMessage(message);
                    }

                    @Override
                    public void onSuccess(SignFileListBean result) {
                        // The view gets the bean's data, not the wrapper.
                        view.showFileList(result.getData());
                    }

                    @Override
                    public void onFailed(String message) {
                        view.showError(message);
                    }
                });
    }
}
