/*
 * Receives the names of the files that a batch write produced.
 */
package com.seldebex.commonpageinfo.permission

interface WriteFilesCallback {
    fun onFilesWritten(fileNames: List<String>)
}
