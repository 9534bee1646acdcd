/*
 * Broadcasts a string result with the four request fields to this app's own package, then closes
 * the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

/**
 * 发送广播
 */
internal class ResultBroadcastCallbackB(private val page: ActivityServerPage) : Function5<String, String, String, String, String, Unit> {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) {
        val intent = Intent(getBroadcastAction(page))
        intent.setPackage(page.packageName)
        // Receivers read five elements in this order: flag, business number, code, description,
        // result.
        intent.putExtra(PageConstants.resultKey, arrayOf(flag, businessNo, resultCode, resultDesc, result))
        page.sendBroadcast(intent)
        page.finish()
    }
}
