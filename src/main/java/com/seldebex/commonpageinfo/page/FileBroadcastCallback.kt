/*
 * Broadcasts the request's flag, business number, result code, description and the written file's
 * name, then closes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

/**
 * 发送广播，广播处返回File的路径
 */
internal class FileBroadcastCallback(private val page: ActivityServerPage, private val flag: String, private val businessNo:  String, private val resultCode:  String, private val resultDesc:  String) : (String) -> Unit {
    override fun invoke(fileName: String) {
        val intent = Intent(getBroadcastAction(page))
        // Limiting the intent to the app's own package keeps other apps from receiving the result.
        intent.setPackage(page.packageName)
        intent.putExtra(PageConstants.resultKey, arrayOf(flag, businessNo, resultCode, resultDesc, fileName))
        page.sendBroadcast(intent)
        page.finish()
    }
}
