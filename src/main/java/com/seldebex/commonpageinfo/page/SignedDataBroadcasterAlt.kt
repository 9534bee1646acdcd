/*
 * Sends the same seven-element array as SignedDataBroadcaster, with the certificate, the signature
 * data and the content after the status fields, in a package-scoped broadcast, then finishes the
 * page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

internal class SignedDataBroadcasterAlt(private val page: ActivityServerPage) : (String, String, String, String, String, String, String) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, signData: String, signContent: String) {
        val intent = Intent(page.getPackageContext())
        intent.setPackage(page.packageName)
        intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc,signCert, signData, signContent))
        page.sendBroadcast(intent)
        page.finish()
    }
}
