/*
 * Callbacks for the user's work numbers, delivered as a whole UserNosBean, plus an empty state and
 * an error text.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNosBean;

/**
 * Work numbers of the user (UserNosPresenter).
 */
public interface UserNosView {
    void onMessage(String msg);

    void showEmpty();

    void showError(String msg);

    void showUserNos(UserNosBean userNosBean);
}
