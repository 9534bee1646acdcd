/*
 * Hands a binary result back by reference: the page cache stores the bytes, and the callback puts
 * the returned file name in the fifth slot of the resultKey array.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

internal class ResultBytesHandler(private val page: ActivityServerPage) : (String, String, String, String, ByteArray) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: ByteArray) {
        // Store the result bytes first, then broadcast the saved file name
        page.getPageCache()!!.writeFile(result){fileName ->
            val intent = Intent(page.getPackageContext())
            intent.setPackage(page.packageName)
            intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc, fileName))
            page.sendBroadcast(intent)
            // The page is finished only from this callback, once the file name is known.
            page.finish()
        }

    }
}
