/*
 * Hands a map of byte arrays to the page cache to write as files, and gives it a
 * FileNamesBroadcastCallback that broadcasts the resulting names.
 */
package com.seldebex.commonpageinfo.page

/**
 * 交给 PageCache 处理 map，得到 list<String> 后发送广播
 */
internal class MapBroadcastCallback(private val page: ActivityServerPage)  : Function5<String, String, String, String, Map<String, ByteArray>?, Unit> {
    override fun invoke(flag: String, businessNo: String, resultCode: String, resultDesc: String, map: Map<String, ByteArray>?) {
        // A null page cache throws here; the map itself may be null when passed on.
        val pageCache = getPageCache(page)!!
        pageCache.writeFiles(map, FileNamesBroadcastCallback(page, flag, businessNo, resultCode, resultDesc))
    }
}
