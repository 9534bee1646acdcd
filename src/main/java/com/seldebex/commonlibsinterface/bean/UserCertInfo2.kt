/*
 * Holds a certificate holder's identity fields as strings, parses them from a JSON object with
 * matching keys and writes them back with toString. It also renders cardNum and userName as an
 * X.500 distinguished-name string. Every field starts as the empty string, and empty marks a field
 * as absent: the string constructor leaves fields empty when their keys are missing, and toString
 * drops empty fields. Only userName and cardNum are required when parsing, and all other keys are
 * optional.
 */
package com.seldebex.commonlibsinterface.bean

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

class UserCertInfo2 : Serializable {

    /**
     * None of these fields is checked on assignment. Any value, including empty, can be set
     * directly, and an empty value makes the field disappear from toString output.
     */
    var userName = ""
    var cardNum = ""
    var mobilePhone = ""
    var province = ""
    var local = ""
    var regArea = ""
    var regTax = ""
    var extend1 = ""
    var extend2 = ""
    var extend3 = ""
    var extend4 = ""
    var extend5 = ""
    var extend6 = ""
    var extend7 = ""
    var extend8 = ""
    var extend9 = ""
    var extend10 = ""
    var manager = ""
    var certificateType = ""

    constructor()

    /**
     * Failures are caught and only printed, so the object is still built. Callers can tell whether
     * parsing succeeded only by checking the fields. Malformed JSON leaves every field empty.
     */
    constructor(userCertInfoJson: String) {
        try {
            val jUser = JSONObject(userCertInfoJson)
            // userName is checked first. If it is missing, the throw skips every later key, so
            // cardNum and all optional fields stay empty even when they are present in the input.
            if (jUser.has("userName")) {
                userName = jUser.getString("userName")
            } else {
                throw  JSONException("userName不能为空")
            }

            // If cardNum is missing, userName keeps its parsed value but the optional keys below
            // are never read. Example: {"userName":"Li","province":"GD"} yields userName "Li" with
            // province still empty.
            if (jUser.has("cardNum")) {
                cardNum = jUser.getString("cardNum")
            } else {
                throw  JSONException("cardNum不能为空")
            }

            // Each optional key is copied only when present. An absent key leaves its field empty
            // instead of throwing.
            if (jUser.has("province")) {
                province = jUser.getString("province")
            }
            if (jUser.has("mobilePhone")) {
                mobilePhone = jUser.getString("mobilePhone")
            }
            if (jUser.has("local")) {
                local = jUser.getString("local")
            }
            if (jUser.has("regArea")) {
                regArea = jUser.getString("regArea")
            }
            if (jUser.has("regTax")) {
                regTax = jUser.getString("regTax")
            }
            if (jUser.has("extend1")) {
                extend1 = jUser.getString("extend1")
            }
            if (jUser.has("extend2")) {
                extend2 = jUser.getString("extend2")
            }
            if (jUser.has("extend3")) {
                extend3 = jUser.getString("extend3")
            }
            if (jUser.has("extend4")) {
                extend4 = jUser.getString("extend4")
            }
            if (jUser.has("extend5")) {
                extend5 = jUser.getString("extend5")
            }
            if (jUser.has("extend6")) {
                extend6 = jUser.getString("extend6")
            }
            if (jUser.has("extend7")) {
                extend7 = jUser.getString("extend7")
            }
            if (jUser.has("extend8")) {
                extend8 = jUser.getString("extend8")
            }
            if (jUser.has("extend9")) {
                extend9 = jUser.getString("extend9")
            }
            if (jUser.has("extend10")) {
                extend10 = jUser.getString("extend10")
            }
            if (jUser.has("manager")) {
                manager = jUser.getString("manager")
            }
            if (jUser.has("certificateType")) {
                certificateType = jUser.getString("certificateType")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Sets only the two required fields and leaves everything else empty, so toString emits just
     * userName and cardNum when both are non-empty.
     */
    constructor(userName: String, cardNum: String) {
        this.userName = userName
        this.cardNum = cardNum

    }

    /**
     * Builds the name as CN from cardNum, then OU from userName, then a fixed C=CN, each component
     * followed by a comma and empty fields skipped. Example: cardNum "123" and userName "Li" give
     * "CN=123,OU=Li,C=CN,", and with both empty the result is just "C=CN,". Values are appended as
     * they are, without escaping.
     */
    fun toX500String(): String {
        val x500Name = StringBuilder()

        if (cardNum.isNotEmpty()) {
            x500Name.append("CN=")
            x500Name.append(cardNum);
            x500Name.append(",")
        }

        if (userName.isNotEmpty()) {
            x500Name.append("OU=")
            x500Name.append(userName);
            x500Name.append(",")
        }

        // The country component is added unconditionally, so the result is never empty.
        x500Name.append("C=CN,")

        return x500Name.toString()
    }

    /**
     * Serialises only non-empty fields. An object whose userName or cardNum is empty therefore
     * produces JSON that the string constructor stops at, printing an exception and leaving the
     * later fields unread.
     */
    override fun toString(): String {
        val jUser = JSONObject()

        if (userName.isNotEmpty()) {
            try {
                jUser.put("userName", userName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (cardNum.isNotEmpty()) {
            try {
                jUser.put("cardNum", cardNum)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (mobilePhone.isNotEmpty()) {
            try {
                jUser.put("mobilePhone", mobilePhone)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (province.isNotEmpty()) {
            try {
                jUser.put("province", province)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (local.isNotEmpty()) {
            try {
                jUser.put("local", local)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (regArea.isNotEmpty()) {
            try {
                jUser.put("regArea", regArea)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (regTax.isNotEmpty()) {
            try {
                jUser.put("regTax", regTax)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend1.isNotEmpty()) {
            try {
                jUser.put("extend1", extend1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend2.isNotEmpty()) {
            try {
                jUser.put("extend2", extend2)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend3.isNotEmpty()) {
            try {
                jUser.put("extend3", extend3)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend4.isNotEmpty()) {
            try {
                jUser.put("extend4", extend4)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend5.isNotEmpty()) {
            try {
                jUser.put("extend5", extend5)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend6.isNotEmpty()) {
            try {
                jUser.put("extend6", extend6)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend7.isNotEmpty()) {
            try {
                jUser.put("extend7", extend7)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend8.isNotEmpty()) {
            try {
                jUser.put("extend8", extend8)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend9.isNotEmpty()) {
            try {
                jUser.put("extend9", extend9)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (extend10.isNotEmpty()) {
            try {
                jUser.put("extend10", extend10)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (manager.isNotEmpty()) {
            try {
                jUser.put("manager", manager)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        if (certificateType.isNotEmpty()) {
            try {
                jUser.put("certificateType", certificateType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        // Returned as compact JSON text, with keys only for the fields written above.
        return jUser.toString()
    }
}
