/*
 * Callbacks for app authorisation: a result bean, an error text, a plain message and a finished
 * signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthResultBean;

/**
 * Third-party app authorisation (AppAuthPresenter).
 */
public interface AppAuthView {
    void onMessage(String msg);

    void showAuthResult(AppAuthResultBean bean);

    void showError(String msg);

    void onAppAuthFinished();
}
