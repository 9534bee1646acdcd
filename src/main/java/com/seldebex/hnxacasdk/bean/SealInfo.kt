/*
 * Carries an electronic seal's data as strings plus an integer version, and converts it to and
 * from a flat JSON object whose keys match the property names exactly. The string constructor sets
 * only the keys present in the JSON and leaves the others at their defaults. toString always
 * writes the version, but writes each string only when it is non-empty, so an empty field and a
 * missing key both come back as the empty default after a round trip. The class is Serializable,
 * so its properties also take part in Java serialization.
 */
package com.seldebex.hnxacasdk.bean

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
 * 印章信息
 *
 */
class SealInfo : Serializable {
    /**
     * Defaults to 1. It is the only non-string field: it is read with getInt and written by
     * toString whatever its value.
     */
    var sealVersion = 1
    var sealData = "" //印章数据

    var picData = "" //印章图片数据
    var picType = "" //印章图片类型
    var certMaker = "" //电子印章制章人证书
    var certMakerSignatureAlgorithm = "" //制章人证书对应签名算法
    var certMakerSignData = "" //制章人签名数据

    var sealType = "" // 印章类型
    var sealName = "" //印章名称
    var sealCertList = "" //印章对应证书列表
    var sealCreateDate = "" //印章创建日期
    var sealValidStart = "" //有效期起时间
    var sealValidEnd = "" //有效期止时间
    var esID = "" //印章唯一标识esID
    var SESealEsealInfo = ""
    var sealPicPath = ""

    /**
     * Leaves every field at its default, which is version 1 and empty strings.
     */
    constructor()

    /**
     * Parses a JSON object string into the fields. For example, {"sealName":"A","sealVersion":2}
     * sets sealName to A and sealVersion to 2, and leaves every other field at its default.
     */
    constructor(userCertInfoJson: String) {
        try {
            // Throws JSONException when the text is not a JSON object, so in that case no field is
            // set.
            val `object` = JSONObject(userCertInfoJson)
            // Each key is checked with has first, so an absent key keeps its default instead of
            // throwing. getInt still throws if sealVersion is present but not a number or a
            // numeric string.
            if (`object`.has("sealVersion")) {
                sealVersion = `object`.getInt("sealVersion")
            }
            if (`object`.has("sealData")) {
                sealData = `object`.getString("sealData")
            }
            if (`object`.has("picData")) {
                picData = `object`.getString("picData")
            }
            if (`object`.has("picType")) {
                picType = `object`.getString("picType")
            }
            if (`object`.has("certMaker")) {
                certMaker = `object`.getString("certMaker")
            }
            if (`object`.has("certMakerSignatureAlgorithm")) {
                certMakerSignatureAlgorithm = `object`.getString("certMakerSignatureAlgorithm")
            }
            if (`object`.has("certMakerSignData")) {
                certMakerSignData = `object`.getString("certMakerSignData")
            }
            if (`object`.has("sealType")) {
                sealType = `object`.getString("sealType")
            }
            if (`object`.has("sealName")) {
                sealName = `object`.getString("sealName")
            }
            if (`object`.has("sealCertList")) {
                sealCertList = `object`.getString("sealCertList")
            }
            if (`object`.has("sealCreateDate")) {
                sealCreateDate = `object`.getString("sealCreateDate")
            }
            if (`object`.has("sealValidStart")) {
                sealValidStart = `object`.getString("sealValidStart")
            }
            if (`object`.has("sealValidEnd")) {
                sealValidEnd = `object`.getString("sealValidEnd")
            }
            if (`object`.has("esID")) {
                esID = `object`.getString("esID")
            }
            if (`object`.has("SESealEsealInfo")) {
                SESealEsealInfo = `object`.getString("SESealEsealInfo")
            }
            if (`object`.has("sealPicPath")) {
                sealPicPath = `object`.getString("sealPicPath")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Builds a fresh JSON object on every call, so the text reflects the current field values and
     * can be fed back into the string constructor.
     */
    override fun toString(): String {
        val `object` = JSONObject()
        `object`.put("sealVersion", sealVersion)
        // Empty strings are left out. For example, sealName "" produces no sealName key, and
        // parsing the output restores the same empty default.
        if (sealData.length > 0) {
            try {
                `object`.put("sealData", sealData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (picData.length > 0) {
            try {
                `object`.put("picData", picData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (picType.length > 0) {
            try {
                `object`.put("picType", picType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certMaker.length > 0) {
            try {
                `object`.put("certMaker", certMaker)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certMakerSignatureAlgorithm.length > 0) {
            try {
                `object`.put("certMakerSignatureAlgorithm", certMakerSignatureAlgorithm)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certMakerSignData.length > 0) {
            try {
                `object`.put("certMakerSignData", certMakerSignData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealType.length > 0) {
            try {
                `object`.put("sealType", sealType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealName.length > 0) {
            try {
                `object`.put("sealName", sealName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealCertList.length > 0) {
            try {
                `object`.put("sealCertList", sealCertList)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealCreateDate.length > 0) {
            try {
                `object`.put("sealCreateDate", sealCreateDate)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealValidStart.length > 0) {
            try {
                `object`.put("sealValidStart", sealValidStart)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealValidEnd.length > 0) {
            try {
                `object`.put("sealValidEnd", sealValidEnd)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (esID.length > 0) {
            try {
                `object`.put("esID", esID)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (SESealEsealInfo.length > 0) {
            try {
                `object`.put("SESealEsealInfo", SESealEsealInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealPicPath.length > 0) {
            try {
                `object`.put("sealPicPath", sealPicPath)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // With every string field empty, the result is {"sealVersion":1}.
        return `object`.toString()
    }
}
