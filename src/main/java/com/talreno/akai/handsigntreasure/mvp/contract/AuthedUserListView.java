package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;

/**
 * Colleagues that can be authorised, and saving an authorisation (AuthedUsersPresenter).
 */
public interface AuthedUserListView {
    void hideLoading();

    void onMessage(String msg);

    void showAuthedUsers(AuthedUserListBean.DataDTO data);

    void showEmpty4();

    void showError(String msg);

    void showLoading();

    void showMessage(String msg);
}
