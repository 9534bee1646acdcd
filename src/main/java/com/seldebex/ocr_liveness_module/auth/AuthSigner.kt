/*
 * Builds an Authorization header value. A timestamp in seconds and a 32-hex-character random nonce
 * are joined with the key, and the result is signed with HMAC-SHA256 under the secret. The
 * hex-encoded signature is returned alongside the three inputs.
 */
package com.seldebex.ocr_liveness_module.auth

import java.util.Locale
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 识别云接口的 Authorization 头：key、时间戳、随机数，及以密钥对三者做的 HMAC-SHA256 签名（十六进制）
 */
object AuthSigner {
    fun sign(apiKey: String, apiSecret: String): String {
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val mac = Mac.getInstance("HmacSHA256")
        // Kotlin's toByteArray uses UTF-8, so the secret and the message are hashed as UTF-8
        // bytes.
        mac.init(SecretKeySpec(apiSecret.toByteArray(), "HmacSHA256"))
        // The message is timestamp, then nonce, then key, with no separators, and the receiver
        // must join the same fields in the same order.
        val signature = mac.doFinal((timestamp + nonce + apiKey).toByteArray())
            .joinToString("") { String.format(Locale.ROOT, "%02x", it.toInt() and 0xff) }
        return "key=$apiKey,timestamp=$timestamp,nonce=$nonce,signature=$signature"
    }
}
