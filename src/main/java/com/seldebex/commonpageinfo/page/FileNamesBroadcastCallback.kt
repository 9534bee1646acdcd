/*
 * Broadcasts the four request fields plus the list of written file names as a separate extra, then
 * closes the page.
 */
package com.seldebex.commonpageinfo.page

import android.content.Intent
import com.seldebex.commonpageinfo.constants.PageConstants

/**
 * 用于广播发送String list
 */
internal class FileNamesBroadcastCallback(private val page: ActivityServerPage, private val flag: String, private val businessNo:  String, private val resultCode:  String, private val resultDesc:  String) : (List<String>) -> Unit {
    override fun invoke(fileNames: List<String>) {
        val intent = Intent(getBroadcastAction(page))
        intent.setPackage(page.packageName)
        intent.putExtra(PageConstants.resultKey, arrayOf(flag, businessNo, resultCode, resultDesc))
        // The list must really be an ArrayList; any other List type throws ClassCastException here
        // and nothing is sent.
        intent.putExtra(PageConstants.resultFinal, fileNames as ArrayList<String>)
        page.sendBroadcast(intent)
        page.finish()
    }
}
