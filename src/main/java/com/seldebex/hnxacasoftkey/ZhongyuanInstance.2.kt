package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.bouncycastle.util.encoders.Base64
import java.util.Arrays

/**
 * Each nested class holds everything one request needs and is run by calling it with a scope; the
 * work runs on Dispatchers.Default and the callback then runs on the caller's context.
 */
class ZhongyuanInstance {

    class SignCertLambda(
        private val certSignCallback: CertSignCallback,
        private val paramsBean: ThirdAppParams,
        private val data: ByteArray,
        private val instance: ZhongyuanInstance,
    ) {

        suspend operator fun invoke(coroutineScope: CoroutineScope) {
            // An exception thrown inside the block is rethrown by await() and also cancels the
            // scope the async was started in, so the callback is then never called.
            val it = coroutineScope.async(context = Dispatchers.Default, block = {
                RawSignTask(paramsBean, data, instance)
            }).await()

            certSignCallback(
                it.flag,
                it.businessNo,
                it.resultCode,
                it.resultDesc,
                it.signCert,
                it.signData,
                it.signContent
            )
        }
    }

    class CertCheckLambda(
        private val certResultCallback: CertResultCallback,
        private val paramsBean: ThirdAppParams,
        private val data: String,
        private val instance: ZhongyuanInstance,
    ) {
        /**
         * Every branch yields an array whose first four entries are passed on as business number,
         * result code, description and result.
         */
        suspend operator fun invoke(coroutineScope: CoroutineScope) {
            val ss: Array<String> = coroutineScope.async(context = Dispatchers.Default, block = {
                var s1: String?
                val vKey = NativeMethodBridge
                val returnViewCode = vKey.setProvider(paramsBean)
                //判定初始化错误
                if (returnViewCode != 0) {
                    // The bridge is checked through return codes and lastErrorCode, not
                    // exceptions. Each check reads lastErrorCode right after the call it guards,
                    // so keep no other bridge call in between.
                    arrayOf(
                        paramsBean.businessNo,
                        returnViewCode.toString(),
                        vKey.lastErrorMsg,
                        "初始化错误"
                    )
                } else {
                    //加密证书
                    val encryptedCert = vKey.getCert(2)
                    //判定加密证书
                    if (vKey.lastErrorCode != 0) {
                        arrayOf(
                            paramsBean.businessNo,
                            vKey.lastErrorCode.toString(),
                            vKey.lastErrorMsg,
                            "证书读取错误"
                        )
                    } else {
                        //获取证书有效期
                        s1 = SignatureUtils.getCertificateField(
                            encryptedCert,
                            12
                        )
                        // toLong() throws on a non-numeric field, which escapes through await(). A
                        // null field goes to the expired branch, the same as a time that has
                        // passed.
                        val certTime = s1?.toLong()
                        //是否有效期内
                        if (certTime != null && certTime >= System.currentTimeMillis()) {
                            // The sign type is set before signing because it shapes the signature
                            // that follows.
                            vKey.setParam("signtype", "pkcs7")
                            // the result array is built (and the data signed) before the error check
                            val signResult = arrayOf(
                                paramsBean.businessNo,
                                ResultCodes.successCode(),
                                ResultCodes.successDesc(),
                                vKey.signData(data, 6)
                            )
                            // This reads the status left by signData above, so on failure the
                            // already built signResult is dropped.
                            if (vKey.lastErrorCode != 0) {
                                arrayOf(
                                    paramsBean.businessNo,
                                    vKey.lastErrorCode.toString(),
                                    vKey.lastErrorMsg,
                                    "签名错误"
                                )
                            } else {
                                // The encryption certificate is forwarded only after a successful
                                // signature, never on an error or expired path.
                                instance.forwardPostCertificate(paramsBean, encryptedCert)
                                signResult
                            }
                        } else {
                            // Only the first four entries reach the callback, so the trailing
                            // entries are not delivered.
                            arrayOf(
                                paramsBean.businessNo,
                                ResultCodes.certExpiredCode(),
                                ResultCodes.certExpiredDesc(),
                                ResultCodes.certExpiredDesc(),
                                ResultCodes.certExpiredDesc(),
                                "MARK"
                            )
                        }
                    }
                }
            }).await()

            // The flag is read here, after the work, while SignDataLambda reads it before the work
            // starts.
            certResultCallback(
                CommandService.commands.flag(),
                ss[0],
                ss[1],
                ss[2],
                ss[3],
            )
        }
    }

