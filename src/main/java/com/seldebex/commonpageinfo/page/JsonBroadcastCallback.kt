/*
 * Turns a string map into JSON text and broadcasts it with the request fields and signing
 * certificate to this app's own package, then closes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants
import org.json.JSONException
import org.json.JSONObject

/**
 * 将 map 转为 JSON 后发送广播
 */
internal class JsonBroadcastCallback(private val page: ActivityServerPage) : Function6<String, String, String, String, String, MutableMap<String, String>?, Unit> {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, map: MutableMap<String, String>?) {
        val intent = Intent(getBroadcastAction(page))
        intent.setPackage(page.packageName)
        val jsObject = JSONObject()
        // A null map throws here, after the intent is built but before any broadcast.
        map!!.entries.forEach {
            val key = it.key
            val value = it.value
            // A pair JSONObject rejects is logged and skipped, so the other entries are still
            // sent.
            try {
                jsObject.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // The JSON text is the sixth and last element; for example the map {a=1} arrives as
        // {"a":"1"}.
        intent.putExtra(PageConstants.resultKey, arrayOf(
            flag,
            businessNo,
            resultCode,
            resultDesc,
            signCert,
            jsObject.toString()
        ))
        page.sendBroadcast(intent)
        page.finish()
    }
}
