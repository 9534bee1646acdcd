/*
 * Reads a seal through the native bridge, rejects it if it has expired, and fills a SealInfo from
 * thirteen items extracted from the seal. It also tries to keep a picture of the seal on external
 * storage. Native steps run in order: provider setup, seal list, seal bytes, then item extraction.
 * The first nonzero code returns a four-element error array. An expired seal and success each
 * return five elements.
 */
package com.seldebex.hnxacasoftkey

import android.os.Environment
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasdk.bean.SealInfo
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat

/**
 * Returns true only when target lies strictly below base once links and dot segments are resolved.
 * Appending the separator stops /a/bc from matching /a/b, and a target equal to base gives false.
 */
private fun isInsideFolder(base: File, target: File): Boolean {
    val basePath = base.canonicalPath
    val targetPath = target.canonicalPath
    return targetPath.startsWith(basePath + File.separator)
}

internal suspend fun SealDataReader(
    paramsBean: ThirdAppParams,
    sealInfo: SealInfo,
    instance: ZhongyuanInstance
): Array<String> {
    val nativeMethodBridge = NativeMethodBridge
    var iRet = nativeMethodBridge.setProvider(paramsBean)
    if (iRet != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + iRet,
            nativeMethodBridge.getLastErrorMsg(),
            "初始化错误"
        )
    }
    val sealBytes = ByteArray(1024 * 10)
    val nSealLen = intArrayOf(0)
    iRet = nativeMethodBridge.getSealList(sealBytes)
    if (0 != iRet) {
        return arrayOf(
            paramsBean.businessNo,
            "" + iRet,
            nativeMethodBridge.getLastErrorMsg(), "初始化错误"
        )
    }
    val sealData = ByteArray(1024 * 200)
    iRet = nativeMethodBridge.getSeal(sealBytes, sealData, nSealLen)
    if (0 != iRet) {
        return arrayOf(
            paramsBean.businessNo,
            "" + iRet,
            nativeMethodBridge.getLastErrorMsg(), "初始化错误"
        )
    }
    val strSealLen = IntArray(1)
    val strInfo = ByteArray(1024 * 200)
    // The seal text has the form version&&payload. The payload length passed to the native calls
    // is the total seal length minus the version text and the two delimiter characters, so version
    // "3" in a 500-byte seal gives 500 - 1 - 2 = 497.
    var sealDataSplit = try {
        String(sealData, Charset.defaultCharset())
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        null
    }!!.split("&&")
    // item 11 of the seal info holds its expiry time
    nativeMethodBridge.getInfoFromSeal(
        sealDataSplit[1].toByteArray(), nSealLen[0]
                - sealDataSplit[0].length - 2, 11, strInfo, strSealLen
    );
    if (nativeMethodBridge.getLastErrorCode() != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + nativeMethodBridge.getLastErrorCode(),
            nativeMethodBridge.getLastErrorMsg(), "获取印章数据错误"
        )
    }
    // The expiry text must match yyyy-MM-dd HH:mm:ss. If that time has already passed, the call
    // returns code -10003 before any item is read.
    val sealVersion = Integer.parseInt(sealDataSplit[0])
    val strVersion = String(strInfo.copyOf(strSealLen[0]), Charset.defaultCharset());
    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    val date = df.parse(strVersion)
    if (date.time < System.currentTimeMillis()) {
        return arrayOf(
            paramsBean.businessNo,
            "-10003",
            "印章已经过期",
            "印章已经过期",
            "印章已经过期"
        )
    }
    val strItemLen = IntArray(1)
    val arrayComponent = ArrayList<String>()
    val strItemInfo = ByteArray(1024 * 200)
    // Items 1 through 13 are fetched, because the range stops before 14. They are stored at
    // positions 0 to 12, matching the thirteen SealInfo fields filled below.
    val REQUEST_QUOTA = 14
    sealDataSplit = try {
        String(sealData, Charset.defaultCharset())
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        null
    }!!.split("&&")
    for (i in 1..<REQUEST_QUOTA) {
        nativeMethodBridge.getInfoFromSeal(
            sealDataSplit[1].toByteArray(),
            nSealLen[0] - sealDataSplit[0].length - 2, i, strItemInfo, strItemLen
        )
        if (nativeMethodBridge.getLastErrorCode() != 0) {
            return arrayOf(
                paramsBean.businessNo,
                "" + nativeMethodBridge.getLastErrorCode(),
                nativeMethodBridge.getLastErrorMsg(),
                "获取印章数据错误"
            )
        }
        // Only the byte count reported in strItemLen is decoded, because the shared buffer still
        // holds bytes from earlier, longer items.
        try {
            val str =
                String(strItemInfo.copyOf(strItemLen[0]), Charset.defaultCharset());
            arrayComponent.add(i - 1, str);
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
    sealInfo.sealVersion = sealVersion
    // Null characters are stripped because the payload was decoded from a buffer larger than the
    // seal.
    sealInfo.sealData = sealDataSplit[1].replace("\u0000", "")
    sealInfo.picData = arrayComponent[0]
    sealInfo.picType = arrayComponent[1]
    sealInfo.certMaker = arrayComponent[2]
    sealInfo.certMakerSignatureAlgorithm = arrayComponent[3]
    sealInfo.certMakerSignData = arrayComponent[4]
    sealInfo.sealType = arrayComponent[5]
    sealInfo.sealName = arrayComponent[6]
    sealInfo.sealCertList = arrayComponent[7]
    sealInfo.sealCreateDate = arrayComponent[8]
    sealInfo.sealValidStart = arrayComponent[9]
    sealInfo.sealValidEnd = arrayComponent[10]
    sealInfo.esID = arrayComponent[11]
    sealInfo.SESealEsealInfo = arrayComponent[12]
    // The device name needs at least three underscore-separated parts. The third part names the
    // folder, and the image goes to <third part>/<third-app package>/<third-app package>.<picType>
    // under external storage.
    val appName = paramsBean.deviceName.split("_")
    val sdPath = Environment.getExternalStorageDirectory().toString() + "/"
    var picPath = ""
    val packageName = appName[2]
    val logoFolderName = paramsBean.thirdAppSupperPackageName + "/"
    val imgName = paramsBean.thirdAppSupperPackageName + "." + sealInfo.picType
    val dest = sdPath + packageName + "/" + logoFolderName
    val destF = File(dest)
    val baseF = File(sdPath)
    // If the folder or the image path resolves outside its parent, nothing is written and the
    // picture path stays empty.
    if (!isInsideFolder(baseF, destF) || !isInsideFolder(destF, File("$dest$imgName"))) {
        sealInfo.sealPicPath = ""
    } else if (!destF.exists()) {
        destF.mkdirs()
        val bitmap = instance.decodeBase64Bitmap(sealInfo.picData)
        val res = instance.saveSealPicture(
            bitmap,
            paramsBean,
            sealInfo.picType
        )
        if (res.first) {
            picPath = "$dest$imgName"
            sealInfo.sealPicPath = picPath
        } else {
            sealInfo.sealPicPath = ""
        }
    } else {
        // An existing image file is reused without being rewritten.
        if (instance.fileExists("$dest$imgName")) {
            picPath = "$dest$imgName"
            sealInfo.sealPicPath = picPath
        } else {
            val bitmap = instance.decodeBase64Bitmap(sealInfo.picData)
            val res = instance.saveSealPicture(
                bitmap,
                paramsBean,
                sealInfo.picType
            )
            if (res.first) {
                picPath = "$dest$imgName"
                sealInfo.sealPicPath = picPath
            } else {
                sealInfo.sealPicPath = ""
            }
        }
    }
    // Success returns the business number, the success code and message, a fixed status text and
    // the SealInfo string.
    return arrayOf(
        paramsBean.businessNo,
        ResultCodes.successCode,
        ResultCodes.successMessage,
        "succ",
        sealInfo.toString()
    )
}
