/*
 * Loads a page of sign records for a user through a SignLogApi built as SignLogApiImpl and reports
 * to a SignRecordView. loadSignRecords forwards userId, page, size, signType and date to
 * getSignLogs in that order. A success shows the records only for non-null data, a failure goes to
 * showError, and onFinish calls showEmpty.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.SignRecordView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.SignLogApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignLogApiImpl;

public class SignRecordPresenter extends BasePresenter<SignRecordView> {

    private SignRecordView view;
    private SignLogApi model;

    public SignRecordPresenter(SignRecordView view) {
        this.view = view;
        this.model = new SignLogApiImpl();
    }

    /**
     * page and size are passed as given with no bounds check, so where page numbering starts is
     * decided by the model.
     */
    public void loadSignRecords(String userId, int page, int size, String signType, String date) {
        model.getSignLogs(userId, page, size, signType, date, new ResultCallback<SignRecordBean>() {
            @Override
            public void onFinish() {
                view.showEmpty();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(SignRecordBean result) {
                // Null data produces no view call from onSuccess, leaving only the showEmpty from
                // onFinish.
                if (result.getData() != null) {
                    view.showSignRecords(result.getData());
                }
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
