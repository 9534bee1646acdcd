/*
 * Returns a signing result whose extra values arrive as a string map: the map is flattened into
 * one JSON object, and its text becomes the sixth array element after the status fields and the
 * certificate.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants
import org.json.JSONException
import org.json.JSONObject

internal class SignedMapJsonBroadcaster(private val page: ActivityServerPage) : (String, String, String, String, String, Map<String,String>?) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, map: Map<String,String>?) {
        val intent = Intent(page.getPackageContext())
        val json = JSONObject()
        // A null map throws here before anything is broadcast, while an entry that JSONObject
        // rejects is only logged, so the remaining entries still go out.
        for ((key, value) in map!!) {
            try {
                json.put(key,value)
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }
        intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc,signCert, json.toString()))
        intent.setPackage(page.packageName)
        page.sendBroadcast(intent)
        page.finish()
    }
}
