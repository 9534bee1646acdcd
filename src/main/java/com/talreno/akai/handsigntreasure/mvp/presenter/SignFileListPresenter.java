/*
 * Serves a sign-file list screen with three independent auth-model requests: a paged file list,
 * the authorization in use, and its removal. Each method builds a fresh callback that sends the
 * message event to onMessage and maps finish, success and failure to its own view methods. Nothing
 * is stored between calls apart from the model and view set in the constructor.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthUsingView;

public class SignFileListPresenter extends BasePresenter<AuthUsingView> {
    private AuthApi model;
    private AuthUsingView view;

    public SignFileListPresenter(AuthUsingView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    public void loadSignFileList(String userId, int pageIndex, int pageSize) {
        // Paging values pass to queryAuthPage unchanged, and the list shown is the bean's data
        // only.
        model.queryAuthPage(userId, pageIndex, pageSize, new ResultCallback<SignFileListBean>() {
            @Override
            public void onFinish() {
                view.hideDialog();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(SignFileListBean result) {
                view.showFileList(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }

    public void loadAuthUsing(String userId) {
        // The authorization in use is fetched through cancelAuth, and its data, not the wrapper,
        // goes to showAuthUsing.
        model.cancelAuth(userId, new ResultCallback<AuthUsingBean>() {
            @Override
            public void onFinish() {
                view.onAuthUsingFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(AuthUsingBean result) {
                view.showAuthUsing(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showWarning(message);
            }
        });
    }

    public void removeAuthUsing(String userId) {
        // Removal goes through queryAuthStatus. The returned ErrorBean is ignored, and success
        // shows the empty state.
        model.queryAuthStatus(userId, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                // Here onFinish hides the loading indicator, while loadSignFileList hides a dialog
                // instead.
                view.hideLoading();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.showEmpty();
            }

            @Override
            public void onFailed(String message) {
                view.showMessage(message);
            }
        });
    }
}
