/*
 * Holds a certificate holder's identity data and converts it to a flat JSON object, from a flat
 * JSON object, and to a comma-separated distinguished-name string. Output from toString can be
 * passed back to the string constructor, which copies each key it finds into the field of the same
 * name. Keys whose field is null are left out of the JSON output. The string constructor needs
 * userName and cardNum. If either is missing, it stops reading and leaves the remaining fields at
 * their defaults instead of throwing. toX500String reads only cardNum and userName and passes each
 * one through escapeRdnValue.
 */
package com.seldebex.hnxacasdk.bean

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

/**
* @desc: 用户证书信息
*/
class UserCertInfo : Serializable {
    /**
     * Each property has a plain backing-field getter and setter, so assigning one has no side
     * effect. The identity fields default to null, and a null field makes toString omit its key.
     */
    var userName: String? = null
        set(userName) {
            field = userName
        }
        get() = field

    var cardNum: String? = null
        set(cardNum) {
            field = cardNum
        }
        get() = field

    var province: String? = null
        set(province) {
            field = province
        }
        get() = field

    var mobilePhone: String? = null
        set(mobilePhone) {
            field = mobilePhone
        }
        get() = field

    var local: String? = null
        set(local) {
            field = local
        }
        get() = field

    var regArea: String? = null
        set(regArea) {
            field = regArea
        }
        get() = field

    var regTax: String? = null
        set(regTax) {
            field = regTax
        }
        get() = field

    var extend1: String? = null
        set(extend1) {
            field = extend1
        }
        get() = field

    var extend2: String? = null
        set(extend2) {
            field = extend2
        }
        get() = field

    var extend3: String? = null
        set(extend3) {
            field = extend3
        }
        get() = field

    var extend4: String? = null
        set(extend4) {
            field = extend4
        }
        get() = field

    var extend5: String? = null
        set(extend5) {
            field = extend5
        }
        get() = field

    var extend6: String? = null
        set(extend6) {
            field = extend6
        }
        get() = field

    var extend7: String? = null
        set(extend7) {
            field = extend7
        }
        get() = field

    var extend8: String? = null
        set(extend8) {
            field = extend8
        }
        get() = field

    var extend9: String? = null
        set(extend9) {
            field = extend9
        }
        get() = field

    var extend10: String? = null
        set(extend10) {
            field = extend10
        }
        get() = field

    /**
     * manager and certificateType default to an empty string rather than null, so toString always
     * writes both keys, even when the value is empty.
     */
    var manager: String = ""
        set(manager) {
            field = manager
        }
        get() = field

    /**
     * 证书类型
     */
    var certificateType: String = ""
        set(certificateType) {
            field = certificateType
        }
        get() = field

    /**
     * Leaves every field at its default so that callers can fill it through the setters.
     */
    constructor() {}

