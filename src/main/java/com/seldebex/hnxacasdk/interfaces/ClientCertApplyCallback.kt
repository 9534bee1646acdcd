/*
 * Four-string result callback for certificate application, without the business number that the
 * other callbacks carry.
 */
package com.seldebex.hnxacasdk.interfaces

/**
 * 证书申请结果回调
 */
interface ClientCertApplyCallback {
    fun resultCallback(flag: String, resultCode: String, resultDesc: String, result: String)
}
