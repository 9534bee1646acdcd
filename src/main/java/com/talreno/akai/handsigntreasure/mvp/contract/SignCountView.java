/*
 * Callbacks for daily signature counts: a list of entries, an empty state, an error text and a
 * message.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.SignCountBean;
import java.util.List;

/**
 * Signatures per day (SignCountPresenter).
 */
public interface SignCountView {
    void onMessage(String msg);

    void showEmpty();

    void showError(String msg);

    void showSignCounts(List<SignCountBean.DataBean> list);
}
