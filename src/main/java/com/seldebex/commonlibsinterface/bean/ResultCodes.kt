package com.seldebex.commonlibsinterface.bean

/**
 * @Description: 结果Code
 */
object ResultCodes {
  /**
   * Codes are strings, so compare with equals. Success is "0", the general and system errors are
   * negative, and not-found is positive.
   */
  private val generalErrorCode = "-10000"
  //0 执行成功
  private val successCode = "0"
  private val systemErrorCode = "-10001"
  private val notFoundCode = "4004"

  //程序异常
  private val exceptionMessage = "程序异常"
  //成功
  private val successMessage = "成功"
  //未实现
  private val notImplementedMessage = "该接口未实现"
  //证书已经过期
  private val certExpiredMessage = "证书已经过期"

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
