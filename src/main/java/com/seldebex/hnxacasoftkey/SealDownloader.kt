/*
 * Downloads a seal from the server, installs it in the key through the native bridge, reads it
 * back and saves its picture, then reports the outcome through the callback. run fetches on
 * Dispatchers.Default, checks the server's result_code, sets the provider and writes the version
 * and base64 seal data. It then extracts the sign time, image format and image content in that
 * order, checking each native step before the next. Every path that finishes without an exception
 * calls report exactly once, either before an early return or at the end of run.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat

/**
 * vcode is passed unchanged to impressionDownloadTask, and instance decodes and saves the seal
 * picture.
 */
class SealDownloader(
    private val paramsBean: ThirdAppParams,
    private val instance: ZhongyuanInstance,
    private val sealResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit,
    private val vcode: String
) {
    suspend fun run() {
        val signResult = SignResult()
        signResult.flag = CommandService.commands.sealDownloadFlag()
        signResult.businessNo = paramsBean.businessNo

        // The download runs on the Default pool while run suspends until it returns. Text starting
        // with errorPrefix marks a failed request.
        val result: String = coroutineScope {
            async(Dispatchers.Default) { impressionDownloadTask(paramsBean, vcode) }.await()
        }
        if (result.startsWith(HttpsClient.errorPrefix)) {
            signResult.resultCode = ResultCodes.getGeneralErrorCode()
            signResult.resultDesc = result
            signResult.result = result
        } else {
            LogUtils.logSecureError("印章下载 result $result")
            val resultBean = JSONObject(result)
            // Only a result_code of "0" goes on to install the seal. Any other code reports the
            // server's code and msg, with a fixed failure text as result.
            if ("0" == resultBean.getString("result_code")) {
                // The native provider has to be set before any seal call below, and a nonzero code
                // stops here.
                val code = NativeMethodBridge.setProvider(paramsBean)
                if (code != 0) {
                    signResult.resultCode = "" + code
                    signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                    signResult.result = "初始化错误"
                    report(signResult)
                    return
                }
                val certJsonStr = resultBean.getString("data")
                val jsonObject = JSONObject(certJsonStr)
                val sealBase64 = jsonObject.getString("sealData")
                val sealVersion = jsonObject.getInt("sealVersion")
                //从服务器下载下来的印章信息 来更新key里面的印章
                val information = "$sealVersion&&$sealBase64"

                // The key receives the version and base64 data joined by "&&". For example,
                // version 3 and data "QUJD" give "3&&QUJD", with length 7.
                var ret = NativeMethodBridge.setSealToToKey(
                    information.toByteArray(),
                    information.length
                )
                // On failure this branch skips the remaining steps and falls through to the report
                // at the end of run.
                if (ret != 0) {
                    signResult.resultCode = "" + ret
                    signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                    signResult.result = "印章下载失败"
                } else {
                    // The buffers have fixed sizes: 10240 bytes for the seal list, and 200 KiB for
                    // the seal read back, whose used length comes back in sealInfoLen[0].
                    val sealList = ByteArray(10240)
                    ret = NativeMethodBridge.getSealList(sealList)
                    if (ret != 0) {
                        signResult.resultCode = "" + ret
                        signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                        signResult.result = "印章下载失败"
                        report(signResult)
                        return
                    }
                    val sealInfo = ByteArray(200 * 1024)
                    val sealInfoLen = IntArray(1)
                    ret = NativeMethodBridge.getSeal(
                        sealList,
                        sealInfo, sealInfoLen
                    )
                    if (ret != 0) {
                        signResult.resultCode = "" + ret
                        signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                        signResult.result = "印章下载失败"
                        report(signResult)
                        return
                    }
                    val signLen = IntArray(1)
                    val sSignTime = ByteArray(200 * 1024)
                    var str: String? = null
                    try {
                        // The whole buffer is decoded. After the split below, index 0 holds the
                        // version and index 1 the seal data that follows the first separator.
                        str = String(sealInfo, Charset.defaultCharset())
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    val stringList = str!!.split("&&")
                    // The length passed leaves out the version digits and the two separator
                    // characters: with sealInfoLen 7 and version "3", 7 - 1 - 2 = 4 bytes of seal
                    // data. Selector 11 writes the field that is parsed as the sign time into
                    // sSignTime, with its length in signLen[0].
                    NativeMethodBridge.getInfoFromSeal(
                        stringList[1].toByteArray(),
                        sealInfoLen[0] - stringList[0].length - 2, 11, sSignTime, signLen
                    )
                    // The return value of getInfoFromSeal is not used; failure is read from the
                    // bridge's last error code instead.
                    if (NativeMethodBridge.getLastErrorCode() != 0) {
                        signResult.resultCode = "" + NativeMethodBridge.getLastErrorCode()
                        signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                        signResult.result = "印章下载失败"
                        report(signResult)
                        return
                    }
                    stringList[0].toInt()
                    // A seal whose time field is already past fails the download
                    val signTime = ByteArray(signLen[0])
                    System.arraycopy(sSignTime, 0, signTime, 0, signLen[0])
                    val signtimeStr = String(signTime, Charset.defaultCharset())
                    // The time text must match yyyy-MM-dd HH:mm:ss and is read in the device's
                    // default time zone. An unparsable value throws ParseException out of run
                    // without a report.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val signDate = dateFormat.parse(signtimeStr)
                    val signLongTime = signDate.time
                    if (signLongTime < System.currentTimeMillis()) {
                        signResult.resultCode = ResultCodes.getGeneralErrorCode()
                        signResult.resultDesc = "印章已过期"
                        signResult.result = "印章下载失败"
                        report(signResult)
                        return
                    }
                    val sListSealInfo = ArrayList<String>()
                    val contentLen = IntArray(1)
                    val content = ByteArray(200 * 1024)
                    var str1: String? = null
                    try {
                        str1 = String(sealInfo, Charset.defaultCharset())
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    // sealInfo is split the same way again, and selector 2 writes the image format
                    // text into content.
                    val s = str1!!.split("&&")
                    NativeMethodBridge.getInfoFromSeal(
                        s[1].toByteArray(),
                        sealInfoLen[0] - s[0].length - 2, 2, content, contentLen
                    )
                    if (NativeMethodBridge.getLastErrorCode() != 0) {
                        signResult.resultCode = "" + NativeMethodBridge.getLastErrorCode()
                        signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                        signResult.result = "印章下载失败"
                        report(signResult)
                        return
                    }
                    //印章格式
                    var format = "png"
                    // format stays "png" only if building the string throws; otherwise the field's
                    // bytes replace it.
                    try {
                        val buffer = ByteArray(contentLen[0])
                        System.arraycopy(content, 0, buffer, 0, contentLen[0])
                        format = String(buffer, Charset.defaultCharset())
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    //印章内容
                    NativeMethodBridge.getInfoFromSeal(
                        s[1].toByteArray(),
                        sealInfoLen[0] - s[0].length - 2,
                        1,
                        content,
                        contentLen
                    )
                    // content and contentLen are reused: selector 1 overwrites them with the seal
                    // image as base64 text.
                    if (NativeMethodBridge.getLastErrorCode() != 0) {
                        signResult.resultCode = "" + NativeMethodBridge.getLastErrorCode()
                        signResult.resultDesc = NativeMethodBridge.getLastErrorMsg()
                        signResult.result = "印章下载失败"
                        report(signResult)
                        return
                    }
                    try {
                        val buffer = ByteArray(contentLen[0])
                        System.arraycopy(content, 0, buffer, 0, contentLen[0])
                        str = String(buffer, Charset.defaultCharset())
                        // The base64 text is decoded to a bitmap and saved with the format read
                        // above. saveSealPicture returns a pair whose first value signals success.
                        val bitpic = instance.decodeBase64Bitmap(str)
                        val result =
                            instance.saveSealPicture(
                                bitpic,
                                paramsBean,
                                format
                            )
                        if (result.first) {
                            // On success the report carries the server's own result_code and msg,
                            // with the data string as result when the reply has one.
                            signResult.resultCode = resultBean.getString("result_code")
                            signResult.resultDesc = resultBean.getString("msg")
                            if (resultBean.has("data")) {
                                signResult.result = resultBean.getString("data")
                            } else {
                                signResult.result = resultBean.getString("msg")
                            }
                        } else {
                            // A failed save reports the general error code, with a fixed failure
                            // text as both description and result.
                            signResult.resultCode = ResultCodes.getGeneralErrorCode()
                            signResult.resultDesc = "印章下载失败"
                            signResult.result = "印章下载失败"
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            } else {
                signResult.resultCode = resultBean.getString("result_code")
                signResult.resultDesc = resultBean.getString("msg")
                signResult.result = "印章下载失败"
            }
        }
        report(signResult)
    }

    /**
     * Passes the five SignResult fields to the callback in the order flag, business number, code,
     * description, result.
     */
    private fun report(signResult: SignResult) {
        sealResultCallback(
            signResult.flag,
            signResult.businessNo,
            signResult.resultCode,
            signResult.resultDesc,
            signResult.result
        )
    }
}
