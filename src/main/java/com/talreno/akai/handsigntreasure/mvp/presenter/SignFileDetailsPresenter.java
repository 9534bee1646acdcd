/*
 * Loads details of a file through a FileApi built as SignRemote and reports to a SelectView.
 * loadSignFileDetails passes one param to getFileInfo and, on success, unwraps data and hands its
 * getFileDetails value to showFilePdf. Null data and request failures both go to
 * showFileDetailsError, the first with a fixed message. onFinish calls onFileDetailsFinished.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.SelectView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileDetailsBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;

public class SignFileDetailsPresenter extends BasePresenter<SelectView> {

    private SelectView view;
    private FileApi model;

    public SignFileDetailsPresenter(SelectView view) {
        this.view = view;
        this.model = new SignRemote();
    }

    public void loadSignFileDetails(String param) {
        model.getFileInfo(param, new ResultCallback<SignFileDetailsBean>() {
            @Override
            public void onFinish() {
                view.onFileDetailsFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(SignFileDetailsBean result) {
                if (result.getData() != null) {
                    // Only data is null-checked, and the value from getFileDetails is passed on
                    // without its own check.
                    view.showFilePdf(result.getData().getFileDetails());
                } else {
                    view.showFileDetailsError("网络错误");
                }
            }

            @Override
            public void onFailed(String message) {
                view.showFileDetailsError(message);
            }
        });
    }
}
