/*
 * Single-method callback through which a result arrives as an XAResutlInfo.
 */
package com.seldebex.hnxacasdk.interfaces

interface ClientResultCallback {
    fun resultCallback(result: XAResutlInfo)
}
