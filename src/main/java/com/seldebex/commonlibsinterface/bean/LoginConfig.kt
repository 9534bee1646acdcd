/*
 * Holds fixed login settings as private constants; only the only-login flag key is exposed,
 * through getOnlyLoginKey.
 */
package com.seldebex.commonlibsinterface.bean

object LoginConfig {
  private val loginCode = "10005"

  private val separator = ",,"





  //仅登录标记的键
  private val onlyLoginKey = "is_Only_Login"



  private val hexKeys = arrayListOf(
    "YOUR_HEX_KEY_1",
    "YOUR_HEX_KEY_2"
  )

  fun getOnlyLoginKey(): String {
    return onlyLoginKey
  }


}
