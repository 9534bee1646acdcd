/*
 * Signs data through the shared NativeMethodBridge: invoke signs each entry of a key-to-bytes map
 * as PKCS7 into a SignResult, and run signs one Base64 hash into a string array. Both set the
 * provider, read the certificate, reject a missing or past expiry timestamp, set the sign type,
 * sign, and forward the certificate through ZhongyuanInstance only after success. Each step
 * returns early with lastErrorCode and lastErrorMsg before the next native call runs.
 */
package com.seldebex.hnxacasoftkey

import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

/**
 * 批量签名工作类
 */
internal class CertResultWorker(
    private val paramsBean: ThirdAppParams,
    private val datas: Map<String, ByteArray>,
    private val instance: ZhongyuanInstance) {

    // 单个哈希签名（CertResultTask）：CertResultWorker(hashData, paramsBean, instance).run()
    private var hashData = ""

    /**
     * Used for single-hash signing with run: it passes an empty map, so invoke would sign nothing,
     * and keeps the Base64 hash that run decodes.
     */
    constructor(hashData: String, paramsBean: ThirdAppParams, instance: ZhongyuanInstance) : this(paramsBean, emptyMap(), instance) {
        this.hashData = hashData
    }

    @Suppress("LocalVariableName") suspend operator fun invoke():SignResult {
        val nativeMethod = NativeMethodBridge.instance
        val signResult = SignResult()
        signResult.businessNo = paramsBean.businessNo
        signResult.flag = CommandService.commands.batchSignFlag()
        val signedDatas = ArrayMap<String, ByteArray>(datas.size)
        // One 10240-byte output buffer and a one-element length holder are reused for every entry;
        // the native sign call fills the buffer and puts the signature length in _signDataLen[0].
        val _signData = ByteArray(10240)
        val _signDataLen = IntArray(1)
        val _errorCode = nativeMethod.setProvider(paramsBean)//初始化Provider
        if (_errorCode != 0) {
            signResult.resultCode = _errorCode.toString()
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "初始化错误"
            return signResult
        }
        val certStr = nativeMethod.getCert(2)//获取证书
        if (nativeMethod.lastErrorCode != 0) {
            signResult.resultCode = nativeMethod.lastErrorCode.toString()
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "证书读取错误"
            return signResult
        }
        // Field 12 is parsed as a Long and compared with System.currentTimeMillis, so it is
        // treated as a millisecond timestamp; a missing field or one earlier than now ends here
        // with the expired code and "mark" content.
        val accountNonExpiredMessage = SignatureUtils.getCertificateField(certStr, 12)?.toLong()
        if (accountNonExpiredMessage == null || accountNonExpiredMessage < System.currentTimeMillis()) {
            //验证证书合法，否则提示过期并返回
            signResult.resultCode = ResultCodes.notFoundCode
            signResult.resultDesc = ResultCodes.certExpiredMessage
            signResult.result = ResultCodes.certExpiredMessage
            signResult.signData = ResultCodes.certExpiredMessage
            signResult.signCert = ResultCodes.certExpiredMessage
            signResult.signContent = "mark"
            return signResult
        }
        nativeMethod.setParam("signtype","pkcs7")
        if (nativeMethod.lastErrorCode != 0) {
            signResult.resultCode = nativeMethod.lastErrorCode.toString()
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "设置参数错误"
            return signResult
        }
        var signFailed = false
        // Each key first gets an empty array, so it stays in the map even if its signing fails. A
        // failure records the error and sets signFailed, but the loop goes on, so the reported
        // code comes from the last entry that failed.
        datas.forEach { (key, value) ->
            signedDatas.put(key,"".toByteArray())
            nativeMethod.signDataByte(value, value.size, 6, _signData, _signDataLen)
            if (nativeMethod.lastErrorCode != 0) {
                signResult.resultCode = nativeMethod.lastErrorCode.toString()
                signResult.resultDesc = nativeMethod.lastErrorMsg
                signResult.result = "签名错误"
                signFailed = true
            } else {
                // Copying the range keeps only the written bytes: a 1500-byte signature copies
                // indices 0 to 1499. Each key gets its own array before the next entry overwrites
                // the shared buffer.
                signedDatas.put(key,_signData.copyOfRange(0, _signDataLen[0]))
            }
        }
        // On any failure the SignResult is returned without results and without forwarding the
        // certificate.
        if (signFailed) {
            return signResult
        }
        ZhongyuanInstance.forwardPostCertificate(instance, paramsBean, certStr)
        signResult.resultCode = ResultCodes.successCode
        signResult.resultDesc = ResultCodes.successMessage
        signResult.results = signedDatas
        return signResult
    }

    /**
     * Returns positional strings: business number, code, message, then an error label or the
     * signature; the expired branch instead returns six entries ending in "MARK".
     */
    fun run(): Array<String> {
        val nativeMethod = NativeMethodBridge.instance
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

        // Applies the same expiry rule as invoke, written as the success test: a null field, or a
        // timestamp one millisecond before now, falls to the else branch.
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
                ZhongyuanInstance.forwardPostCertificate(instance, paramsBean, x509Cert)
                arrayOf(
                    paramsBean.businessNo,
                    ResultCodes.successCode,
                    ResultCodes.successMessage,
                    hashDataSigned
                )
            }
        } else {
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
