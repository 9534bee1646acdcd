/*
 * Declares the asynchronous operations that a third-party app can ask for, covering certificates,
 * keys, signing, hashing, symmetric and asymmetric encryption, envelopes, seals and a city list.
 * The companion holds the fixed command strings that name those tasks. No method returns a value,
 * so a caller must wait for its callback before using any result. The companion is the only place
 * where the strings are written out. Its getters, flag functions and properties only pass those
 * strings back under different names, so one edit to a string changes every accessor that returns
 * it.
 */
package com.seldebex.commonlibsinterface.command

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.hnxacasdk.bean.SealInfo
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo

/**
 * Every operation returns Unit, takes ThirdAppParams first, and reports its outcome only through
 * the callback (flag, businessNo, resultCode, resultDesc, result...).
 */
interface CommandService {

    /**
     * The String and ByteArray forms of the symmetric operations differ in shape. Only the
     * ByteArray forms take a separate pcIV and return raw bytes as the last callback argument.
     */
    fun decryptWithSymKey(paramsBean: ThirdAppParams, algorithmType: Int, encryptData: String, symkey: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun changePin(paramsBean: ThirdAppParams, newPin: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun signHash(paramsBean: ThirdAppParams, hashData: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun getCityList(paramsBean: ThirdAppParams, id: String, getCityCallback: (String, String, String, String, String) -> Unit)
    fun querySealByVcode(paramsBean: ThirdAppParams, vcode: String, sealResultCallback: (String, String, String, String, String) -> Unit)
    fun querySealItem(paramsBean: ThirdAppParams, item: String, sealResultCallback: (String, String, String, String, String) -> Unit)
    /**
     * Unlike most operations here, this callback has four String parameters, so there is no
     * trailing result argument.
     */
    fun applyCert(paramsBean: ThirdAppParams, userCertInfo: UserCertInfo2, certResultCallback: (String, String, String, String) -> Unit)
    fun makeEnvelope(paramsBean: ThirdAppParams, inputData: String, cert: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun signHashBytes(paramsBean: ThirdAppParams, hashData: ByteArray, certResultCallback: (String, String, String, String, String) -> Unit)
    fun querySealList(paramsBean: ThirdAppParams, sealResultCallback: (String, String, String, String, String) -> Unit)
    fun querySealResult(paramsBean: ThirdAppParams, sealResultCallback: (String, String, String, String, String) -> Unit)
    fun digest(paramsBean: ThirdAppParams, algorithm: String, data: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun signData(paramsBean: ThirdAppParams, data: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun checkCert(paramsBean: ThirdAppParams, certOperateCallback: (String, String, String, String, String) -> Unit)
    fun encryptWithSymKey(paramsBean: ThirdAppParams, algorithmType: Int, data: String, symkey: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun generateKeyPair(paramsBean: ThirdAppParams, keyType: Int, certOperateCallback: (String, String, String, String, String) -> Unit)
    fun asymmetricEncrypt(paramsBean: ThirdAppParams, algorithmType: Int, mode: Int, asyKey: String, inputData: String, certResultCallback: (String, String, String, String, String) -> Unit)
    /**
     * The WithCertInfo signing variants report through a seven-String callback, two more than the
     * plain sign calls. Implementations must fill every position in the order declared.
     */
    fun signHashWithCertInfo(paramsBean: ThirdAppParams, hashData: String, certSignCallback: (String, String, String, String, String, String, String) -> Unit)
    fun asymmetricDecrypt(paramsBean: ThirdAppParams, algorithmType: Int, encryptData: String, certResultCallback: (String, String, String, String, String) -> Unit)
    /**
     * The key, data and IV all arrive as raw bytes, and the plaintext comes back as a ByteArray,
     * not a String.
     */
    fun decryptBytesWithSymKey(paramsBean: ThirdAppParams, algorithmType: Int, encryptData: ByteArray, symkey: ByteArray, pcIV: ByteArray, certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit)
    fun openEnvelope(paramsBean: ThirdAppParams, envelopedData: String, certResultCallback: (String, String, String, String, String) -> Unit)
    fun signDataBytes(paramsBean: ThirdAppParams, data: ByteArray, certResultCallback: (String, String, String, String, String) -> Unit)
    fun signDataWithCertInfo(paramsBean: ThirdAppParams, data: String, certSignCallback: (String, String, String, String, String, String, String) -> Unit)
    fun signHashBytesWithCertInfo(paramsBean: ThirdAppParams, hashData: ByteArray, certSignCallback: (String, String, String, String, String, String, String) -> Unit)
    fun createCert(paramsBean: ThirdAppParams, certOperateCallback: (String, String, String, String, String) -> Unit)
    /**
     * updateCert and importCert accept a null UserCertInfo2, while applyCert requires a non-null
     * one. An implementation must handle the null case for these two methods.
     */
    fun updateCert(paramsBean: ThirdAppParams, userCertInfo: UserCertInfo2?, certOperateCallback: (String, String, String, String, String) -> Unit)
    fun getDeviceCert(paramsBean: ThirdAppParams, certType: Int, certResultCallback: (String, String, String, String, String) -> Unit)
    /**
     * This is the only operation whose callback receives a single XAResutlInfo object instead of
     * separate String fields.
     */
    fun getCertDetail(paramsBean: ThirdAppParams, cert: String, resultCallback: (XAResutlInfo) -> Unit)
    /**
     * The callback receives only an Int, with no flag or description strings.
     */
    fun openApp(paramsBean: ThirdAppParams, openAppCallback: (Int) -> Unit)
    fun readCert(paramsBean: ThirdAppParams, certResultCallback: (String, String, String, String, String) -> Unit)
    fun digestBytes(paramsBean: ThirdAppParams, algorithm: String, data: ByteArray, certResultCallback: (String, String, String, String, String) -> Unit)
    fun encryptBytesWithSymKey(paramsBean: ThirdAppParams, algorithmType: Int, data: ByteArray, symkey: ByteArray, pcIV: ByteArray, certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit)
    fun makeEnvelopeBytes(paramsBean: ThirdAppParams, inputData: ByteArray, cert: String, certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit)
    fun openEnvelopeBytes(paramsBean: ThirdAppParams, envelopedData: ByteArray, certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit)
    fun signDataBytesWithCertInfo(paramsBean: ThirdAppParams, data: ByteArray, certSignCallback: (String, String, String, String, String, String, String) -> Unit)
    /**
     * Each entry of the datas map is signed, and the results come back as a map of Strings that
     * may be null. Callers must check for null before reading entries.
     */
    fun signBatch(paramsBean: ThirdAppParams, datas: Map<String, ByteArray>, certSignCallback: (String, String, String, String, String, Map<String, String>?) -> Unit)
    /**
     * This works like signBatch, but the callback has four Strings before the map, and the map
     * holds ByteArray values. It may also be null.
     */
    fun signBatchBytes(paramsBean: ThirdAppParams, datas: Map<String, ByteArray>, certResultCallback: (String, String, String, String, Map<String, ByteArray>?) -> Unit)
    fun importCert(paramsBean: ThirdAppParams, userCertInfo: UserCertInfo2?, certOperateCallback: (String, String, String, String, String) -> Unit)
    fun applySeal(paramsBean: ThirdAppParams, vcode: String, userSealInfo: SealInfo2, sealResultCallback: (String, String, String, String) -> Unit)
    /**
     * Alongside five Strings, the callback receives a typed SealInfo from hnxacasdk, not the
     * SealInfo2 used by applySeal.
     */
    fun querySealInfo(paramsBean: ThirdAppParams, sealResultCallback: (String, String, String, String, String, SealInfo) -> Unit)


    /**
     * Because this is a companion, its members can be reached as
     * CommandService.getCityListCommand(), as CommandService.CommandNames.getCityListCommand(), or
     * through the commands property below.
     */
    companion object CommandNames {
        // Each constant is a private val, not a const val, so code outside the companion can read
        // it only through the accessor functions and properties declared below.
        private val scanCode = "TO_SCAN_CODE"
        private val applyCert = "TO_APPLY_CERT"
        private val hashData = "TO_HASH_DATA"
        private val symmEncrypt = "TO_SYMM_ENCRYPT"
        private val symmDecrypt = "TO_SYMM_DECRYPT"
        private val asyEncrypt = "TO_ASY_ENCRYPT"
        private val asyDecrypt = "TO_ASY_DECRYPT"
        private val makeEnvelope = "TO_MAKE_ENVELOPE"
        private val openEnvelope = "TO_OPEN_ENVELOPE"
        private val signData = "TO_SIGN_DATA"
        private val signDataP7 = "TO_SIGN_DATA_P7"
        private val getCert = "TO_GET_CERT"
        private val getCertInfoAll = "TO_GET_CERTINFOALL"
        // unRegister has no get...Command accessor. It can be read only through certDisableFlag().
        private val unRegister="TO_UN_REGISTER"
        // The value "TO_MOTIFY_PIN" is returned exactly as written by both getModifyPinCommand()
        // and changePinFlag(). Renaming the field leaves the string itself unchanged.
        private val modifyPin="TO_MOTIFY_PIN"
        private val checkPin="TO_CHECK_PIN"


        // signHashData is returned by getSignHashDataCommand(), hashSignFlag() and certSignFlag().
        // All three therefore give the same string.
        private val signHashData="TO_SIGN_HASH_DATA"
        private val signHashDataP7="TO_SIGN_HASH_DATA_P7"
        private val generateQrCode="TO_GENERATOR_QR_CODE"

        private val deleteAllCert="TO_DELETE_ALL_CERT"
        private val genRealRandom="TO_GEN_REAL_RANDOM"
        private val ocrIdCard="TO_OCR_ID_CARD"
        private val livenessCheck="TO_LIVENESS_CHECK"
        private val faceCompare="TO_FACE_compare"
        private val selfCheck="TO_SELF_CHECK"
        private val generateKeypair="TO_GENERATOR_KEYPAIR"

        private val deleteApp="TO_DELETE_APP"
        private val frozenInAllCertKey="TO_FROZEN_IN_ALL_CERT_KEY"
        private val getLastCertSn="TO_GET_LAST_CERT_SN"
        private val getCityList="TO_GET_CITY_LIST"
        private val applySeal="TO_APPLY_SEAL"
        private val querySeal="TO_QUERY_SEAL"
        private val checkLastSealAuditResult="TO_CHECK_LAST_SEAL_ADUIT_RESULT"
        private val downloadSeal="TO_DOWNLOAD_SEAL"
        private val getSeal="TO_GET_SEAL"
        private val getSealInfo="TO_GET_SEAL_INFO"

        // Each get...Command function returns its constant unchanged. For example,
        // getCityListCommand() and cityListFlag() both give "TO_GET_CITY_LIST".
        fun getCityListCommand(): String = getCityList
        fun getApplySealCommand(): String = applySeal
        fun getQuerySealCommand(): String = querySeal
        fun getCheckLastSealAuditResultCommand(): String = checkLastSealAuditResult
        fun getDownloadSealCommand(): String = downloadSeal
        // getSealCommand() and sealFlag() both return "TO_GET_SEAL".
        fun getSealCommand(): String = getSeal




        fun getSealInfoCommand(): String = getSealInfo
        fun getScanCodeCommand(): String = scanCode
        fun getApplyCertCommand(): String = applyCert
        fun getHashDataCommand(): String = hashData
        fun getSymmEncryptCommand(): String = symmEncrypt
        fun getSymmDecryptCommand(): String = symmDecrypt
        fun getAsyEncryptCommand(): String = asyEncrypt
        fun getAsyDecryptCommand(): String = asyDecrypt
        fun getMakeEnvelopeCommand(): String = makeEnvelope
        fun getOpenEnvelopeCommand(): String = openEnvelope
        fun getSignDataCommand(): String = signData
        fun getSignDataP7Command(): String = signDataP7
        fun getCertCommand(): String = getCert
        fun getCertInfoAllCommand(): String = getCertInfoAll
        fun getModifyPinCommand(): String = modifyPin
        fun getCheckPinCommand(): String = checkPin

        fun getSignHashDataCommand(): String = signHashData
        fun getSignHashDataP7Command(): String = signHashDataP7
        fun getGenerateQrCodeCommand(): String = generateQrCode
        fun getDeleteAllCertCommand(): String = deleteAllCert
        fun getGenRealRandomCommand(): String = genRealRandom
        fun getOcrIdCardCommand(): String = ocrIdCard
        fun getLivenessCheckCommand(): String = livenessCheck
        fun getFaceCompareCommand(): String = faceCompare

        fun getGenerateKeypairCommand(): String = generateKeypair

        fun getDeleteAppCommand(): String = deleteApp
        fun getFrozenInAllCertKeyCommand(): String = frozenInAllCertKey

        // 各任务结果所带的命令标识：CommandService.commands.xxxFlag() / CommandService.xxxFlag
        val commands get() = this
        // Several flag functions are aliases whose names differ from the constant they return.
        // flag() and batchSignFlag() both give "TO_SIGN_DATA_P7", getFlag() gives
        // "TO_OPEN_ENVELOPE", and commandName() gives "TO_APPLY_CERT".
        fun flag() = signDataP7
        fun getFlag() = openEnvelope
        fun signFlag() = signData
        fun sealFlag() = getSeal
        fun commandName() = applyCert
        fun symmEncryptFlag() = symmEncrypt
        fun symmDecryptFlag() = symmDecrypt
        fun makeEnvelopeFlag() = makeEnvelope
        fun hashDataFlag() = hashData
        // certResultFlag() returns the P7 hash-sign command "TO_SIGN_HASH_DATA_P7", not a
        // certificate command.
        fun certResultFlag() = signHashDataP7
        fun hashSignFlag() = signHashData
        // This returns the same value as hashSignFlag(). A result carrying "TO_SIGN_HASH_DATA"
        // matches both names, so a check on one is a check on the other.
        fun certSignFlag() = signHashData
        fun batchSignFlag() = signDataP7
        fun certDisableFlag() = unRegister
        fun checkPinFlag() = checkPin
        fun changePinFlag() = modifyPin
        fun genKeyPairFlag() = generateKeypair
        fun randomBytesFlag() = genRealRandom
        // deleteCertFlag() returns deleteApp ("TO_DELETE_APP"), not deleteAllCert
        // ("TO_DELETE_ALL_CERT"). Code comparing against these two must use the matching accessor.
        fun deleteCertFlag() = deleteApp
        fun cityListFlag() = getCityList
        fun createSealFlag() = applySeal
        // sealQueryFlag() returns checkLastSealAuditResult, not the querySeal string that
        // getQuerySealCommand() returns.
        fun sealQueryFlag() = checkLastSealAuditResult
        fun sealInfoFlag() = getSealInfo
        fun sealDownloadFlag() = downloadSeal
        // These four flags are read-only properties, not functions, so they are used without
        // parentheses, as in CommandService.deviceCertFlag, which gives "TO_GET_CERT".
        val deviceCertFlag get() = getCert
        val certDetailFlag get() = getCertInfoAll
        val asymmetricEncryptFlag get() = asyEncrypt
        val asymmetricDecryptFlag get() = asyDecrypt
    }
}
