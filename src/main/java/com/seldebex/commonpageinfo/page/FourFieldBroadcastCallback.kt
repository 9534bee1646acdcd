/*
 * Broadcasts a plain string result to this app's own package, then closes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

/**
 * 发送广播
 */
internal class FourFieldBroadcastCallback(private val page: ActivityServerPage) : Function4<String, String, String, String, Unit> {
    override fun invoke(flag: String, resultCode: String, resultDesc: String, result: String) {
        val intent = Intent(getBroadcastAction(page))
        intent.setPackage(page.packageName)
        // This array has no business number, so it holds four elements: flag, code, description,
        // result.
        intent.putExtra(PageConstants.resultKey, arrayOf(flag, resultCode, resultDesc, result))
        page.sendBroadcast(intent)
        page.finish()
    }
}
