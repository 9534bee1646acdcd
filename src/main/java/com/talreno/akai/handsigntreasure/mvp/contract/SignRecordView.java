/*
 * Callbacks for signature records: a list of entries, an empty state, an error text and a message.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;
import java.util.List;

/**
 * Signature records (SignRecordPresenter).
 */
public interface SignRecordView {
    void onMessage(String msg);

    void showEmpty();

    void showError(String msg);

    void showSignRecords(List<SignRecordBean.DataBean> list);
}
