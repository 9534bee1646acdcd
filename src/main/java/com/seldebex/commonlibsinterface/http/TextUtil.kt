/*
 * String helpers: one appends a single character to a builder, and the other writes two lowercase
 * hex digits per byte, masked so that negative bytes come out as 80 to ff.
 */
package com.seldebex.commonlibsinterface.http

/**
 * 字符串小工具：逐字拼接、字节转十六进制（小写）
 */
object TextUtil {
    fun appendChar(sb: StringBuilder, c: Char) {
        sb.append(c)
    }

    fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
