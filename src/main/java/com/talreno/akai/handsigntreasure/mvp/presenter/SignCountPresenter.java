/*
 * Fetches sign counts for a user and type through a SignLogApi built as SignLogApiImpl and reports
 * to a SignCountView. loadSignCount passes userId and type to getSignCount. A success calls
 * showSignCounts only when data is non-null, a failure goes to showError, and onFinish calls
 * showEmpty.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.SignCountView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignCountBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.SignLogApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignLogApiImpl;

public class SignCountPresenter extends BasePresenter<SignCountView> {

    private SignCountView view;
    private SignLogApi model;

    public SignCountPresenter(SignCountView view) {
        this.view = view;
        this.model = new SignLogApiImpl();
    }

    public void loadSignCount(String userId, String type) {
        model.getSignCount(userId, type, new ResultCallback<SignCountBean>() {
            @Override
            public void onFinish() {
                view.showEmpty();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(SignCountBean result) {
                // With null data nothing is shown from onSuccess, so the only view call left for
                // that response is the showEmpty from onFinish.
                if (result.getData() != null) {
                    view.showSignCounts(result.getData());
                }
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
