/*
 * Holds a seal image string, an integer type code and a signing certificate string, and converts
 * them to and from a flat JSON object. toString writes the two strings only when they are
 * non-empty but always writes sealPicType, and the string constructor reads the same keys back.
 * That constructor requires sealPic and userSigCert. A missing one ends parsing, and the exception
 * is printed rather than thrown.
 */
package com.seldebex.hnxacasdk.bean

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
* @desc: 用户印章信息
*/
class UserSealInfo : Serializable {
    /**
     * Both string fields default to empty and the type defaults to 0, so an object made with no
     * arguments serializes to an object holding only sealPicType 0.
     */
    var sealPic = ""
        set(sealPic) {
            field = sealPic
        }
        get() = field


    var sealPicType = 0
        set(sealPicType) {
            field = sealPicType
        }
        get() = field


    var userSigCert = ""
        set(userSigCert) {
            field = userSigCert
        }
        get() = field


    constructor() {}

    override fun toString(): String {
        val jsonObject = JSONObject()
        if (sealPic.length > 0) {
            try {
                jsonObject.put("sealPic", sealPic)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        jsonObject.put("sealPicType", sealPicType)
        if (userSigCert.length > 0) {
            try {
                jsonObject.put("userSigCert", userSigCert)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObject.toString()
    }

    /**
     * 根据jsonString构建对象 sealPic不能为空
     */
    constructor(userSealInfoJson: String) {
        // sealPic is read before the type and the certificate, so a missing userSigCert still
        // leaves sealPic and sealPicType set. A sealPicType that getInt cannot read as an int
        // stops parsing before userSigCert is read.
        try {
            val jsonObject = JSONObject(userSealInfoJson)
            if (jsonObject.has("sealPic")) {
                sealPic = jsonObject.getString("sealPic")
            } else {
                throw JSONException("sealPic不能为空")
            }
            sealPicType = if (jsonObject.has("sealPicType")) {
                jsonObject.getInt("sealPicType")
            } else {
                0
            }
            if (jsonObject.has("userSigCert")) {
                userSigCert = jsonObject.getString("userSigCert")
            } else {
                throw JSONException("userSigCert不能为空")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param sealPic
     * 印模图片
     * @param sealPicType
     * 印模类型，默认为0
     * @param userSigCert
     * 	签名证书
     */
    constructor(sealPic: String, sealPicType: Int, userSigCert: String) {
        // Copies the three values without checks, so empty strings are accepted here even though
        // the JSON constructor requires both keys.
        this.sealPic = sealPic
        this.sealPicType = sealPicType
        this.userSigCert = userSigCert
    }
}
