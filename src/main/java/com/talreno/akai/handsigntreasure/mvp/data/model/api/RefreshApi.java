/*
 * Declares a single token refresh call that takes only the result callback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface RefreshApi {
    void refreshToken(ResultCallback callback);
}
