/*
 * Sends an account's registration data, including certificate, chain and public key info, to the
 * user model's registerUser and relays the outcome to a pending view.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.UserApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.UserRemoteModel;
import com.talreno.akai.handsigntreasure.mvp.contract.PendingView;

public class SignSubmitPresenter extends BasePresenter<PendingView> {
    private UserApi model;
    private PendingView view;

    public SignSubmitPresenter(PendingView view) {
        this.view = view;
        this.model = new UserRemoteModel();
    }

    public void submitSign(String account, String password, String encodeQRCode, String certificate,
                           String personaInfo, String certChain, String pubKeyInfo, String defaultEMail) {
        // All eight strings go to registerUser in parameter order without checks. The presenter
        // keeps none of them, so a retry needs the caller to supply them again.
        model.registerUser(account, password, encodeQRCode, certificate, personaInfo, certChain, pubKeyInfo, defaultEMail,
                new ResultCallback<ErrorBean>() {
                    @Override
                    public void onFinish() {
                        // Loading is hidden from onFinish, while success calls onSignSubmitted
                        // without reading the returned ErrorBean.
                        view.hideLoading();
                    }

                    @Override
                    public void onMessage(String message) {
                        view.onMessage(message);
                    }

                    @Override
                    public void onSuccess(ErrorBean result) {
                        view.onSignSubmitted();
                    }

                    @Override
                    public void onFailed(String message) {
                        view.showError(message);
                    }
                });
    }
}
