/*
 * Declares sending a verification code to a phone for a code type and project, and checking a code
 * against the same phone and type.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface VerifyApi {
    void sendVerifyCode(String phone,
                        String codeType,
                        String projectId,
                        ResultCallback callback);

    void checkVerifyCode(String phone,
                         String code,
                         String codeType,
                         ResultCallback callback);
}
