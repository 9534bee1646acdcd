/*
 * Keeps result codes and messages as string constants, reachable three ways: the const fields,
 * short functions such as successCode(), and Java-style getters, each of which just returns a
 * constant.
 */
package com.seldebex.commonlibsinterface.bean

/**
 * @Description: 结果Code
 */
object ResultCodes {
  const val generalErrorCode = "-10000"
  //0 执行成功
  const val successCode = "0"
  const val systemErrorCode = "-10001"
  const val notFoundCode = "4004"

  //程序异常
  const val exceptionMessage = "程序异常"
  //成功
  const val successMessage = "成功"
  //未实现
  const val notImplementedMessage = "该接口未实现"
  //证书已经过期
  const val certExpiredMessage = "证书已经过期"

  // 调用形式：successCode() 等；过期时的码与说明同其他任务（notFoundCode / certExpiredMessage）
  fun generalErrorCode() = generalErrorCode
  fun successCode() = successCode
  fun successMessage() = successMessage
  /**
   * Returns the same text as successMessage().
   */
  fun successDesc() = successMessage
  /**
   * An expired certificate reports the not-found code 4004, not a code of its own, and
   * certExpiredDesc pairs it with certExpiredMessage.
   */
  fun certExpiredCode() = notFoundCode
  fun certExpiredDesc() = certExpiredMessage

  fun getGeneralErrorCode(): String {
    return generalErrorCode
  }

  fun getSuccessCode(): String {
    return successCode
  }

  fun getSystemErrorCode(): String {
    return systemErrorCode
  }

  fun getNotFoundCode(): String {
    return notFoundCode
  }


  fun getExceptionMessage(): String {
    return exceptionMessage
  }

  fun getSuccessMessage(): String {
    return successMessage
  }

  fun getNotImplementedMessage(): String {
    return notImplementedMessage
  }

  fun getCertExpiredMessage(): String {
    return certExpiredMessage
  }
}
