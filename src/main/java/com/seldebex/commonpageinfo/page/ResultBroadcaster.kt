/*
 * Reports a string result: flag, business number, code, description and result go as one
 * five-element array under resultKey in a broadcast limited to the page's own package, after which
 * the page finishes.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

internal class ResultBroadcaster(private val page: ActivityServerPage) : (String, String, String, String, String) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) {
        val intent = Intent(page.getPackageContext())
        intent.setPackage(page.packageName)
        intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc,result))
        page.sendBroadcast(intent)
        page.finish()
    }
}
