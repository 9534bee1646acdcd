/*
 * Carries a third-party app's connection parameters as seven strings and converts them between
 * forms. An instance comes from the field constructor or from a JSON string; both first run the
 * init block's defaults, then overwrite fields. toString writes the non-empty fields back as JSON,
 * and toStrings gives a fixed-order array that adds server settings.
 */
package com.seldebex.commonlibsinterface.bean

import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.commonlibsinterface.http.SignatureUtils
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

class ThirdAppParams() : Serializable {
  // 三方的密钥
  var thirdAppKey: String

  // 设备名称
  var deviceName: String

  var pin: String

  // 三方包名
  var thirdAppSupperPackageName: String

  // 三方用户名
  var thirdAppUserName: String

  var businessNo: String

  var keySupplier: String

  constructor(
    thirdAppKey: String,
    deviceName: String,
    pin: String,
    thirdAppSupperPackageName: String,
    thirdAppUserName: String,
    businessNo: String,
    keySupplier: String

  ) : this() {
    this.thirdAppKey = thirdAppKey
    this.deviceName = deviceName
    this.thirdAppSupperPackageName = thirdAppSupperPackageName
    this.thirdAppUserName = thirdAppUserName
    this.keySupplier = keySupplier
    // pin and businessNo are set only when non-empty, so an empty argument keeps the init value.
    if (businessNo.length > 0) {
      this.businessNo = businessNo
    }
    if (pin.length > 0){
      this.pin = pin
    }
  }

  /**
   * Missing keys keep their defaults, e.g. JSON without keySupplier leaves "1"; a parse failure is
   * only printed, leaving the defaults or the fields read before it.
   */
  constructor(jsonParams: String) : this() {
    try {
      val jsonObject = JSONObject(jsonParams)
      if (jsonObject.has("thirdAppKey")) {
        thirdAppKey = jsonObject.getString("thirdAppKey")
      }
      if (jsonObject.has("deviceName")) {
        deviceName = jsonObject.getString("deviceName")
      }
      if (jsonObject.has("thirdAppSupperPackageName")) {
        thirdAppSupperPackageName = jsonObject.getString("thirdAppSupperPackageName")
      }
      if (jsonObject.has("thirdAppUserName")) {
        thirdAppUserName = jsonObject.getString("thirdAppUserName")
      }
      if (jsonObject.has("pin")) {
        pin = jsonObject.getString("pin")
      }
      if (jsonObject.has("businessNo")) {
        businessNo = jsonObject.getString("businessNo")
      }
      if (jsonObject.has("keySupplier")) {
        keySupplier = jsonObject.getString("keySupplier")
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Empty fields are left out, so an empty keySupplier is dropped and is read back as "1" by the
   * JSON constructor.
   */
  override fun toString(): String {
    val jsonObject = JSONObject()
    try {
      if (thirdAppKey.length > 0) {
        jsonObject.put("thirdAppKey", thirdAppKey)
      }
      if (deviceName.length > 0) {
        jsonObject.put("deviceName", deviceName)
      }
      if (pin.length > 0){
        jsonObject.put("pin",pin)
      }
      if (thirdAppSupperPackageName.length > 0) {
        jsonObject.put("thirdAppSupperPackageName", thirdAppSupperPackageName)
      }
      if (thirdAppUserName.length > 0) {
        jsonObject.put("thirdAppUserName", thirdAppUserName)
      }
      if (businessNo.length > 0) {
        jsonObject.put("businessNo", businessNo)
      }
      if (keySupplier.length > 0) {
        jsonObject.put("keySupplier", keySupplier)
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return jsonObject.toString()
  }

  /**
   * Positions are fixed: key with SignatureUtils.extraParams appended, device, pin, package, user,
   * then ServerConfig host and port; businessNo and keySupplier are not included.
   */
  fun toStrings(): Array<String> {
    return arrayOf(
      thirdAppKey + SignatureUtils.extraParams,
      deviceName,
      pin,
      thirdAppSupperPackageName,
      thirdAppUserName,
      ServerConfig.host,
      ServerConfig.port
    )
  }

  /**
   * Runs before each secondary constructor's body, since both delegate to this(); keySupplier is
   * the only field with a non-empty default.
   */
  init {
    thirdAppKey = ""
    deviceName = ""
    pin = ""
    thirdAppSupperPackageName = ""
    thirdAppUserName = ""
    businessNo = ""
    keySupplier = "1"
  }
}
