/*
 * Delivers a finished result by broadcasting its five strings as one array to the page's own
 * package, then closing the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

class BroadcastResultCallback(
    private val page: ActivityServerPage
) : (String, String, String, String, String) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) {
        val i = Intent(page.broadcastAction)
        i.setPackage(page.packageName)
        // Receivers index this array by position, so the five values must keep this order.
        i.putExtra(PageConstants.resultKey, arrayOf(flag, businessNo, resultCode, resultDesc, result))
        page.sendBroadcast(i)
        page.finish()
    }
}
