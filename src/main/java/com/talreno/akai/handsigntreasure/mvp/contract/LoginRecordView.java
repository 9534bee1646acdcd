/*
 * Callbacks for scan-login records: a list of entries, an empty state, an error text and a
 * message.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginRecordBean;
import java.util.List;

/**
 * Scan-login records (LoginRecordPresenter).
 */
public interface LoginRecordView {
    void onMessage(String msg);

    void showEmpty();

    void showError(String msg);

    void showLoginRecords(List<LoginRecordBean.DataBean> list);
}
