package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;

/**
 * Pending count and certificate status (SignedNumCertPresenter).
 */
public interface CertStatusView {
    void hideLoading();

    void onMessage(String msg);

    void showCertStatus(CertStatusBean certStatusBean);

    void showError2(String msg);

    void showInfo(String num);

    void showLoading2();

    void showWarning(String msg);
}
