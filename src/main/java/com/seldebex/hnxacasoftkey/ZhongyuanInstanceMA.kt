/*
 * Reads one item of information from a seal fetched through the native bridge, and refuses seals
 * whose time has already passed. The calls run in a fixed order: provider setup, seal list, seal
 * fetch, then two info queries on the same seal data. Each failure returns businessNo, an error
 * code, the bridge's last message and a short description.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat

internal suspend fun zhongyuanInstanceMA(paramsBean: ThirdAppParams, item: String): Array<String> {
    val zokInterface = NativeMethodBridge.instance
    var rc:Int;
    rc = zokInterface.setProvider(paramsBean);
    if (rc != 0) return arrayOf(paramsBean.businessNo, rc.toString(), zokInterface.lastErrorMsg, "初始化错误");


    // 获取所有印模ID
    var modelIds = ByteArray(1024 * 10)
    // modelIds is filled here and read by getSeal next.
    rc = zokInterface.getSealList(modelIds);
    if (rc != 0) return arrayOf(
        paramsBean.businessNo,
        rc.toString(),
        zokInterface.lastErrorMsg,
        "初始化错误"
    )

    // 枚举印模
    val sealBytes = ByteArray(1024 * 200);
    val signatureLenBuffer = IntArray(1) { 0 }
    // signatureLenBuffer[0] receives the length the bridge reports for sealBytes.
    rc = zokInterface.getSeal(modelIds, sealBytes, signatureLenBuffer);
    if (rc != 0) return arrayOf(
        paramsBean.businessNo,
        rc.toString(),
        zokInterface.lastErrorMsg,
        "初始化错误"
    )
    // 印章时间
    val tlen = IntArray(1) { 0 }
    val tbyte = ByteArray(1024*200)
    var sealStr: String? = null
    try {
        sealStr = String(sealBytes, Charset.defaultCharset())
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    // Only the part after the first "&&" is passed back to the bridge.
    var sealStrArray = sealStr!!.split("&&");
    var sealBuff = sealStrArray[1].toByteArray(Charsets.UTF_8);
    // Its length is the reported total minus the first part and the two separator characters, e.g.
    // 500 - 20 - 2 = 478.
    var signContent = signatureLenBuffer[0] - sealStrArray[0].length - 2

    zokInterface.getInfoFromSeal(sealBuff, signContent, 11, tbyte, tlen)
    // Success is judged from lastErrorCode, not from a return value.
    if(zokInterface.lastErrorCode != 0) return arrayOf(paramsBean.businessNo,zokInterface.lastErrorCode.toString(), zokInterface.lastErrorMsg, "获取印章数据错误")
    var timeStr = String(tbyte.copyOfRange(0, tlen[0]), Charset.defaultCharset())
    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The item-11 value must fit this pattern, or parse throws ParseException; a time earlier than
    // now gives the -10003 result.
    if (dateFormat.parse(timeStr).time < System.currentTimeMillis())
    return arrayOf(paramsBean.businessNo, "-10003", "印章已经过期", "印章已经过期", "印章已经过期");

    var retByte = IntArray(1) { 0 }
    val list = ArrayList<Any>()
    val buff = ByteArray(1024 * 200)
    var sealStr1: String? = null
    try {
        sealStr1 = String(sealBytes, Charset.defaultCharset())
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }
    var sealStrArray1 = sealStr1!!.split("&&");
    var sealBuff1 = sealStrArray1[1].toByteArray(Charsets.UTF_8);
    var signContent1 = signatureLenBuffer[0] - sealStrArray1[0].length - 2
    // item must be numeric, or toInt throws NumberFormatException.
    zokInterface.getInfoFromSeal(sealBuff1, signContent1, item.toInt(), buff, retByte)
    if(zokInterface.lastErrorCode != 0) return arrayOf(paramsBean.businessNo,zokInterface.lastErrorCode.toString(), zokInterface.lastErrorMsg, "获取印章数据错误")
    var result: String? = null
    try {
        // Only the retByte[0] bytes the bridge wrote are decoded.
        var sealData = buff.copyOfRange(0, retByte[0])
        result = String(sealData, Charset.defaultCharset())
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    }

    return arrayOf(paramsBean.businessNo, ResultCodes.successCode, ResultCodes.successMessage, result!!);
}
