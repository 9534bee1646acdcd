/*
 * Callbacks for the temporary identity code: the code data, an error text, a message and a
 * finished signal.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.CheckCodeBean;

/**
 * Temporary identity code (CheckCodePresenter).
 */
public interface CheckCodeView {
    void onMessage(String msg);

    void showCheckCode(CheckCodeBean.DataDTO data);

    void showCheckCodeError(String msg);

    void onCheckCodeFinished();
}
