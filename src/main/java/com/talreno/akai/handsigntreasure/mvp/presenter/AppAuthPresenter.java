/*
 * Forwards an app authorization request to the auth model and routes each result callback back to
 * the view. The constructor fixes both collaborators, so authorize can be called any number of
 * times, and each call gets its own new callback instance.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthResultBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.AppAuthView;

public class AppAuthPresenter extends BasePresenter<AppAuthView> {
    /**
     * Created in the constructor as an AuthApiModel; every request in this class goes through it.
     */
    private AuthApi model;
    private AppAuthView view;

    public AppAuthPresenter(AppAuthView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    public void authorize(AppAuthParams appAuthParams) {
        // Each of the four callback methods maps to one view method, so the view alone decides how
        // to show the outcome.
        model.submitAppAuth(appAuthParams, new ResultCallback<AppAuthResultBean>() {
            @Override
            public void onFinish() {
                view.onAppAuthFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(AppAuthResultBean result) {
                view.showAuthResult(result);
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
