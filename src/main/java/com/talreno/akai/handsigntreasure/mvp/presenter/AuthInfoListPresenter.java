/*
 * Loads a page of authorization records and revokes an authorization through the auth model,
 * relaying each callback to the view. Both methods share the model and view fixed in the
 * constructor and hold no other state, so they can be called in any order. Each call builds its
 * own callback that maps one result event to one view method.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AuthApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthInfoListView;

public class AuthInfoListPresenter extends BasePresenter<AuthInfoListView> {
    private AuthApi model;
    private AuthInfoListView view;

    public AuthInfoListPresenter(AuthInfoListView view) {
        this.view = view;
        model = new AuthApiModel();
    }

    /**
     * Passes all five arguments unchanged to queryPagedRecords. The presenter does no paging
     * arithmetic, so both pageIndex and pageNum reach the model as given.
     */
    public void loadAuthInfoList(int pageIndex, String userId, String token, int pageNum, int pageSize) {
        model.queryPagedRecords(pageIndex, userId, token, pageNum, pageSize,
                new ResultCallback<AuthInfoListBean>() {
                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onMessage(String message) {
                        view.onMessage(message);
                    }

                    @Override
                    public void onSuccess(AuthInfoListBean result) {
                        // Only the data part of the bean goes to the view, so a result whose
                        // getData is null reaches showAuthInfo as null.
                        view.showAuthInfo(result.getData());
                    }

                    @Override
                    public void onFailed(String message) {
                        view.showAuthInfoError(message);
                    }
                });
    }

    public void removeAuthInfo(String userId, String token) {
        model.revokeAuth(userId, token, new ResultCallback<ErrorBean>() {
            @Override
            public void onFinish() {
                view.onAuthInfoFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            // Success alone triggers onAuthInfoRemoved; the returned ErrorBean is not read.
            @Override
            public void onSuccess(ErrorBean result) {
                view.onAuthInfoRemoved();
            }

            @Override
            public void onFailed(String message) {
                view.showAuthUsingError(message);
            }
        });
    }
}
