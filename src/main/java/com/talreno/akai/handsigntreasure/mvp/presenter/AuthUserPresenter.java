/*
 * Looks up authorization data for one account through the auth model and passes the outcome to the
 * view, one view method per callback event.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUserBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthUserView;

public class AuthUserPresenter extends BasePresenter<AuthUserView> {
    private AuthApi model;
    private AuthUserView view;

    public AuthUserPresenter(AuthUserView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    public void loadAuthUser(String account) {
        // The account string is handed to queryAuthByUser unchanged; the presenter neither checks
        // nor trims it.
        model.queryAuthByUser(account, new ResultCallback<AuthUserBean>() {
            @Override
            public void onFinish() {
                view.onComplete();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(AuthUserBean result) {
                // Only getData() of the bean is shown, so the view receives the inner data, not
                // the wrapper.
                view.showAuthUser(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showAuthUserError(message);
            }
        });
    }
}
