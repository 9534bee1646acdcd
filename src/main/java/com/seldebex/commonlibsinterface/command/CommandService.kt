package com.seldebex.commonlibsinterface.command

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.hnxacasdk.bean.SealInfo
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo

/**
 * Every operation returns Unit, takes ThirdAppParams first, and reports its outcome only through
 * the callback. Most callback fields are nullable, so callers must handle null for any field the
 * operation did not fill.
 */
interface CommandService {

    /**
     * businessNo is an Int here and in faceCompare, a String in unRegister, downloadSeal, and the
     * deleteAllCert callback, and a ByteArray in signHashData and the seal operations. Callers
     * must convert it to the type each method expects.
     */
    fun applyCert(thirdAppParams: ThirdAppParams,businessNo:Int, certType: Int, subjectVO: String, numberType: String, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    fun hashData(thirdAppParams: ThirdAppParams, hashFunc: String, alias: String, callback: (result: String?, hashData: String?, info: String?, signData: String?, error: String?) -> Unit)

    fun symmEncrypt(thirdAppParams: ThirdAppParams, symmAlgorithm: Int, alias: String, inputData: String, callback: (result: String?, symmKey: String?, content: String?, sessionKey: String?, error: String?) -> Unit)

    fun symmDecrypt(thirdAppParams: ThirdAppParams, dataType: Int, symmKey: String, inputData: String, callback: (result: String?, symmKey: String?, content: String?, sessionKey: String?, error: String?) -> Unit)

    /**
     * The inputs here are raw ByteArrays rather than strings, and the error comes back as a
     * ByteArray too. signHashData and signHashDataP7 also return their error as a ByteArray.
     */
    fun asyEncrypt(thirdAppParams: ThirdAppParams, asyAlgorithm: Int, derIssuerCert: ByteArray, symmKey: ByteArray, sessionKey: ByteArray, callback: (result: String?, symmKey: String?, content: String?, sessionKey: String?, error: ByteArray?) -> Unit)


    /**
     * This callback has no error parameter, so a failure can only be signalled through result or
     * the other fields.
     */
    fun asyDecrypt(thirdAppParams: ThirdAppParams, userCertInfo: UserCertInfo2, callback: (result: String?, symmKey: String?, content: String?, sessionKey: String?) -> Unit)

    /**
     * cert is nullable, so an implementation must decide what a null certificate means before
     * building the envelope.
     */
    fun makeEnvelope(thirdAppParams: ThirdAppParams, cert: UserCertInfo2?, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    /**
     * Like asyDecrypt, this callback has no error parameter, so a failure has to be signalled
     * through result or the other fields.
     */
    fun openEnvelope(thirdAppParams: ThirdAppParams, certSn: String, envelope: SealInfo2, callback: (result: String?, certSn: String?, info: String?, signData: String?) -> Unit)

    fun signData(thirdAppParams: ThirdAppParams, certSn: String, inputData: String, callback: (result: String?, certSn: String?, info: String?, inputData: String?, error: String?) -> Unit)

    /**
     * This callback receives a single XAResutlInfo object rather than separate string fields. Its
     * contents come from the SDK type.
     */
    fun signDataP7(thirdAppParams: ThirdAppParams, certSn : String, callback: (xaResutlInfo: XAResutlInfo) -> Unit)

    fun getCert(thirdAppParams: ThirdAppParams, certSn: String, callback: (result: String?, certSn: String?, info: String?, cert: String?, error: String?) -> Unit)

    fun getCertInfoAll(thirdAppParams: ThirdAppParams, certSn: String, callback: (result: String?, certSn: String?, info: String?, cert: String?, willExpiredDays: String?, expiredDays: String?, willFrozenDays: String?) -> Unit)

    /**
     * certSn is a ByteArray here, while most other methods take it as a String.
     */
    fun unRegister(thirdAppParams: ThirdAppParams, businessNo: String,certSn: ByteArray, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    /**
     * certSnList is a non-null Map, so an implementation reports "no certificates" with an empty
     * map, never with null.
     */
    fun modifyPin(thirdAppParams: ThirdAppParams, certList:Map<String,ByteArray>, callback: (result: String?, businessNo: String?, certInfoList: String?, error: String?, certSnList: Map<String,ByteArray>) -> Unit)

    /**
     * sealSnMap is non-null, so an implementation passes an empty map when there is nothing to
     * return. errorCode is a separate field from error.
     */
    fun checkPin(thirdAppParams: ThirdAppParams, certList: Map<String,ByteArray>, callback: (result: String?, alias: String?, businessNo: String?, error: String?, errorCode: String?, sealSnMap: Map<String, String>) -> Unit)

    fun deleteCert(thirdAppParams: ThirdAppParams, certSn: String, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    fun checkCert(thirdAppParams: ThirdAppParams, certSn: String, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    fun getCertStatus(thirdAppParams: ThirdAppParams, certSn: String, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    //生成二维码
    fun generateQrCode(thirdAppParams: ThirdAppParams, callback: (error: Int) -> Unit)

    //生成密钥对
    fun generateKeypair(thirdAppParams: ThirdAppParams,callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    /**
     * The last callback argument is an SDK SealInfo object, not a text message, even though it is
     * named error.
     */
    fun getSeal(thirdAppParams:ThirdAppParams,callBack: (result: String?,
                                                        sealSn: String?,
                                                        certInfo: String?,
                                                        signType: String?,
                                                        sealStatus: String?,
                                                        error: SealInfo?) -> Unit)

    /**
     * result:
     * hashData:hash数据
     * info: 基础信息
     */
    fun signHashData(thirdAppParams: ThirdAppParams, businessNo:ByteArray, alias:String ,callback: (result: String?, hashData: String?, info: String?, signData: String?, error: ByteArray?) -> Unit)

    /**
     * result:
     * hashData:hash数据
     * info: 基础信息
     */
    fun signHashDataP7(thirdAppParams: ThirdAppParams, certSn:ByteArray ,callback: (result: String?, hashData: String?, info: String?, signData: String?, error: ByteArray?) -> Unit)

    fun selfCheck(thirdAppParams: ThirdAppParams,certSn:ByteArray ,callback: (result: String?, willExpiredDays: String?, expiredDays: String?, willFrozenDays: String?, frozenTimes: String?, errorType: String?,errorCode:String?) -> Unit)

    fun ocrIdCard(thirdAppParams: ThirdAppParams,ocrType: Int,side: String ,callback: (result: String?, data: String?, info: String?, idCardImage: String?, error: String?) -> Unit)

    fun livenessCheck(thirdAppParams: ThirdAppParams,actionPerform:Int,callback: (errorType: String?, ocrIdCardInfo: String?, livenessInfo: String?, frozenTimes: String?, dataH: String?) -> Unit)

    fun genRealRandom(thirdAppParams: ThirdAppParams, length: Int, callback: (result: String?, random: String?, info: String?, signData: String?, error: String?) -> Unit)

    fun faceCompare(thirdAppParams: ThirdAppParams,businessNo:Int  ,frontImg:ByteArray ,backImg:ByteArray  ,livenessSign:ByteArray  ,callback: (errorType: String?, personInfo: String?, livenessInfo: String?, frozenTimes: String?, dataH: ByteArray?) -> Unit)

    /**
     * 所有证书检测
     */
    fun selfCheckAllCert(thirdAppParams: ThirdAppParams,callback: (isExpired: String?, expiredDays: String?, isFrozen: String?,certType:String?,error:String?)->Unit)

    /*
    * 删除本应用所有证书key
     */
    fun deleteApp(thirdAppParams: ThirdAppParams,certInfo: UserCertInfo2?,callback: (result: String?, signCertDeleteResult: String?, encCertDeleteResult: String?, errorType: String?, error: String?) ->Unit)
    /**
     * Here certSnList comes back as a single String, whereas modifyPin returns a Map under the
     * same name.
     */
    fun deleteAllCert(thirdAppParams: ThirdAppParams,certSn: String,callback: (result: String?, businessNo: String?, certInfoList: String?, error: String?, certSnList: String?) -> Unit)

    fun frozenInAllCertKey(thirdAppParams: ThirdAppParams,certSn: String,callback: (result: String?, signCertResult: String?, encCertResult: String?, businessNo: String?, errorType: String?, error: String?, sealStatus: String?) -> Unit)
    fun getLastCertSn(thirdAppParams: ThirdAppParams,callback: (result:String?,businessNo:String?,signCert: String?,encCert: String?, error: String?) -> Unit)

    fun getCityList(thirdAppParams: ThirdAppParams,businessNo:ByteArray, callback: (result:String?,certSn:String?,certInfo:String?,signData:String?,cityList:String?) -> Unit)

    /**
     * Unlike the other operations, every applySeal callback parameter is a non-null String. An
     * implementation must pass a value for each one, such as an empty string, rather than null.
     */
    fun applySeal(thirdAppParams: ThirdAppParams,businessNo:ByteArray, callback: (result:String,certSn:String,certInfo:String,signData:String,applySealInfo:String,error:String,businessNo:String) -> Unit)

    fun querySeal(thirdAppParams: ThirdAppParams,businessNo:ByteArray, callback: (result:String?,certSn:String?,certInfo:String?,signData:String?,querySealInfo:String?)->Unit)

    fun checkLastSealAuditResult(thirdAppParams: ThirdAppParams, callback: (result:String?,certSn:String?,certInfo:String?,signData:String?,sealStatus:String?)->Unit)

    fun downloadSeal(thirdAppParams: ThirdAppParams,businessNo:String, callback:(result:String?,certSn:String?,certInfo:String?,signData:String?,downloadInfo:String?)->Unit)

    fun getSealInfo(thirdAppParams: ThirdAppParams, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)

    fun scanCode(thirdAppParams: ThirdAppParams, qrCode: String, callback: (result: String?, certSn: String?, info: String?, signData: String?, error: String?) -> Unit)


    /**
     * Because the companion is named CommandNames, its getters can be called as
     * CommandService.getXCommand() or CommandService.CommandNames.getXCommand(). The string
     * constants stay private, so callers can only read the ones that have a getter.
     */
    companion object CommandNames {
        // The quoted text, not the property name, is what each getter returns. Changing the
        // spelling or case of a value changes the command string callers receive. Keep each value
        // exactly as written, including its existing spelling and case.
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
        private val unRegister="TO_UN_REGISTER"
        private val modifyPin="TO_MOTIFY_PIN"
        private val checkPin="TO_CHECK_PIN"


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

        // Each getter returns the same constant on every call, and none of them does any other
        // work.
        fun getCityListCommand(): String = getCityList
        fun getApplySealCommand(): String = applySeal
        fun getQuerySealCommand(): String = querySeal
        fun getCheckLastSealAuditResultCommand(): String = checkLastSealAuditResult
        fun getDownloadSealCommand(): String = downloadSeal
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
    }
}
