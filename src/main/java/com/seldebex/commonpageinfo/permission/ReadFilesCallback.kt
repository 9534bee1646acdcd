/*
 * Single-method callback that receives several read files at once, keyed by file name.
 */
package com.seldebex.commonpageinfo.permission

/**
 * 读取完成，给出文件名到内容的映射（主线程）
 */
interface ReadFilesCallback {
    fun onFilesRead(fileBytesMap: Map<String, ByteArray>)
}
