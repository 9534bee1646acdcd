/*
 * Completion step for SaveResultFileX: after the page cache writes the bytes, it broadcasts the
 * captured flag, businessNo, resultCode and resultDesc plus the file name, then finishes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

class SaveResultFileXCallback(
    private val page: ActivityServerPage,
    private val flag: String, private val businessNo: String,
    private val resultCode: String, private val resultDesc: String
) : (String) -> Unit {
    override fun invoke(fileName: String) {
        val i = Intent(page.broadcastAction)
        i.setPackage(page.packageName)
        // Same positional layout as BroadcastResultCallback, so receivers can treat both paths
        // alike.
        i.putExtra(PageConstants.resultKey, arrayOf(flag, businessNo, resultCode, resultDesc, fileName))
        page.sendBroadcast(i)
        page.finish()
    }
}
