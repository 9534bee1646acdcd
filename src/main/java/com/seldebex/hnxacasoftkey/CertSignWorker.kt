/*
 * Builds a SignResult for a pkcs1 signature over a raw hash using the native bridge. It runs in
 * the same order as CertBytesResultWorker: provider, certificate, expiry check, sign type,
 * signature, certificate report. It also checks the error after setting the sign type and returns
 * the certificate and Base64 signature in signCert and signData. Every return sets flag,
 * businessNo, resultCode, resultDesc, result, signData, signCert and signContent, so all seven
 * fields CertSignTask forwards are assigned.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64

internal class CertSignWorker(
    private val paramsBean: ThirdAppParams,
    private val hashData: ByteArray,
    private val instance: ZhongyuanInstance
) {
    fun run(): SignResult {
        val nativeMethod = NativeMethodBridge.instance
        val signResult = SignResult()

        signResult.businessNo = paramsBean.businessNo
        signResult.flag = CommandService.commands.certSignFlag()

        // setProvider signals failure by its return value; each later native call is checked
        // through lastErrorCode right after it returns.
        val initRet = nativeMethod.setProvider(paramsBean) // 初始换
        if (initRet != 0) {
            signResult.resultCode = "" + initRet
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "初始化错误"
            signResult.signData = "签名错误"
            signResult.signCert = "签名错误"
            signResult.signContent = "mark"
            return signResult
        }

        val x509Cert = nativeMethod.getCert(2)
        if (nativeMethod.lastErrorCode != 0) {
            signResult.resultCode = "" + nativeMethod.lastErrorCode
            signResult.resultDesc = nativeMethod.lastErrorMsg
            signResult.result = "读取证书错误"
            signResult.signData = "签名错误"
            signResult.signCert = "签名错误"
            signResult.signContent = "mark"
            return signResult
        }

        // A null expiry takes the expired branch. An expiry equal to the clock still counts as
        // valid: expiry 2000 at time 2000 goes on to sign.
        val certExpTime = SignatureUtils.getCertificateField(x509Cert, 12)?.toLong()
        if (certExpTime != null && certExpTime >= System.currentTimeMillis()) {
            nativeMethod.setParam("signtype", "pkcs1")
            if (nativeMethod.lastErrorCode != 0) {
                signResult.resultCode = "" + nativeMethod.lastErrorCode
                signResult.resultDesc = nativeMethod.lastErrorMsg
                signResult.result = "设置参数错误"
                signResult.signData = "签名错误"
                signResult.signCert = "签名错误"
                signResult.signContent = "mark"
                return signResult
            }

            // The native call writes the signature into this 512-byte buffer and its length into
            // nSignedLen[0]. copyOfRange keeps only that prefix, so a length of 256 gives 256
            // bytes to Base64.
            val signedData = ByteArray(512)
            val nSignedLen = IntArray(1)
            nativeMethod.signHashDataByte(hashData, hashData.size, signedData, nSignedLen)
            if (nativeMethod.lastErrorCode != 0) {
                signResult.resultCode = "" + nativeMethod.lastErrorCode
                signResult.resultDesc = nativeMethod.lastErrorMsg
                signResult.result = "签名错误"
                signResult.signData = "签名错误"
                signResult.signCert = "签名错误"
                signResult.signContent = "mark"
                return signResult
            } else {
                // The certificate is reported only on this success path, after the signature
                // exists.
                ZhongyuanInstance.forwardPostCertificate(instance, paramsBean, x509Cert)
                signResult.resultCode = ResultCodes.successCode
                signResult.resultDesc = ResultCodes.successMessage
                signResult.result = "成功"
                signResult.signData = Base64.toBase64String(signedData.copyOfRange(0, nSignedLen[0]))
                signResult.signCert = x509Cert
                signResult.signContent = "mark"
                return signResult
            }

        } else {
            // An expired or missing expiry returns notFoundCode with the expired message in every
            // text field except signContent.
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
