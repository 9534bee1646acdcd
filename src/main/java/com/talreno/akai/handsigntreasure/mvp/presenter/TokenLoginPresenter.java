/*
 * Logs in with a token through a FileApi built as SignRemote and reports to a SmsCodeView.
 * Failures pass the model's message to showError, and progress messages go to onMessage. Nothing
 * is kept between calls, so each call issues its own request.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.SmsCodeView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;

public class TokenLoginPresenter extends BasePresenter<SmsCodeView> {

    private SmsCodeView view;
    private FileApi model;

    public TokenLoginPresenter(SmsCodeView view) {
        this.view = view;
        this.model = new SignRemote();
    }

    /**
     * The token goes to previewFile. The full LoginBean reaches showLoginInfo with no check on its
     * data, and onFinish calls onTokenLoginFinished.
     */
    public void tokenLogin(String token) {
        model.previewFile(token, new ResultCallback<LoginBean>() {
            @Override
            public void onFinish() {
                view.onTokenLoginFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(LoginBean result) {
                // Unlike authenticate in AuthPresenter, a success with null data is not turned
                // into an error here, and showLoginInfo receives such a result as it is.
                view.showLoginInfo(result);
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
