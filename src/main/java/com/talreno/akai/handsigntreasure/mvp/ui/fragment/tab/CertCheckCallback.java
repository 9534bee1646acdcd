/*
 * Sends the result of a certificate fetch started by CertCheckTask back into HomeFragment. On
 * success the flow saved in the task continues through dispatchCertCheck. A locked certificate or
 * an error ends in a certificate dialog instead.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;

class CertCheckCallback implements CertSdkManager.CertFetchCallback {
    final CertCheckTask task;

    CertCheckCallback(CertCheckTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(CertSdkManager.CertInfo certInfo) {
        // The scan, authorization and file-detail flows keep the loading overlay, because their
        // dispatch branches either hide it later or start more loading.
        int flowType = task.requestType;
        if (flowType != HomeFragment.FLOW_SCAN
                && flowType != HomeFragment.FLOW_AUTH
                && flowType != HomeFragment.FLOW_FILE_DETAIL) {
            task.fragment.dismissLoading();
        }
        task.fragment.dispatchCertCheck(task.requestType);
    }

    @Override
    public void onLocked() {
        task.fragment.dismissLoading();
        task.fragment.showCertRequiredDialog(task.requestType);
    }

    @Override
    public void onError(String msg) {
        task.fragment.dismissLoading();
        // Only the exact message "4004" gets the tips_cert_out_time dialog; every other error gets
        // the certificate-required dialog.
        if ("4004".equals(msg)) {
            task.fragment.showApplyCertDialog(R.string.tips_cert_out_time, task.requestType);
        } else {
            task.fragment.showCertRequiredDialog(task.requestType);
        }
    }
}
