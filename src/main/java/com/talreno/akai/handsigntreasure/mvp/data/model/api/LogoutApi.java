/*
 * Declares a single logout call whose only argument is the result callback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface LogoutApi {
    void logout(ResultCallback callback);
}
