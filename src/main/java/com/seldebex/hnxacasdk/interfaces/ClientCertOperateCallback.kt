/*
 * Five-string result callback made of a flag, business number, result code, description and
 * result.
 */
package com.seldebex.hnxacasdk.interfaces

/**
 * 证书操作结果回调
 */
interface ClientCertOperateCallback {
    fun resultCallback(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String)
}
