/*
 * Signs data with the native bridge's certificate in two ways. CertSignTask runs CertSignWorker on
 * Dispatchers.Default and passes seven SignResult fields to certSignCallback. certSignTask runs
 * the steps on its caller's thread and returns a six-entry array: business number, code, message,
 * certificate, signature and the constant "MARK". When a step fails, the failure text fills both
 * the certificate and signature slots.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

internal class CertSignTask(
    private val certSignCallback: CertSignCallback,
    private val paramsBean: ThirdAppParams,
    private val hashData: ByteArray,
    private val instance: ZhongyuanInstance
) {
    suspend fun run() {
        val signResult = withContext(Dispatchers.Default) {
            CertSignWorker(paramsBean, hashData, instance).run()
        }
        certSignCallback(
            signResult.flag,
            signResult.businessNo,
            signResult.resultCode,
            signResult.resultDesc,
            signResult.signCert,
            signResult.signData,
            signResult.signContent
        )
    }
}

fun certSignTask(data:String,paramsBean: ThirdAppParams,zhongyuanInstance: ZhongyuanInstance): Array<String> {
  LogUtils.logSecureError("签名函数子线程------data:${data}")
  //开始签名
  val nativeMethodBridgeInstance = NativeMethodBridge
  // Each step returns early on failure, so the order provider, certificate, expiry, sign type,
  // signature, report is never skipped past a failed step.
  var code = nativeMethodBridgeInstance.setProvider(paramsBean)
  if (code != 0) {
    return arrayOf(
      paramsBean.businessNo,
      code.toString(),
      nativeMethodBridgeInstance.lastErrorMsg,
      "初始化失败",
      "初始化失败",
      "MARK"
    )
  }
  //读取证书
  val certificate =
    nativeMethodBridgeInstance.getCert(2)
  // getCert's failure is read from lastErrorCode, not from its return value.
  if (nativeMethodBridgeInstance.lastErrorCode != 0) {
    return arrayOf(
      paramsBean.businessNo,
      nativeMethodBridgeInstance.lastErrorCode.toString(),
      nativeMethodBridgeInstance.lastErrorMsg,
      "获取签名证书错误",
      "获取签名证书错误",
      "MARK"
    )
  }
  //检测证书有效性
  val ktcertificate =
    SignatureUtils.getCertificateField(certificate, 12)
      ?.toLong()
  // A missing expiry counts as expired, and signing needs an expiry at or after the current time
  // in milliseconds: expiry 999 at time 1000 returns the expired array.
  return if (ktcertificate == null || ktcertificate < System.currentTimeMillis()) {
    arrayOf(
      paramsBean.businessNo,
      ResultCodes.notFoundCode,
      ResultCodes.certExpiredMessage,
      ResultCodes.certExpiredMessage,
      ResultCodes.certExpiredMessage,
      "MARK"
    )
  } else {
    nativeMethodBridgeInstance.setParam("signtype",
      "pkcs1")
    //签名
    val signData = nativeMethodBridgeInstance.signData(data, 6)
    // The certificate is forwarded through forwardPostCertificate only after signData succeeds.
    if (nativeMethodBridgeInstance.lastErrorCode != 0) {
      return arrayOf(
        paramsBean.businessNo,
        nativeMethodBridgeInstance.lastErrorCode.toString(),
        nativeMethodBridgeInstance.lastErrorMsg,
        "签名错误",
        "签名错误",
        "MARK"
      )
    }
    //转发证书上报
    ZhongyuanInstance.forwardPostCertificate(
      zhongyuanInstance,
      paramsBean,
      certificate
    )
    //返回结果
    arrayOf(
      paramsBean.businessNo,
      ResultCodes.successCode,
      ResultCodes.successMessage,
      certificate,
      signData,
      "MARK"
    )
  }
}
