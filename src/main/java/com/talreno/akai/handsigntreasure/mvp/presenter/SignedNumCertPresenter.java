/*
 * Reads two figures for a user through the file model: the number of files waiting to be signed,
 * and the certificate status. The two requests are independent, each with its own callback that
 * maps finish, message, success and failure to view methods.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignedNumBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;
import com.talreno.akai.handsigntreasure.mvp.contract.CertStatusView;

public class SignedNumCertPresenter extends BasePresenter<CertStatusView> {
    private FileApi model;
    private CertStatusView view;

    public SignedNumCertPresenter(CertStatusView view) {
        this.view = view;
        model = new SignRemote();
    }

    public void loadSignedNum(String userId) {
        // The to-be-signed count is requested through deleteFile with the user id, typed to return
        // a SignedNumBean.
        model.deleteFile(userId, new ResultCallback<SignedNumBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(SignedNumBean result) {
                // Reads getToBeSignedNum from the bean's data, so success expects a reply whose
                // data is present.
                view.showInfo(result.getData().getToBeSignedNum());
            }

            @Override
            public void onFailed(String message) {
                view.showSignedNumError(message);
            }
        });
    }

    public void loadCertStatus(String userId, String authKey, String ignoreBlankStatus) {
        // The user id, key and ignoreBlankStatus string go to uploadFile unchanged.
        model.uploadFile(userId, authKey, ignoreBlankStatus, new ResultCallback<CertStatusBean>() {
            @Override
            public void onFinish() {
                view.onCertStatusFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(CertStatusBean result) {
                // Unlike the count, the whole CertStatusBean is passed on, not just its data.
                view.showCertStatus(result);
            }

            @Override
            public void onFailed(String message) {
                view.showWarning(message);
            }
        });
    }
}
