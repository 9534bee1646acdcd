/*
 * Holds a seal picture, its type code and a user signing certificate, and converts them to and
 * from a JSON object whose keys match the property names. The string constructor parses that JSON
 * and toString writes it back, leaving out empty strings, so toString output reads back in only
 * while both strings are non-empty.
 */
package com.seldebex.commonlibsinterface.bean

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class SealInfo2 : Serializable {
    // 印章图片
    var sealPic = ""
    // 印章类型
    var sealPicType = 0
    // 用户签名证书
    var userSigCert = ""

    constructor()

    /**
     * Reads sealPic, sealPicType and userSigCert in that order. The first failure stops parsing
     * and is only printed, so earlier fields keep their parsed values and later ones keep their
     * defaults. Example: {"sealPic":"a"} sets sealPic to "a" and sealPicType to 0, then leaves
     * userSigCert empty.
     */
    constructor(userSealInfoJson: String) {
        try {
            val jSealInfo = JSONObject(userSealInfoJson)
            if (jSealInfo.has("sealPic")) {
                sealPic = jSealInfo.getString("sealPic")
            } else {
               throw JSONException("sealPic不能为空")
            }

            if (jSealInfo.has("sealPicType")) {
                sealPicType = jSealInfo.getInt("sealPicType")
            } else {
                sealPicType = 0
            }

            if (jSealInfo.has("userSigCert")) {
                userSigCert = jSealInfo.getString("userSigCert")
            } else {
                throw JSONException("userSigCert不能为空")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    constructor(sealPic: String, sealPicType: Int, userSigCert: String) {
        this.sealPic = sealPic
        this.sealPicType = sealPicType
        this.userSigCert = userSigCert
    }


    override fun toString(): String {
        val jSealInfo = JSONObject()

        if (sealPic.isNotEmpty()) {
            try {
                jSealInfo.put("sealPic", sealPic)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // sealPicType is always written, even when 0, unlike the two strings.
        jSealInfo.put("sealPicType", sealPicType)

        if (userSigCert.isNotEmpty()) {
            try {
                jSealInfo.put("userSigCert", userSigCert)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return jSealInfo.toString()
    }

}
