/*
 * Single-method callback that is told the cache file name under which data was written.
 */
package com.seldebex.commonpageinfo.permission

/**
 * 写入完成，给出缓存文件名（主线程）
 */
interface WriteFileCallback {
    fun onFileWritten(fileName: String)
}
