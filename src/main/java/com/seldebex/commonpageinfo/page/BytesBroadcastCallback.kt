/*
 * Passes a byte array result to the page's cache for writing, and gives it a FileBroadcastCallback
 * that broadcasts the written file's name.
 */
package com.seldebex.commonpageinfo.page

/**
 * 交给 PageCache 处理 byte 数组，得到文件名后发送广播
 */
internal class BytesBroadcastCallback(private val page: ActivityServerPage) : Function5<String, String, String, String, ByteArray, Unit> {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, result: ByteArray) {
        // A null page cache throws here before anything is written or broadcast.
        getPageCache(page)!!.writeFile(result, FileBroadcastCallback(page, flag, businessNo, resultCode, resultDesc))
    }
}
