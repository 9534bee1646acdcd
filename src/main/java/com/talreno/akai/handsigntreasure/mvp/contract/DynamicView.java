package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.LasterDynamicBean;

/**
 * Scan and signature counters of the home page (DynamicPresenter).
 */
public interface DynamicView {
    void onMessage(String msg);

    void showDynamic(LasterDynamicBean.DataBean data);

    void showDynamicError(String msg);

    void showEmpty();
}
