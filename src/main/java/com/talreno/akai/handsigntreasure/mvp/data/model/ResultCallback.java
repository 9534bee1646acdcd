/*
 * Receives a request's outcome as a parsed ErrorBean subtype, a message or a failure text, plus a
 * finish signal.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model;

import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;

public interface ResultCallback<T extends ErrorBean> {
    void onFinish();

    void onSuccess(T t);

    void onMessage(String msg);

    void onFailed(String msg);
}
