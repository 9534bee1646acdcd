package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

/**
 * Returns an array of businessNo, result code, message, then either the PKCS#7 signed data or a
 * failure label.
 */
internal class CertResultWorker(
    private val hashData: String,
    private val paramsBean: ThirdAppParams,
    private val instance: ZhongyuanInstance
) {
    fun run(): Array<String> {
        val nativeMethod = NativeMethodBridge.instance
        // Decoding happens before provider setup, so malformed Base64 throws here rather than
        // producing an error array.
        val data = Base64.decode(hashData)

        val initRet = nativeMethod.setProvider(paramsBean)
        if (initRet != 0) {
            return arrayOf(
                paramsBean.businessNo,
                "" + initRet,
                nativeMethod.lastErrorMsg,
                "初始化错误"
            )
        }

        val x509Cert = nativeMethod.getCert(2)
        if (nativeMethod.lastErrorCode != 0) {
            return arrayOf(
                paramsBean.businessNo,
                "" + nativeMethod.lastErrorCode,
                nativeMethod.lastErrorMsg,
                "证书读取错误"
            )
        }

        // A null expiry field counts as expired. An expiry equal to the current millisecond still
        // counts as valid.
        val expTime = SignatureUtils.getCertificateField(x509Cert, 12)?.toLong()
        if (expTime != null && expTime >= System.currentTimeMillis()) {
            nativeMethod.setParam("signtype", "pkcs7")
            val hashDataSigned = nativeMethod.signHashData(data)
            return if (nativeMethod.lastErrorCode != 0) {
                arrayOf(
                    paramsBean.businessNo,
                    "" + nativeMethod.lastErrorCode,
                    nativeMethod.lastErrorMsg,
                    "签名错误"
                )
            } else {
                // The certificate is forwarded only when signHashData reported no error.
                ZhongyuanInstance.forwardPostCertificate(instance, paramsBean, x509Cert)
                arrayOf(
                    paramsBean.businessNo,
                    ResultCodes.successCode,
                    ResultCodes.successMessage,
                    hashDataSigned
                )
            }
        } else {
            // This branch returns six entries, and CertResultTask reads only the first four.
            return arrayOf(
                paramsBean.businessNo,
                ResultCodes.notFoundCode,
                ResultCodes.certExpiredMessage,
                ResultCodes.certExpiredMessage,
                ResultCodes.certExpiredMessage,
                "MARK"
            )
        }
    }
}
