/*
 * Sends a logout request through a LogoutApi built as LogoutRemote and reports the outcome to an
 * ActionView. logout takes no arguments and passes the model nothing but the callback, so anything
 * the request carries comes from the model itself. Failure messages go to showError and progress
 * messages go to onMessage.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.ActionView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.LogoutApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.LogoutRemote;

public class LogoutPresenter extends BasePresenter<ActionView> {

    private ActionView view;
    private LogoutApi model;

    public LogoutPresenter(ActionView view) {
        this.view = view;
        this.model = new LogoutRemote();
    }

    /**
     * Success ignores the returned ErrorBean and calls showEmpty, and onFinish calls
     * onLogoutFinished. The view can tell success from failure only by showEmpty versus showError.
     */
    public void logout() {
        model.logout(new ResultCallback() {
            @Override
            public void onFinish() {
                view.onLogoutFinished();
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
                // showError receives the model's message unchanged, and no fallback text is
                // supplied here.
                view.showError(message);
            }
        });
    }
}
