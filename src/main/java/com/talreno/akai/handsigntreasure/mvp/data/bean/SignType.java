package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;

/*****
 *
 * 签署类型（个人签署、授权签署）
 *
 */
public enum SignType implements Serializable {
    // 个人签署
    PERSONAL_SIGNATURE,
    // 授权签署
    AUTHORIZED_SIGNATURE;
}
