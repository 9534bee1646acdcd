/*
 * Builds the same five-element broadcast as ResultBroadcaster, with the status fields plus the
 * result under resultKey, sends it only to the page's package and finishes the page right after
 * sending.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

internal class ResultBroadcasterAlt(private val page: ActivityServerPage) : (String, String, String, String, String) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) {
        val intent = Intent(page.getPackageContext())
        intent.setPackage(page.packageName)
        intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc,result))
        page.sendBroadcast(intent)
        page.finish()
    }
}
