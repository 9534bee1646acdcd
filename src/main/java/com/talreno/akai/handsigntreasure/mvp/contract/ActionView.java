/*
 * Callbacks for logout, each taking at most one message text.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

/**
 * Logout (LogoutPresenter).
 */
public interface ActionView {
    void onMessage(String msg);

    void showEmpty();

    void showError(String msg);

    void onLogoutFinished();
}