    /**
     * Builds a JSON object with one key per field, named after the field. Each put is wrapped so
     * that a JSONException is printed and only that key is skipped, rather than aborting the whole
     * string. For example, an object made with userName "A" and cardNum "1" yields the userName,
     * cardNum, manager and certificateType keys, the last two with empty values.
     */
    override fun toString(): String {
        val jsonObject = JSONObject()
        if (userName != null) {
            try {
                jsonObject.put("userName", userName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (cardNum != null) {
            try {
                jsonObject.put("cardNum", cardNum)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (mobilePhone != null) {
            try {
                jsonObject.put("mobilePhone", mobilePhone)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (province != null) {
            try {
                jsonObject.put("province", province)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (local != null) {
            try {
                jsonObject.put("local", local)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (regArea != null) {
            try {
                jsonObject.put("regArea", regArea)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (regTax != null) {
            try {
                jsonObject.put("regTax", regTax)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend1 != null) {
            try {
                jsonObject.put("extend1", extend1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend2 != null) {
            try {
                jsonObject.put("extend2", extend2)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend3 != null) {
            try {
                jsonObject.put("extend3", extend3)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend4 != null) {
            try {
                jsonObject.put("extend4", extend4)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend5 != null) {
            try {
                jsonObject.put("extend5", extend5)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend6 != null) {
            try {
                jsonObject.put("extend6", extend6)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend7 != null) {
            try {
                jsonObject.put("extend7", extend7)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend8 != null) {
            try {
                jsonObject.put("extend8", extend8)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend9 != null) {
            try {
                jsonObject.put("extend9", extend9)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (extend10 != null) {
            try {
                jsonObject.put("extend10", extend10)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (manager != null) {
            try {
                jsonObject.put("manager", manager)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certificateType != null) {
            try {
                jsonObject.put("certificateType", certificateType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObject.toString()
    }

    /**
     * 根据jsonString构建对象，注意userName,cardNum不为空
     */
    constructor(userCertInfoJson: String) {
        // Any JSONException is caught and printed, so the constructor always returns. This covers
        // malformed input, a missing required key and a failed getString. The object keeps
        // whatever fields were set before the failure.
        try {
            val jsonObject = JSONObject(userCertInfoJson)
            if (jsonObject.has("userName")) {
                userName = jsonObject.getString("userName")
            } else {
                // userName is read first, so when it is absent nothing is assigned and every field
                // stays at its default.
                throw JSONException("userName不能为空")
            }
            if (jsonObject.has("cardNum")) {
                cardNum = jsonObject.getString("cardNum")
            } else {
                // userName has already been set at this point. None of the optional fields after
                // this check are read.
                throw JSONException("cardNum不能为空")
            }
            // Optional keys: an absent key leaves its field at the default, which is null, or
            // empty for manager and certificateType.
            if (jsonObject.has("province")) {
                province = jsonObject.getString("province")
            }
            if (jsonObject.has("mobilePhone")) {
                mobilePhone = jsonObject.getString("mobilePhone")
            }
            if (jsonObject.has("local")) {
                local = jsonObject.getString("local")
            }
            if (jsonObject.has("regArea")) {
                regArea = jsonObject.getString("regArea")
            }
            if (jsonObject.has("regTax")) {
                regTax = jsonObject.getString("regTax")
            }
            if (jsonObject.has("extend1")) {
                extend1 = jsonObject.getString("extend1")
            }
            if (jsonObject.has("extend2")) {
                extend2 = jsonObject.getString("extend2")
            }
            if (jsonObject.has("extend3")) {
                extend3 = jsonObject.getString("extend3")
            }
            if (jsonObject.has("extend4")) {
                extend4 = jsonObject.getString("extend4")
            }
            if (jsonObject.has("extend5")) {
                extend5 = jsonObject.getString("extend5")
            }
            if (jsonObject.has("extend6")) {
                extend6 = jsonObject.getString("extend6")
            }
            if (jsonObject.has("extend7")) {
                extend7 = jsonObject.getString("extend7")
            }
            if (jsonObject.has("extend8")) {
                extend8 = jsonObject.getString("extend8")
            }
            if (jsonObject.has("extend9")) {
                extend9 = jsonObject.getString("extend9")
            }
            if (jsonObject.has("extend10")) {
                extend10 = jsonObject.getString("extend10")
            }
            if (jsonObject.has("manager")) {
                manager = jsonObject.getString("manager")
            }
            if (jsonObject.has("certificateType")) {
                certificateType = jsonObject.getString("certificateType")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 构建用户证书信息对象,userName,cardNum不为空
     *
     * @param userName 用户姓名
     * @param cardNum  证件号
     */
    constructor(userName: String, cardNum: String) {
        // Sets only the two required fields; every other field stays at its default.
        this.userName = userName
        this.cardNum = cardNum
    }

    /**
     * Builds a comma-separated name in the order CN, OU, C and always ends it with a comma. For
     * example, cardNum "123" and userName "A" give "CN=123,OU=A,C=CN,". A null field drops its
     * part, so with both fields null the result is "C=CN,". Special characters in values are
     * escaped with a backslash.
     */
    fun toX500String(): String {
        val x500Name = StringBuilder()
        cardNum?.let {
            x500Name.append("CN=${escapeRdnValue(it)}".plus(","))
        }
        userName?.let {
            x500Name.append("OU=${escapeRdnValue(it)}".plus(","))
        }
        x500Name.append("C=CN".plus(","))
        return x500Name.toString()
    }

    /**
     * Puts a backslash before each comma, plus sign, double quote, backslash, angle bracket,
     * semicolon or equals sign anywhere in the value. It also escapes a leading '#' or space and a
     * trailing space. For example, "a,b " becomes "a\,b\ " and "#x" becomes "\#x". The
     * single-character value " " gets only one backslash, because the first-position and
     * last-position checks share a single append.
     */
    private fun escapeRdnValue(value: String): String {
        val sb = StringBuilder()
        value.forEachIndexed { i, c ->
            if (c in ",+\"\\<>;=" || (i == 0 && (c == '#' || c == ' ')) || (i == value.length - 1 && c == ' ')) {
                sb.append('\\')
            }
            sb.append(c)
        }
        return sb.toString()
    }

}
