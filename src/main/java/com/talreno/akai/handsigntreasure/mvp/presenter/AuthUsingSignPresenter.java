/*
 * Drives a file-signing screen through one auth model: submitting files for signing with or
 * without a stamp, loading the paged sign status list, updating an authorization and fetching file
 * details. Each public method issues one model request and wraps it in a fresh callback that maps
 * the four result events to view methods. No state is kept between requests beyond the model and
 * view set in the constructor, so the calls need no order.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileDetailsBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignStatusView;

import java.util.List;

public class AuthUsingSignPresenter extends BasePresenter<FileSignStatusView> {
    /**
     * Built once in the constructor; all five requests share this instance.
     */
    private AuthApi model;
    private FileSignStatusView view;

    public AuthUsingSignPresenter(FileSignStatusView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    /**
     * Hands the file list, the authorization entry and the key straight to signFiles. On success
     * only onRefuseSuccess is signalled, and the returned ErrorBean is ignored.
     */
    public void signFiles(List<SignFileBean> files, AuthUsingBean.DataDTO authUsing, String authKey) {
        model.signFiles(files, authUsing, authKey, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.onSignStart();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.onRefuseSuccess();
            }

            @Override
            public void onFailed(String message) {
                view.showWarning(message);
            }
        });
    }

    /**
     * Takes the same arguments as signFiles but sends them through signFilesWithStamp. The view's
     * dialog is shown from onFinish and hidden on success.
     */
    public void sendSignFiles(List<SignFileBean> files, AuthUsingBean.DataDTO authUsing, String authKey) {
        model.signFilesWithStamp(files, authUsing, authKey, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.showDialog();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.hideDialog();
            }

            @Override
            public void onFailed(String message) {
                view.showInfo(message);
            }
        });
    }

    /**
     * Requests the page through queryAuthList and, on success, passes only the bean's data to
     * showSignStatus.
     */
    public void loadFileSignStatus(String userId, int pageIndex, int pageSize) {
        model.queryAuthList(userId, pageIndex, pageSize, new ResultCallback<FileSignStatusBean>() {
            @Override
            public void onFinish() {
                view.onSignSuccess();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(FileSignStatusBean result) {
                view.showSignStatus(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }

    /**
     * Sends the user id and key to updateAuth. Success shows the empty state, and failure shows
     * the message as a notice.
     */
    public void submitFileSign(String userId, String authKey) {
        model.updateAuth(userId, authKey, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.onSignFailed();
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
                view.showNotice(message);
            }
        });
    }

    /**
     * Requests the details through requestPhoneCode with the contact id and key.
     */
    public void loadFileDetails(String linkmanId, String authKey) {
        model.requestPhoneCode(linkmanId, authKey, new ResultCallback<SignFileDetailsBean>() {
            @Override
            public void onFinish() {
                view.onAuthFileDetailsFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(SignFileDetailsBean result) {
                // A successful reply may carry no data. In that case a fixed network-error prompt
                // is shown instead, so showMessage is only reached when getData() is non-null.
                if (result.getData() != null) {
                    view.showMessage(result.getData().getFileDetails());
                } else {
                    view.showPrompt("网络错误");
                }
            }

            @Override
            public void onFailed(String message) {
                view.showPrompt(message);
            }
        });
    }
}
