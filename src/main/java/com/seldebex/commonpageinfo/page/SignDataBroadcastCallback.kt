/*
 * Broadcasts a signing result to this app's own package as one seven-element string array, then
 * closes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

/**
 * 发送广播
 */
internal class SignDataBroadcastCallback(private val page: ActivityServerPage) : Function7<String, String, String, String, String, String, String, Unit> {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, signData: String, signContent: String) {
        val intent = Intent(getBroadcastAction(page))
        intent.setPackage(page.packageName)
        // Receivers read the elements by position: flag, business number, code, description,
        // certificate, signed data, signed content; reordering breaks them.
        intent.putExtra(PageConstants.resultKey, arrayOf(
            flag,
            businessNo,
            resultCode,
            resultDesc,
            signCert,
            signData,
            signContent
        ))
        page.sendBroadcast(intent)
        page.finish()
    }
}
