/*
 * Signs each map entry with the certificate held by the native bridge and returns a SignResult
 * carrying the Base64 signatures and that certificate. The steps run in order: set the provider,
 * read the certificate with getCert(2), reject it when its field 12 is missing or earlier than the
 * current time in milliseconds, set signtype to pkcs1, then sign every value. Each failure fills
 * the code, description and result fields and returns early, while full success forwards the
 * certificate through ZhongyuanInstance and then sets the success fields.
 */
package com.seldebex.hnxacasoftkey

import android.annotation.SuppressLint
import android.util.ArrayMap
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64
import java.util.Arrays

@SuppressLint("NewApi")
internal fun signDataCoroutine(instance: ZhongyuanInstance, paramsBean: ThirdAppParams, datas: Map<String, ByteArray>): SignResult {
    val nativeMethodBridge = NativeMethodBridge.instance
    val signResult = SignResult()
    val businessNo: String = paramsBean.businessNo
    signResult.businessNo = businessNo

    val flag: String = CommandService.commands.flag()
    signResult.flag = flag

    val signDatas: MutableMap<String, String> = ArrayMap(datas.size)
    // One 512-byte buffer is reused for every signature; plen[0] receives each length, and the
    // bytes are copied out before the next call overwrites them.
    val bs = ByteArray(512)
    val plen = IntArray(1)

    var rv = nativeMethodBridge.setProvider(paramsBean)
    if (rv!= 0) {
        signResult.resultCode=("" + rv)
        signResult.resultDesc=(nativeMethodBridge.getLastErrorMsg())
        signResult.result=("初始化错误")
        signResult.signCert=("签名错误")
        return signResult
    }

    val cert = nativeMethodBridge.getCert(2)
    if (nativeMethodBridge.getLastErrorCode() != 0) {
        signResult.resultCode=("${nativeMethodBridge.getLastErrorCode()}")
        signResult.resultDesc=(nativeMethodBridge.getLastErrorMsg())
        signResult.result=("读取证书错误")
        signResult.signCert=("签名错误")
        signResult.signContent = "mark"
        return signResult
    }

    // The field is read as a Long of epoch milliseconds; a null field, like a past time, produces
    // the expired result with notFoundCode.
    val notAfter = SignatureUtils.getCertificateField(cert, 12)?.toLong()
    if (notAfter == null || notAfter < System.currentTimeMillis()) {
        signResult.resultCode=(ResultCodes.notFoundCode)
        signResult.resultDesc=(ResultCodes.certExpiredMessage)
        signResult.result=(ResultCodes.certExpiredMessage)
        signResult.signData=(ResultCodes.certExpiredMessage)
        signResult.signCert=(ResultCodes.certExpiredMessage)
        signResult.signContent="mark"
        return signResult
    }

    nativeMethodBridge.setParam("signtype", "pkcs1")
    if (nativeMethodBridge.getLastErrorCode() != 0) {
        signResult.resultCode=("${nativeMethodBridge.getLastErrorCode()}")
        signResult.resultDesc=(nativeMethodBridge.getLastErrorMsg())
        signResult.result=("设置参数错误")
        signResult.signCert=("签名错误")
        return signResult
    }

    // Each key starts as "". A failed signature records the error and returns it at once, so the
    // success fields set after the loop are never applied to a failed result.
    for ((key, value) in datas) {
        signDatas[key] = ""
        nativeMethodBridge.signDataByte(value, value.size, 6, bs, plen)
        if (nativeMethodBridge.getLastErrorCode() != 0) {
            signResult.resultCode=("${nativeMethodBridge.getLastErrorCode()}")
            signResult.resultDesc=(nativeMethodBridge.getLastErrorMsg())
            signResult.result=("签名错误")
            signResult.signCert=("签名错误")
            return signResult
        }
        // For example, plen[0] = 256 copies bs[0..255] and stores that slice as Base64 under the
        // entry's key.
        signDatas[key] = Base64.toBase64String(Arrays.copyOfRange(bs, 0, plen[0]))
    }

    // Runs only after every entry has been signed; an empty datas map skips the loop, still
    // reaches here and returns success with an empty signDatas.
    ZhongyuanInstance.forwardPostCertificate(instance, paramsBean, cert)

    signResult.signCert = cert
    signResult.resultCode = ResultCodes.successCode
    signResult.resultDesc = ResultCodes.successMessage
    signResult.result = ResultCodes.successMessage
    signResult.signDatas = signDatas

    return signResult
}
