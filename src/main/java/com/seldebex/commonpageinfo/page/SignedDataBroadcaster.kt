/*
 * Returns a signing result: the four status fields, then the certificate, the signed data and the
 * signed content form a seven-element array under resultKey, broadcast only within the page's
 * package before the page finishes.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

internal class SignedDataBroadcaster(private val page: ActivityServerPage) : (String, String, String, String, String, String, String) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, signData: String, signContent: String) {
        val intent = Intent(page.getPackageContext())
        intent.setPackage(page.packageName)
        intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc,signCert, signData, signContent))
        page.sendBroadcast(intent)
        page.finish()
    }
}
