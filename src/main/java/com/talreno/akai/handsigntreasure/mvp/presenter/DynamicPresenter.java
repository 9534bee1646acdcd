/*
 * Loads a list of dynamics for a time window through a FileApi built as SignRemote and forwards
 * the outcome to a DynamicView. loadDynamics hands the auth header and both time bounds to
 * moveFile. A success passes result.getData() to showDynamic without a null check, a failure goes
 * to showDynamicError, and onFinish calls showEmpty.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.DynamicView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LasterDynamicBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.FileApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignRemote;

public class DynamicPresenter extends BasePresenter<DynamicView> {

    private DynamicView view;
    private FileApi model;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
        this.model = new SignRemote();
    }

    public void loadDynamics(String authHeader, String startTime, String endTime) {
        model.moveFile(authHeader, startTime, endTime, new ResultCallback<LasterDynamicBean>() {
            @Override
            public void onFinish() {
                // showEmpty is tied to the finish signal, not to an empty result. The view
                // receives it whenever the model calls onFinish, including after a load that did
                // return data.
                view.showEmpty();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(LasterDynamicBean result) {
                view.showDynamic(result.getData());
            }

            @Override
            public void onFailed(String message) {
                view.showDynamicError(message);
            }
        });
    }
}
