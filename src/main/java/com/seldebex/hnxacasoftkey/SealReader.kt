/*
 * Gets the seal image size by setting the provider, listing seals, fetching one seal and parsing
 * its leading number. Any native step returning nonzero makes the result -1.
 */
package com.seldebex.hnxacasoftkey

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/** 得到印模图片大小 */
internal suspend fun readSealLength(paramsBean: ThirdAppParams): Int {
    val bridge = NativeMethodBridge
    if (bridge.setProvider(paramsBean) != 0) {
        return -1
    } else {
        val data = ByteArray(10240)
        if (bridge.getSealList(data) != 0) {
            return -1
        }
        val pData = ByteArray(204800)
        val psin = IntArray(1)
        if (bridge.getSeal(data, pData, psin) != 0) {
            return -1
        } else {
            val base64Str = try {
                // The whole 204800-byte buffer is decoded, trailing unused bytes included.
                String(pData, Charset.defaultCharset())
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                null
            }
            val bas64Arr = base64Str!!.split("&&")
            // The size is the text before the first "&&": "1234&&..." gives 1234. A non-numeric
            // prefix throws NumberFormatException.
            return bas64Arr[0].toInt()
        }
    }
}