    class SignDataLambda(
        private val certResultCallback: CertResultCallback,
        private val paramsBean: ThirdAppParams,
        private val data: ByteArray,
        private val instance: ZhongyuanInstance,
    ) {
        suspend operator fun invoke(coroutineScope: CoroutineScope) {
            val returnBean = coroutineScope.async(context = Dispatchers.Default, block = {
                val vKey = NativeMethodBridge
                val returnBean = SignResult()
                returnBean.businessNo = paramsBean.businessNo
                returnBean.flag = CommandService.commands.flag()
                // ----------------------初始化sdk-----------------------
                val returnViewCode = vKey.setProvider(paramsBean)
                if (returnViewCode != 0) {
                    returnBean.resultCode = returnViewCode.toString()
                    returnBean.resultDesc = vKey.lastErrorMsg
                    returnBean.result = "初始化错误"
                    returnBean
                } else {
                    // ----------------------加密证书-----------------------
                    val encryptedCert = vKey.getCert(2)
                    if (vKey.lastErrorCode != 0) {
                        returnBean.resultCode = vKey.lastErrorCode.toString()
                        returnBean.resultDesc = vKey.lastErrorMsg
                        returnBean.result = "证书读取错误"
                        // Returns from the async block early; the other branches produce their
                        // value as the last expression.
                        return@async returnBean
                    }
                    // ----------------------证书有效期获取、判定-----------------------
                    val s1 = SignatureUtils.getCertificateField(
                        encryptedCert,
                        12
                    )
                    val certTime = s1?.toLong()
                    if (certTime != null && certTime >= System.currentTimeMillis()) {
                        // ----------------------签名换回值属性设置-----------------------
                        vKey.setParam("signtype", "pkcs7")
                        // The native call writes the signature into this 10240-byte buffer and its
                        // length into inDataLen[0]. Only that prefix is Base64-encoded; for
                        // example, a length of 1500 encodes bytes 0 to 1499.
                        val inData = ByteArray(10240)
                        val inDataLen = IntArray(1)
                        // ----------------------数字签名-----------------------
                        vKey.signDataByte(
                            data, data.size,
                            6,
                            inData,
                            inDataLen
                        )
                        if (vKey.lastErrorCode != 0) {
                            returnBean.resultCode = vKey.lastErrorCode.toString()
                            returnBean.resultDesc = vKey.lastErrorMsg
                            returnBean.result = "签名错误"
                            returnBean
                        } else {
                            instance.forwardPostCertificate(paramsBean, encryptedCert)
                            returnBean.resultCode = ResultCodes.successCode()
                            returnBean.resultDesc = ResultCodes.successDesc()
                            // ----------------------签名值Base64编码-----------------------
                            returnBean.result = Base64.toBase64String(
                                Arrays.copyOfRange(inData, 0, inDataLen[0])
                            )
                            returnBean
                        }
                    } else {
                        // signData, signCert and signContent are set here but never passed to the
                        // callback, which receives only result.
                        returnBean.resultCode = ResultCodes.certExpiredCode()
                        returnBean.resultDesc = ResultCodes.certExpiredDesc()
                        returnBean.result = ResultCodes.certExpiredDesc()
                        returnBean.signData = ResultCodes.certExpiredDesc()
                        returnBean.signCert = ResultCodes.certExpiredDesc()
                        returnBean.signContent = "mark"
                        returnBean
                    }
                }
            }).await()

            certResultCallback(
                returnBean.flag,
                returnBean.businessNo,
                returnBean.resultCode,
                returnBean.resultDesc,
                returnBean.result
            )

        }
    }
}
