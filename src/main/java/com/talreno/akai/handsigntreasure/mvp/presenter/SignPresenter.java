/*
 * Sends one request to create a contract through a ContractApi built as PasswordRemoteModel and
 * reports to a ResultView. Failures reach showResetPasswordError with the model's message, and
 * progress messages reach onMessage. The view methods carry password-reset names while the request
 * is createContract, so view code has to be matched to these calls rather than to the method
 * names.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.ResultView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.ContractApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.PasswordRemoteModel;

public class SignPresenter extends BasePresenter<ResultView> {

    private ResultView view;
    private ContractApi model;

    public SignPresenter(ResultView view) {
        this.view = view;
        this.model = new PasswordRemoteModel();
    }

    /**
     * All five arguments, passwd included, go to createContract as given. On success the view gets
     * only onPasswordReset, besides onRequestFinished from onFinish.
     */
    public void signDocument(String userId, String name, String fileIds, String signFieldInfos, String passwd) {
        // fileIds and signFieldInfos are single strings, and nothing here splits, parses or
        // validates them.
        model.createContract(userId, name, fileIds, signFieldInfos, passwd, new ResultCallback() {
            @Override
            public void onFinish() {
                view.onRequestFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                // The ErrorBean returned on success is not read, so the view gets none of its
                // content.
                view.onPasswordReset();
            }

            @Override
            public void onFailed(String message) {
                view.showResetPasswordError(message);
            }
        });
    }
}
