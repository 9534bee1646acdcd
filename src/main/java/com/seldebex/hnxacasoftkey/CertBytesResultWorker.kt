/*
 * Signs a hash through the native bridge with sign type pkcs7 and packs the outcome into a
 * SignResult. The steps run in a fixed order: set the provider from the parameters, read the
 * certificate, compare its expiry with the clock, set the sign type, sign, then report the
 * certificate through ZhongyuanInstance. A failing step returns at once with its code, the
 * bridge's last error message and a fixed text in result, so no later step runs.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

internal class CertBytesResultWorker(
    private val paramsBean: ThirdAppParams,
    private val hashData: ByteArray,
    private val instance: ZhongyuanInstance
) {
    fun run(): SignResult {
        val nativeMethod = NativeMethodBridge.instance

        val signResult = SignResult()
        signResult.businessNo = paramsBean.businessNo
        signResult.flag = CommandService.commands.certResultFlag()

        // setProvider reports failure through its return value, while getCert and signHashDataByte
        // are checked through lastErrorCode right after the call.
        val initRet = nativeMethod.setProvider(paramsBean) // 初始换
        if (initRet != 0) {
            signResult.resultCode = "" + initRet
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "初始化错误"
            return signResult
        }

        val x509Cert = nativeMethod.getCert(2)
        if (nativeMethod.lastErrorCode != 0) {
            signResult.resultCode = "" + nativeMethod.lastErrorCode
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "证书读取错误"
            return signResult
        }

        // A null field goes to the expired branch, the same as a past time. An expiry equal to the
        // clock still counts as valid: expiry 5000 at time 5000 signs.
        val certExpTime = SignatureUtils.getCertificateField(x509Cert, 12)?.toLong()
        if (certExpTime != null && certExpTime >= System.currentTimeMillis()) {
            nativeMethod.setParam("signtype", "pkcs7")
            val signedData = ByteArray(10240)
            val nSignedLen = IntArray(1)
            // signedData is a fixed 10240-byte buffer; the native call writes the signature into
            // it and its length into nSignedLen[0], and only that prefix is Base64-encoded below.
            nativeMethod.signHashDataByte(hashData, hashData.size, signedData, nSignedLen)
            if (nativeMethod.lastErrorCode != 0) {
                signResult.resultCode = "" + nativeMethod.lastErrorCode
                signResult.resultDesc = nativeMethod.lastErrorMsg
                signResult.result = "签名错误"
                return signResult
            } else {
                // The certificate is reported only after a signature succeeds.
                ZhongyuanInstance.forwardPostCertificate(instance, paramsBean, x509Cert)
                signResult.resultCode = ResultCodes.successCode
                signResult.resultDesc = ResultCodes.successMessage
                signResult.result = Base64.toBase64String(signedData.copyOfRange(0, nSignedLen[0]))
                return signResult
            }

        } else {
            // Only the expired path fills signData, signCert and signContent; the other failure
            // paths here leave them as SignResult created them.
            signResult.resultCode = ResultCodes.notFoundCode
            signResult.resultDesc = ResultCodes.certExpiredMessage
            signResult.result = ResultCodes.certExpiredMessage
            signResult.signData = ResultCodes.certExpiredMessage
            signResult.signCert = ResultCodes.certExpiredMessage
            signResult.signContent = "mark"
            return signResult
        }
    }
}
