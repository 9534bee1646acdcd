/*
 * Carries one seal's description, meaning its version, seal data, picture, certificate-maker
 * signature, type, name, certificate chain and validity dates, across Android process or component
 * boundaries as a Parcelable. It also prints itself as JSON for logging or transport. The Parcel
 * constructor and writeToParcel form a pair: they must read and write the same fields in the same
 * order, or every later field would be shifted. toString skips string fields that are empty, and
 * every string field starts empty. So only fields that came in non-empty through a Parcel show up
 * in the JSON.
 */
package com.seldebex.commonlibsinterface.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * 印章信息类
 */
@SuppressLint("ParcelCreator")
class SealInfo() : Parcelable {
    /**
     * Defaults to 1 and is the only Int in the parcel, written and read first; toString always
     * emits it, even when every string field is empty.
     */
    private var sealVersion: Int = 1 //印章信息的版本号

    //印章的制章数据
    private var sealData: String = ""

    //印章图片数据
    private var picData: String = ""

    //印章图片类型
    private var picType: String = ""

    /**
     * Like all string fields here, it is private, starts as "" and is assigned only by the Parcel
     * constructor, so an instance built with the no-arg constructor has only sealVersion set.
     */
    private var certMaker: String = ""

    private var certMakerSignatureAlgorithm: String = ""

    private var certMakerSignData: String = ""

    //印章类型
    private var sealType: String = ""

    //印章名字
    private var sealName: String = ""

    //印章证书链
    private var sealCertList: String = ""

    //印章的制作时间
    private var sealCreateDate: String = ""

    //印章的生效时间
    private var sealValidStart: String = ""

    //印章的失效时间
    private var sealValidEnd: String = ""

    private var esID: String = ""

    /**
     * Written to the parcel last, but toString puts it under the JSON key "SESealEsealInfo", not
     * under its own field name.
     */
    private var seEsealInfo: String = ""

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each `!!` throws
     * NullPointerException if the parcel holds a null string at that position. writeToParcel
     * always writes non-null strings, so a round trip through this class reads back every value.
     */
    constructor(parcel: Parcel) : this() {
        sealVersion = parcel.readInt()
        sealData = parcel.readString()!!
        picData = parcel.readString()!!
        picType = parcel.readString()!!
        certMaker = parcel.readString()!!
        certMakerSignatureAlgorithm = parcel.readString()!!
        certMakerSignData = parcel.readString()!!
        sealType = parcel.readString()!!
        sealName = parcel.readString()!!
        sealCertList = parcel.readString()!!
        sealCreateDate = parcel.readString()!!
        sealValidStart = parcel.readString()!!
        sealValidEnd = parcel.readString()!!
        esID = parcel.readString()!!
        seEsealInfo = parcel.readString()!!
    }

    /**
     * 以JSON字符串形式返回非空字段
     */
    override fun toString(): String {
        // A new JSONObject is built on every call, so the output always reflects the current field
        // values.
        val jsonObejct = JSONObject()
        jsonObejct.put("sealVersion", sealVersion)
        // Every block below follows the same rule: an empty field is left out, and a JSONException
        // is printed and only that key is dropped before the next field is tried. Example: with
        // only sealName = "A" set, the result holds just sealVersion 1 and sealName "A".
        if (sealData.isNotEmpty()) {
            try {
                jsonObejct.put("sealData", sealData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (picData.isNotEmpty()) {
            try {
                jsonObejct.put("picData", picData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (picType.isNotEmpty()) {
            try {
                jsonObejct.put("picType", picType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certMaker.isNotEmpty()) {
            try {
                jsonObejct.put("certMaker", certMaker)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certMakerSignatureAlgorithm.isNotEmpty()) {
            try {
                jsonObejct.put("certMakerSignatureAlgorithm", certMakerSignatureAlgorithm)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (certMakerSignData.isNotEmpty()) {
            try {
                jsonObejct.put("certMakerSignData", certMakerSignData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealType.isNotEmpty()) {
            try {
                jsonObejct.put("sealType", sealType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealName.isNotEmpty()) {
            try {
                jsonObejct.put("sealName", sealName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealCertList.isNotEmpty()) {
            try {
                jsonObejct.put("sealCertList", sealCertList)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealCreateDate.isNotEmpty()) {
            try {
                jsonObejct.put("sealCreateDate", sealCreateDate)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealValidStart.isNotEmpty()) {
            try {
                jsonObejct.put("sealValidStart", sealValidStart)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (sealValidEnd.isNotEmpty()) {
            try {
                jsonObejct.put("sealValidEnd", sealValidEnd)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (esID.isNotEmpty()) {
            try {
                jsonObejct.put("esID", esID)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (seEsealInfo.isNotEmpty()) {
            try {
                // The key differs from the field name seEsealInfo, so JSON readers must look for
                // "SESealEsealInfo".
                jsonObejct.put("SESealEsealInfo", seEsealInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jsonObejct.toString()
    }

    /**
     * The write order must match the Parcel constructor field for field, because a Parcel stores
     * no field names. Adding a field means adding it at the same position in both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sealVersion)
        dest.writeString(sealData)
        dest.writeString(picData)
        dest.writeString(picType)
        dest.writeString(certMaker)
        dest.writeString(certMakerSignatureAlgorithm)
        dest.writeString(certMakerSignData)
        dest.writeString(sealType)
        dest.writeString(sealName)
        dest.writeString(sealCertList)
        dest.writeString(sealCreateDate)
        dest.writeString(sealValidStart)
        dest.writeString(sealValidEnd)
        dest.writeString(esID)
        dest.writeString(seEsealInfo)
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the class's static CREATOR field, which
     * Parcelable unpacking looks up to rebuild SealInfo instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SealInfo> {
        override fun createFromParcel(parcel: Parcel): SealInfo {
            return SealInfo(parcel)
        }

        /**
         * Returns a sized array of nulls for the platform to fill when it unpacks arrays of
         * SealInfo.
         */
        override fun newArray(size: Int): Array<SealInfo?> {
            return arrayOfNulls(size)
        }
    }

}
