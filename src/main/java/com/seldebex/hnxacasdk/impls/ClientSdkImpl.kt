/*
 * Provides a ClientSDKBase implementation whose members do no work. The constructor keeps the
 * context, app key, user name and key supplier. Each override either returns at once, returns an
 * empty string or null, or throws. The callback-based methods never call their callback, so no
 * result or error reaches the caller through it.
 */
package com.seldebex.hnxacasdk.impls

import android.content.Context

import com.seldebex.hnxacasdk.ClientSDKBase
import com.seldebex.hnxacasdk.bean.UserCertInfo
import com.seldebex.hnxacasdk.enums.SoftKeySuppliers
import com.seldebex.hnxacasdk.interfaces.ClientCertApplyCallback
import com.seldebex.hnxacasdk.interfaces.ClientCertOperateCallback
import com.seldebex.hnxacasdk.interfaces.ClientCertSignCallback
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo

// Stub implementation; the function-typed variants use the interface defaults.
class ClientSdkImpl(
    private val context: Context,
    private val thirdAppKey: String,
    private val thirdAppUserName: String,
    private val keySupplier: SoftKeySuppliers
):ClientSDKBase {

    override fun getVersion(): String {
        return ""
    }

    /**
     * Has no body, so calling it any number of times, before or after other methods, has no
     * effect.
     */
    override fun release() {
    }

    /**
     * Returns without checking its arguments, so a null pin or empty data is accepted and the
     * callback is not called.
     */
    override fun hashDataNoPage(
        pin: String?,
        businessNo: String,
        algorithm: String,
        data: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    override fun symmEncryptNoPage(
        businessNo: String,
        algorithm: String,
        data: String,
        symkey: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }


    override fun symmDecryptNoPage(
        businessNo: String,
        algorithm: String,
        encryptData: String,
        symkey: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    override fun makeEnvelopeNoPage(
        pin: String,
        businessNo: String,
        inputData: String,
        cert: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    override fun openEnvelopeNoPage(
        pin: String,
        businessNo: String,
        envelopedData: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    override fun applyCertNoPage(
        pin: String,
        userCertInfo: UserCertInfo,
        certResultCallback: ClientCertApplyCallback
    ) {
    }

    override fun checkPinNoPage(
        pin: String,
        businessNo: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    override fun motifyPinNoPage(
        pin: String,
        newPin: String,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    /**
     * randomLen is not checked, so a zero or negative length returns just as quietly as a valid
     * one.
     */
    override fun genRealRandom(
        businessNo: String,
        randomLen: Int,
        certOperateCallback: ClientCertOperateCallback
    ) {
    }

    override fun getCertNoPage(
        businessNo: String,
        type: Int,
        certResultCallback: ClientCertOperateCallback
    ) {
    }

    /**
     * Always returns null, so callers must handle the nullable result before reading any field of
     * XAResutlInfo.
     */
    override fun getCertInfoAll(businessNo: String, cert: String): XAResutlInfo? {
        return null
    }

    /**
     * Returns an empty string for every certificate and item number.
     */
    override fun getCertInfo(certBase64: String, item: Int): String {
        return ""
    }

    override fun signDataNoPageByte(
        pin: String,
        businessNo: String,
        data: ByteArray,
        certSignCallback: ClientCertSignCallback
    ) {
    }

    override fun signDataP7NoPageByte(
        pin: String,
        businessNo: String,
        data: ByteArray,
        certResultCallback: ClientCertOperateCallback
    ) {
    }
    override fun signDataNoPage(
        pin: String,
        businessNo: String,
        data: String,
        certSignCallback: ClientCertSignCallback
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Throws NotImplementedError in the same way, whereas signDataP7NoPageByte returns without
     * error.
     */
    override fun signDataP7NoPage(
        pin: String,
        businessNo: String,
        data: String,
        certResultCallback: ClientCertOperateCallback
    ) {
        TODO("Not yet implemented")
    }

}
