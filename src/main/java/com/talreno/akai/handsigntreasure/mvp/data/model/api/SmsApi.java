/*
 * Declares sending an SMS verification code to a phone and checking a received code. Both are
 * tagged with an operation type code and hospital id, and the check also carries the user id.
 * Results come through a raw ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface SmsApi {
    // 发送短信验证码（/sysUser/centMsgByPhoneNum.do）
    void sendSmsCode(String phone,
                     String opTypeCode,
                     String hospitalId,
                     ResultCallback callback);

    // 短信验证码验证（/sysUser/checkCodeByPhoneNum.do）
    void verifySmsCode(String phone,
                       String code,
                       String opTypeCode,
                       String hospitalId,
                       String userId,
                       ResultCallback callback);
}
