/*
 * Produces a raw signature over a byte array through the shared NativeMethodBridge object and
 * packs the outcome into a SignResult. The steps run in a fixed order: set the provider, read the
 * certificate, check its expiry, set the sign type, sign, and then report the certificate through
 * ZhongyuanInstance. Each failing step ends the function at once with its error code, the bridge's
 * message and fixed error text. Only a full pass yields the Base64 signature and the certificate.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import org.bouncycastle.util.encoders.Base64
import java.util.Arrays

fun rawSignTask(paramsBean: ThirdAppParams,data: ByteArray,zhongyuanInstance: ZhongyuanInstance): SignResult {
  //开始签名
  val nativeMethodBridgeInstance = NativeMethodBridge
  var signResult = SignResult()
  signResult.businessNo = paramsBean.businessNo
  signResult.flag = CommandService.signFlag()
  // setProvider reports failure through its return value, while the native calls after it are
  // checked through the bridge's lastErrorCode.
  val code = nativeMethodBridgeInstance.setProvider(paramsBean)
  if (code != 0) {
    signResult.resultCode = code.toString()
    signResult.resultDesc = nativeMethodBridgeInstance.lastErrorMsg
    signResult.result = "初始化错误"
    signResult.signData = "签名错误"
    signResult.signCert = "签名错误"
    signResult.signContent = "mark"
    return signResult
  }
  //读取证书
  val certificate =
    nativeMethodBridgeInstance.getCert(2)
  if (nativeMethodBridgeInstance.lastErrorCode != 0) {
    signResult.resultCode = nativeMethodBridgeInstance.lastErrorCode.toString()
    signResult.resultDesc = nativeMethodBridgeInstance.lastErrorMsg
    signResult.result = "读取证书错误"
    signResult.signData = "签名错误"
    signResult.signCert = "签名错误"
    signResult.signContent = "mark"
    return signResult
  }
  //检测证书有效性
  val ktcertificate =
    SignatureUtils.getCertificateField(certificate, 12)
      ?.toLong()
  // The certificate field is read as a millisecond timestamp and compared with the current time. A
  // missing field, or one earlier than now, is reported as an expired certificate. A non-numeric
  // field makes toLong throw instead.
  if (ktcertificate == null || ktcertificate < System.currentTimeMillis()) {
    signResult.resultCode = ResultCodes.notFoundCode
    signResult.resultDesc = ResultCodes.certExpiredMessage
    signResult.result = ResultCodes.certExpiredMessage
    signResult.signData = ResultCodes.certExpiredMessage
    signResult.signCert = ResultCodes.certExpiredMessage
    signResult.signContent = "mark"
    return signResult
  } else {
    nativeMethodBridgeInstance.setParam("signtype",
      "pkcs1")
    if (nativeMethodBridgeInstance.lastErrorCode != 0) {
      signResult.resultCode = nativeMethodBridgeInstance.lastErrorCode.toString()
      signResult.resultDesc = nativeMethodBridgeInstance.lastErrorMsg
      signResult.result = "设置参数错误"
      signResult.signData = "签名错误"
      signResult.signCert = "签名错误"
      signResult.signContent = "mark"
      return signResult
    }
    //签名
    val detachedSignData = ByteArray(512)
    val detachedSignDataLen = IntArray(1)
    nativeMethodBridgeInstance.signDataByte(
      data,
      data.size,
      6,
      detachedSignData,
      detachedSignDataLen
    )
    if (nativeMethodBridgeInstance.lastErrorCode != 0) {
      signResult.resultCode = nativeMethodBridgeInstance.lastErrorCode.toString()
      signResult.resultDesc = nativeMethodBridgeInstance.lastErrorMsg
      signResult.result = "签名错误"
      signResult.signData = "签名错误"
      signResult.signCert = "签名错误"
      signResult.signContent = "mark"
      return signResult
    }
    //转发证书上报
    ZhongyuanInstance.forwardPostCertificate(
      zhongyuanInstance,
      paramsBean,
      certificate
    )
    //返回结果
    signResult.resultCode = ResultCodes.successCode
    signResult.resultDesc = ResultCodes.successMessage
    signResult.result = ResultCodes.successMessage
    // Only the first detachedSignDataLen[0] bytes are copied. For example, a reported length of
    // 256 gives 256 bytes, which encode to 344 Base64 characters.
    signResult.signData = Base64.toBase64String(Arrays.copyOfRange(detachedSignData, 0, detachedSignDataLen[0]))
    signResult.signCert = certificate
    signResult.signContent = "mark"
    return signResult
  }
}
