/*
 * Callbacks for the certificate status request, with a loading indicator, separate message,
 * warning and error texts, and a finished signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.CertStatusBean;

/**
 * Pending count and certificate status (SignedNumCertPresenter).
 */
public interface CertStatusView {
    void hideLoading();

    void onMessage(String msg);

    void showCertStatus(CertStatusBean certStatusBean);

    void showSignedNumError(String msg);

    /**
     * The count arrives as a String, matching the string toBeSignedNum field of CertStatusBean.
     */
    void showInfo(String num);

    void onCertStatusFinished();

    void showWarning(String msg);
}
