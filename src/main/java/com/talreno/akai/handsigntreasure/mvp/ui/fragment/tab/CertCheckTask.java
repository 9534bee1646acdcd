/*
 * Runnable that fetches the certificate off the calling thread and hands the outcome, with the
 * requested flow type, to a CertCheckCallback that belongs to the same fragment.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab;

import com.talreno.akai.handsigntreasure.utils.CertSdkManager;

class CertCheckTask implements Runnable {
    final HomeFragment fragment;
    final int requestType;

    CertCheckTask(HomeFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        CertSdkManager.fetchCert(fragment.activity, new CertCheckCallback(this));
    }
}
