/*
 * Stores byte arrays as files in the app's cache directory and reads them back. Each public method
 * starts one AsyncTask, so the disk work runs in the background and the result goes to a callback
 * in onPostExecute. The lambda overloads swap a null argument for an empty value, then wrap the
 * lambda in an adapter that implements the callback interface. Every task uses the static path
 * that init sets, so init must run first. Reading a file also deletes it, so its first read
 * consumes it.
 */
package com.seldebex.commonpageinfo.permission

import android.content.Context
import android.os.AsyncTask
import android.util.ArrayMap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class PageCache {
    companion object {
        /**
         * This sits in the companion because the nested tasks can't see instance fields, so one
         * path is shared by every PageCache and every task; init sets it to the cache directory
         * plus a trailing slash.
         */
        private var cacheDirPath: String = ""
    }

    private var context: Context? = null

    /**
     * Call this before any read or write, since each task builds its files from cacheDirPath.
     */
    fun init(context: Context) {
        this.context = context
        val cacheDir = this.context!!.cacheDir
        cacheDirPath = "$cacheDir/"
    }

    fun writeFile(file: ByteArray, writeFileTodo: WriteFileCallback) {
        WriteFileTask(file, writeFileTodo).execute()
    }

    /**
     * A null array is written as an empty file, which still gets a fresh time-based name.
     */
    fun writeFile(file: ByteArray?, writfileTodo: (String) -> Unit) {
        writeFile(file ?: ByteArray(0), WriteFileCallbackAdapter(writfileTodo))
    }

    fun readFile(fileName: String, readFileTodo: ReadFileCallback) {
        ReadFileTask(fileName, readFileTodo).execute()
    }

    fun readFile(fileName: String?, readFileTodo: (ByteArray) -> Unit) {
        readFile(fileName ?: "", ReadFileCallbackAdapter(readFileTodo))
    }

    fun writeFiles(datas: Map<String, ByteArray>, writeFilesTodo: WriteFilesCallback) {
        WriteFilesTask(datas, writeFilesTodo).execute()
    }

    /**
     * A null map writes nothing, and the callback still runs with an empty list.
     */
    fun writeFiles(datas: Map<String, ByteArray>?, writeFilesTodo: (List<String>) -> Unit) {
        writeFiles(datas ?: emptyMap(), WriteFilesCallbackAdapter(writeFilesTodo))
    }

    fun readFiles(fileNames: List<String>, readFilesTodo: ReadFilesCallback) {
        ReadFilesTask(fileNames, readFilesTodo).execute()
    }

    /**
     * A null list reads nothing, and the callback gets an empty map.
     */
    fun readFiles(fileNames: List<String>?, readFilesTodo: (Map<String, ByteArray>) -> Unit) {
        readFiles(fileNames ?: emptyList(), ReadFilesCallbackAdapter(readFilesTodo))
    }

    /**
     * Writes one byte array to a new, uniquely named cache file and passes the chosen name to the
     * callback.
     */
    private class WriteFileTask(
        private val data: ByteArray,
        private val callback: WriteFileCallback
    ) : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg voids: Void): String? {
            // A failed write returns null, and this turns it into an empty string, so the callback
            // always gets a non-null name.
            return writeToCacheFile() ?: ""
        }

        override fun onPostExecute(fileName: String) {
            callback.onFileWritten(fileName)
        }

        /**
         * Returns how many bytes were copied into buff, or -1 once the stream is used up, which
         * ends the copy loop.
         */
        private fun readChunk(stream: InputStream, buff: ByteArray) = stream.read(buff)

        private fun writeToCacheFile(): String? {
            val stream = ByteArrayInputStream(data)
            var fileName: String? = null
            val buff = ByteArray(1024)
            var read: Int
            val dirFile = File(cacheDirPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            // The file name is the current time in milliseconds, moved forward past any name
            // already in use. It is set to null below when the write fails.
            var stamp = System.currentTimeMillis()
            // Example: if files 1000 and 1001 exist and the clock reads 1000, the loop stops at
            // 1002.
            while (File(dirFile, stamp.toString()).exists()) {
                stamp++
            }
            fileName = stamp.toString()
            val imgFile = File(dirFile, fileName)
            var fo: FileOutputStream? = null
            try {
                fo = FileOutputStream(imgFile)
                // Copies in 1024-byte chunks; a 2500-byte array takes writes of 1024, 1024 and 452
                // bytes.
                while (readChunk(stream, buff).also { read = it } != -1) {
                    fo.write(buff, 0, read)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                fileName = null
            } finally {
                // fo is still null if opening the file threw; a failed close is only logged and
                // leaves the returned name unchanged.
                if (fo != null) {
                    try {
                        fo.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
            }
            return fileName
        }
    }

    /**
     * Reads one named cache file into memory, deletes it, and passes the bytes to the callback.
     */
    private class ReadFileTask(
        private val fileName: String,
        private val callback: ReadFileCallback
    ) : AsyncTask<Void, Void, ByteArray>() {
        override fun doInBackground(vararg voids: Void): ByteArray? {
            return readFileBytes()
        }

        override fun onPostExecute(fileBytes: ByteArray) {
            callback.onFileRead(fileBytes)
        }

        private fun readChunk(stream: InputStream, buff: ByteArray) = stream.read(buff)

        /**
         * A missing or unreadable file is caught here, because FileNotFoundException is an
         * IOException, and the method returns the initial empty array, just as it would for an
         * empty file.
         */
        private fun readFileBytes(): ByteArray {
            val buff = ByteArray(1024)
            var read: Int
            val dirFile = File(cacheDirPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            val file = File(dirFile, fileName)
            var fin: FileInputStream? = null
            var allFileBytes = ByteArray(0)
            try {
                fin = FileInputStream(file)
                val out = ByteArrayOutputStream()
                while (readChunk(fin, buff).also { read = it } != -1) {
                    out.write(buff, 0, read)
                }
                allFileBytes = out.toByteArray()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The file is deleted in finally, so it is removed even when the read fails; a
                // second read of the same name gets an empty array.
                file.delete()
                if (fin != null) {
                    try {
                        fin.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
            }
            return allFileBytes
        }
    }

    /**
     * Writes each map entry to a cache file named by its key, replacing any file with that name,
     * and reports the names it wrote.
     */
    private class WriteFilesTask(
        private val dataMap: Map<String, ByteArray>,
        private val callback: WriteFilesCallback
    ) : AsyncTask<Void, Void, List<String>>() {
        override fun doInBackground(vararg voids: Void): List<String>? {
            return writeFiles()
        }

        override fun onPostExecute(fileNames: List<String>) {
            callback.onFilesWritten(fileNames)
        }

        private fun readChunk(stream: InputStream, buff: ByteArray) = stream.read(buff)

        private fun writeFiles(): List<String> {
            val fileNames: MutableList<String> = ArrayList(dataMap.size)
            var read: Int
            val dirFile = File(cacheDirPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            // Each entry has its own try, so a failed file is logged and skipped while the rest
            // are still written; the list keeps the map's order and holds only keys whose copy
            // finished.
            for ((fileName, value) in dataMap) {
                val imgFile = File(dirFile, fileName)
                var fo: FileOutputStream? = null
                try {
                    fo = FileOutputStream(imgFile)
                    val stream = ByteArrayInputStream(value)
                    val buff = ByteArray(1024)
                    while (readChunk(stream, buff).also { read = it } != -1) {
                        fo.write(buff, 0, read)
                    }
                    fileNames.add(fileName)
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    if (fo != null) {
                        try {
                            fo.close()
                        } catch (e2: IOException) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
            return fileNames
        }
    }

    /**
     * Reads each listed cache file, deletes it, and passes a map from name to bytes to the
     * callback.
     */
    private class ReadFilesTask(
        private val fileNames: List<String>,
        private val callback: ReadFilesCallback
    ) : AsyncTask<Void, Void, Map<String, ByteArray>>() {
        override fun doInBackground(vararg voids: Void): Map<String, ByteArray>? {
            return readFiles()
        }

        override fun onPostExecute(fileBytesMap: Map<String, ByteArray>) {
            callback.onFilesRead(fileBytesMap)
        }

        private fun readChunk(stream: InputStream, buff: ByteArray) = stream.read(buff)

        private fun readFiles(): ArrayMap<String, ByteArray> {
            // The map is sized to the list, but a name that fails to read gets no entry, so the
            // map can be smaller than the list.
            val allFileBytesMap = ArrayMap<String, ByteArray>(fileNames.size)
            var read: Int
            val dirFile = File(cacheDirPath)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            // A name listed twice is read and deleted on its first pass; the second pass can't
            // open it, logs the error, and the map keeps the first result.
            for (fileName in fileNames) {
                val file = File(dirFile, fileName)
                var fin: FileInputStream? = null
                try {
                    fin = FileInputStream(file)
                    val out = ByteArrayOutputStream()
                    val buff = ByteArray(1024)
                    while (readChunk(fin, buff).also { read = it } != -1) {
                        out.write(buff, 0, read)
                    }
                    allFileBytesMap[fileName] = out.toByteArray()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    file.delete()
                    if (fin != null) {
                        try {
                            fin.close()
                        } catch (e2: IOException) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
            return allFileBytesMap
        }
    }

    // Callback 实现类
    private class ReadFileCallbackAdapter(
        private val callback: (ByteArray) -> Unit
    ) : ReadFileCallback {
        /**
         * Passes the bytes unchanged to the lambda given to readFile; the other adapters do the
         * same for their overloads.
         */
        override fun onFileRead(fileBytes: ByteArray) {
            callback(fileBytes)
        }
    }

    private class ReadFilesCallbackAdapter(
        private val callback: (Map<String, ByteArray>) -> Unit
    ) : ReadFilesCallback {
        override fun onFilesRead(fileBytesMap: Map<String, ByteArray>) {
            callback(fileBytesMap)
        }
    }

    private class WriteFileCallbackAdapter(
        private val callback: (String) -> Unit
    ) : WriteFileCallback {
        override fun onFileWritten(fileName: String) {
            callback(fileName)
        }
    }

    private class WriteFilesCallbackAdapter(
        private val callback: (List<String>) -> Unit
    ) : WriteFilesCallback {
        /**
         * Receives only the names that WriteFilesTask finished writing.
         */
        override fun onFilesWritten(fileNames: List<String>) {
            callback(fileNames)
        }
    }
}
