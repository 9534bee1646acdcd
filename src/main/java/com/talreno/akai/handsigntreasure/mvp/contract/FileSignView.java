package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;

/**
 * Signing and refusing one's own documents and their results (SignFileStatusPresenter).
 */
public interface FileSignView {
    void onMessage(String msg);

    void hideLoading3();

    void showSignStatus2(FileSignStatusBean.DataDTO data);

    void showMessage2(String msg);

    void showEmpty2();

    void hideDialog2();

    void showWarning2(String msg);

    void showSuccess();

    void showLoading5();

    void showError4(String msg);
}
