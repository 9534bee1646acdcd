/*
 * Sends an account update through the account API and turns the model's callback into calls on a
 * RetryView. The constructor stores the view and builds its own ScanRemoteModel, which the
 * presenter keeps for its whole life. loadAccountInfo passes its three arguments to updateAccount
 * unchanged. A success calls onAccountUpdated without reading the returned ErrorBean, and a
 * failure passes its message to showUpdateError.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.RetryView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.AccountApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.ScanRemoteModel;

import java.util.Map;

public class AccountInfoPresenter extends BasePresenter<RetryView> {

    private RetryView view;
    private AccountApi model;

    public AccountInfoPresenter(RetryView view) {
        this.view = view;
        this.model = new ScanRemoteModel();
    }

    public void loadAccountInfo(String clientId, Map<String, String> signRequest, AccountInfoBean accountInfo) {
        model.updateAccount(clientId, signRequest, accountInfo,
                new ResultCallback() {

                    @Override
                    public void onMessage(String message) {
                        view.onMessage(message);
                    }

                    @Override
                    public void onSuccess(ErrorBean result) {
                        view.onAccountUpdated();
                    }

                    @Override
                    public void onFailed(String message) {
                        view.showUpdateError(message);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
