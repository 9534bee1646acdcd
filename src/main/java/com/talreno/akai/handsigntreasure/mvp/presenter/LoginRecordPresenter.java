/*
 * Loads a page of login records for one user through a SignLogApi built as SignLogApiImpl and
 * reports to a LoginRecordView. loadLoginRecords forwards userId, offset, limit, businessType and
 * dateRange to getLoginLogs in that order. A success shows the records only when data is non-null,
 * a failure goes to showError, and onFinish calls showEmpty.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.LoginRecordView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginRecordBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.SignLogApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SignLogApiImpl;

public class LoginRecordPresenter extends BasePresenter<LoginRecordView> {

    private LoginRecordView view;
    private SignLogApi model;

    public LoginRecordPresenter(LoginRecordView view) {
        this.view = view;
        this.model = new SignLogApiImpl();
    }

    /**
     * offset and limit are ints while the other filters are strings. No bounds check is made, so
     * zero or negative values reach the model unchanged.
     */
    public void loadLoginRecords(String userId, int offset, int limit, String businessType, String dateRange) {
        model.getLoginLogs(userId, offset, limit, businessType, dateRange, new ResultCallback<LoginRecordBean>() {
            @Override
            public void onFinish() {
                view.showEmpty();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(LoginRecordBean result) {
                // Null data leaves onSuccess silent, so for that response the view sees only the
                // showEmpty call from onFinish.
                if (result.getData() != null) {
                    view.showLoginRecords(result.getData());
                }
            }

            @Override
            public void onFailed(String message) {
                view.showError(message);
            }
        });
    }
}
