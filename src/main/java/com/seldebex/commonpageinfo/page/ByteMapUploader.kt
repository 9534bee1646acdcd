/*
 * Relays a byte-map result: the page cache first writes the map to files, then the callback
 * broadcasts the four status fields plus the saved file names and finishes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

internal class ByteMapUploader(private val page:ActivityServerPage) : (String, String, String, String, Map<String, ByteArray>?) -> Unit {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, map: Map<String, ByteArray>?) {
        page.getPageCache()!!.writeFiles(map){fileNames ->
            val intent = Intent(page.getPackageContext())
            intent.setPackage(page.packageName)
            intent.putExtra(PageConstants.resultKey, arrayOf(flag,businessNo,resultCode,resultDesc))
            // File names travel as their own extra, separate from the resultKey array.
            intent.putExtra(PageConstants.resultFinal, fileNames as ArrayList<String>)
            page.sendBroadcast(intent)
            page.finish()
        }
    }
}
