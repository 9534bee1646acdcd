/*
 * Single-method callback that receives the whole contents of one read file as bytes.
 */
package com.seldebex.commonpageinfo.permission

/**
 * 读取完成，给出文件内容（主线程）
 */
interface ReadFileCallback {
    fun onFileRead(fileBytes: ByteArray)
}
