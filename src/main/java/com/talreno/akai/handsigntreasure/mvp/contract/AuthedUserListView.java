package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;

/**
 * Colleagues that can be authorised, and saving an authorisation (AuthedUsersPresenter).
 */
public interface AuthedUserListView {
    void onAuthInfoSaved();

    void onMessage(String msg);

    void showAuthedUsers(AuthedUserListBean.DataDTO data);

    void onAuthedUsersFinished();

    void showError(String msg);

    void onSaveFinished();

    void showMessage(String msg);
}
