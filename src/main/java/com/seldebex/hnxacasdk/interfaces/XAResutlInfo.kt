/*
 * Serializable result holder passed to ClientResultCallback; every field is null until set.
 */
package com.seldebex.hnxacasdk.interfaces

import java.io.Serializable

/**
 * 返回信息实体类
 */
class XAResutlInfo : Serializable {
    var flag: String? = null
    var businessNo: String? = null
    var resultCode: String? = null
    var resultDesc: String? = null
    var result: String? = null
    /**
     * Null unless attached, so callers must check it before reading certificate fields.
     */
    var certDetailInfo: CertDetailInfo? = null

    override fun toString(): String {
        return "XAResutlInfo(flag=$flag, businessNo=$businessNo, resultCode=$resultCode, resultDesc=$resultDesc, result=$result, certDetailInfo=$certDetailInfo)"
    }
}
