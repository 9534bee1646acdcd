package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUserBean;

/**
 * Authoriser data for a new authorisation (AuthUserPresenter).
 */
public interface AuthUserView {
    void onMessage(String msg);

    void showAuthUser(AuthUserBean.DataDTO data);

    void onComplete();

    void showAuthUserError(String msg);
}
