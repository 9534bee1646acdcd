/*
 * Seven-string signing result callback: the usual status fields, followed by the certificate, the
 * signature value and the signed content.
 */
package com.seldebex.hnxacasdk.interfaces

/**
 * 签名结果回调（含签名证书、签名值、原文）
 */
interface ClientCertSignCallback {
    fun resultCallback(flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, signData: String, signContent: String)
}
