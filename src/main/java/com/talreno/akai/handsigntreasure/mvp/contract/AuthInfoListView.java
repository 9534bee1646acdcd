package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoListBean;

/**
 * Issued / received authorisations and switching the one in use (AuthInfoListPresenter).
 */
public interface AuthInfoListView {
    void hideLoading();

    void onMessage(String msg);

    void showAuthInfo(AuthInfoListBean.DataDTO data);

    void showAuthInfoError(String msg);

    void onAuthInfoFinished();

    void onAuthInfoRemoved();

    void showAuthUsingError(String msg);
}
