/*
 * Makes a PKCS1 signature over a Base64-decoded hash through the shared NativeMethodBridge and
 * returns six strings in every branch, so callers can index 0 to 5 directly. It sets the provider,
 * reads the certificate, rejects a missing or past expiry timestamp, sets the sign type and signs,
 * forwarding the certificate only on success.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

/**
 * hash签名工作类
 */
internal class HashSignWorker (
    private val hashData: String,
    private val paramsBean: ThirdAppParams,
    private val instance: ZhongyuanInstance,
){
    suspend operator fun invoke():Array<String>{
    /**
     * @return
     *      业务号 错误代号 错误信息 签名证书 签名值 hashDataStr
     */
    val nativeMethod = NativeMethodBridge.instance
    // The input is decoded before any native call, and the error branches echo the undecoded
    // hashData in the last slot.
    val originStr = Base64.decode(hashData)
    val errorCode = nativeMethod.setProvider(paramsBean)
        if (errorCode != 0) {
            return  arrayOf(paramsBean.businessNo,
            "$errorCode",
            nativeMethod.lastErrorMsg,
            "初始化失败",
            "初始化失败",
            hashData
        )
        }
        val signCert = nativeMethod.getCert(2)
        if (nativeMethod.lastErrorCode != 0) {
            return arrayOf(paramsBean.businessNo,
            "${nativeMethod.lastErrorCode}",
            nativeMethod.lastErrorMsg,
            "获取签名证书错误",
            "获取签名证书错误",
            hashData)
        }
        val accountNonExpiredDate = SignatureUtils.getCertificateField(signCert, 12)?.toLong()
        // Field 12 is read as a millisecond timestamp; if it is null or earlier than now, the
        // method returns the expired code with "MARK" in place of the hash.
        if(accountNonExpiredDate == null || accountNonExpiredDate < System.currentTimeMillis()){
            return arrayOf(paramsBean.businessNo,
                ResultCodes.notFoundCode,
                ResultCodes.certExpiredMessage,
                ResultCodes.certExpiredMessage,
                ResultCodes.certExpiredMessage,
                "MARK"
            )
        }
        // Unlike CertResultWorker, this path sets pkcs1, and the signing error is read from
        // lastErrorCode right after the call.
        nativeMethod.setParam("signtype", "pkcs1")
        val signSignature = nativeMethod.signHashData(originStr)
        if (nativeMethod.lastErrorCode != 0) {
            return arrayOf(paramsBean.businessNo,
            "${nativeMethod.lastErrorCode}",
            nativeMethod.lastErrorMsg,
            "hash签名错误",
            "hash签名错误",
            hashData)
        }
        ZhongyuanInstance.forwardPostCertificate(instance,paramsBean,signCert)
        return arrayOf(paramsBean.businessNo, ResultCodes.successCode, ResultCodes.successMessage, signCert, signSignature, hashData)
    }
}
