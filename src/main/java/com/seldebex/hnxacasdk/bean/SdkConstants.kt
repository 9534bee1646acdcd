/*
 * Holds the SDK's string constants in one singleton object. They fall into operation identifiers,
 * each prefixed "SELDEBEX_", and shorter keys for parameters and stored values. Because the object
 * is internal, code outside this module cannot read them. The properties are plain val rather than
 * const val, so they are read through the object at run time and cannot appear where Kotlin
 * requires a compile-time constant, such as an annotation argument.
 */
package com.seldebex.hnxacasdk.bean

/**
 * Being an object, only one instance exists, and every property is a fixed String set once at
 * initialization.
 */
internal object SdkConstants {
    //api
    val generatorKeypairPage = "SELDEBEX_GENERATOR_KEYPAIR_PAGE"
    /**
     * Within this group each value is distinct, so one string maps to one operation. String
     * comparison is case-sensitive, so a value such as "SELDEBEX_FACE_compare_PAGE" must be
     * matched with its lower-case part exactly as written.
     */
    val certPage = "SELDEBEX_GET_CERT_PAGE"
    val certInfoAllPage = "SELDEBEX_GET_CERTINFOALL_PAGE"
    val hashDataPage = "SELDEBEX_HASH_DATA_PAGE"
    val signDataPage = "SELDEBEX_SIGN_DATA_PAGE"
    val signDataByp7Page = "SELDEBEX_SIGN_DATA_BYP7_PAGE"
    val symmEncryptPage = "SELDEBEX_SYMM_ENCRYPT_PAGE"
    val symmDecryptPage = "SELDEBEX_SYMM_DECRYPT_PAGE"
    val asyEncryptPage = "SELDEBEX_ASY_ENCRYPT_PAGE"
    val asyDecryptPage = "SELDEBEX_ASY_DECRYPT_PAGE"
    val makeEnvelopePage = "SELDEBEX_MAKE_ENVELOPE_PAGE"
    val openEnvelopePage = "SELDEBEX_OPEN_ENVELOPE_PAGE"
    val applyCertPage = "SELDEBEX_APPLY_CERT_PAGE"
    val applySealPage = "SELDEBEX_APPLY_SEAL_PAGE"
    val querySealPage = "SELDEBEX_QUERY_SEAL_PAGE"
    val checkLastSealAuditResultPage = "SELDEBEX_CHECK_LAST_SEAL_ADUIT_RESULT_PAGE"
    val downloadSealPage = "SELDEBEX_DOWNLOAD_SEAL_PAGE"
    val getSealPage = "SELDEBEX_GET_SEAL_PAGE"
    val getSealInfoPage = "SELDEBEX_GET_SEAL_INFO_PAGE"
    val changePinPage = "SELDEBEX_CHANGE_PIN_PAGE"
    val checkPinPage = "SELDEBEX_CHECK_PIN_PAGE"
    val signHashDataPage = "SELDEBEX_SIGN_HASH_DATA_PAGE"
    val signHashDataP7Page = "SELDEBEX_SIGN_HASH_DATA_P7_PAGE"
    val scanCodePage = "SELDEBEX_SCAN_CODE_PAGE"
    val generatorQrCodePage = "SELDEBEX_GENERATOR_QR_CODE_PAGE"
    val deleteAllCertPage = "SELDEBEX_DELETE_ALL_CERT_PAGE"
    val genRealRandomPage = "SELDEBEX_GEN_REAL_RANDOM_PAGE"
    val ocrIdCardPage = "SELDEBEX_OCR_ID_CARD_PAGE"
    val livenessCheckPage = "SELDEBEX_LIVENESS_CHECK_PAGE"
    val faceComparePage = "SELDEBEX_FACE_compare_PAGE"
    val selfCheckPage = "SELDEBEX_SELF_CHECK_PAGE"
    /**
     * Entries from here to signP7DatasBytePage repeat earlier values with an added "_byte_"
     * segment, which keeps them distinct from their string counterparts, e.g.
     * "SELDEBEX_HASH_DATA_PAGE" versus "SELDEBEX_HASH_DATA_byte_PAGE".
     */
    val hashDataBytePage = "SELDEBEX_HASH_DATA_byte_PAGE"
    val symmEncryptBytePage = "SELDEBEX_SYMM_ENCRYPT_byte_PAGE"
    val symmDecryptBytePage = "SELDEBEX_SYMM_DECRYPT_byte_PAGE"
    val makeEnvelopeBytePage = "SELDEBEX_MAKE_ENVELOPE_byte_PAGE"
    val openEnvelopeBytePage = "SELDEBEX_OPEN_ENVELOPE_byte_PAGE"
    val signDataBytePage = "SELDEBEX_SIGN_DATA_byte_PAGE"
    val signDataByp7BytePage = "SELDEBEX_SIGN_DATA_BYP7_byte_PAGE"
    val signHashDataBytePage = "SELDEBEX_SIGN_HASH_DATA_byte_PAGE"
    val signHashDataP7BytePage = "SELDEBEX_SIGN_HASH_DATA_P7_byte_PAGE"
    val signDatasBytePage = "SELDEBEX_SIGN_DATAS_byte_PAGE"
    val signP7DatasBytePage = "SELDEBEX_SIGN_P7_DATAS_byte_PAGE"
    /**
     * The last four values of this group end without the "_PAGE" suffix that the entries above
     * use.
     */
    val deleteApp = "SELDEBEX_DELETE_APP"
    val frozenInAllCertKey = "SELDEBEX_FROZEN_IN_ALL_CERT_KEY"
    val lastCertSnPage = "SELDEBEX_GET_LAST_CERT_SN"
    val cityListPage = "SELDEBEX_GET_CITY_LIST"


    //params/data
    val pin = "pin"
    val userCertInfo = "userCertInfo"
    val bundleToServer = "bundleToServer"
    val isWithPage = "isWithPage"
    val businessNo = "businessNo"
    val algorithm = "algorithm"
    /**
     * The stored key is the lower-case "indata", which differs from the property name and from the
     * separate "inputData" key below, so the two cannot be swapped.
     */
    val inData = "indata"
    val symkey = "symkey"
    val encryptData = "encryptData"
    val encryptFlag = "encryptFlag"
    val asyKey = "asyKey"
    val inputData = "inputData"
    val cert = "cert"
    val envelopedData = "envelopedData"
    val type = "type"
    val newPin = "newPin"
    val action = "action"
    val keySupplier = "keySupplier"
    val result = "result"
    val hashDataKey = "hashData"
    val isShowLoadingKey = "isShowLoading"
    val isDoSelfCheck = "isDoSelfCheck"
    val donotLoginKey = "donotLogin"
    val userSealInfoKey = "userSealInfo"
    val sealVerifyCodeKey = "sealVerifyCode"
    val sealInfoItemTypeKey = "sealInfoItemType"

    val seSealKey = "SESeal"
    /**
     * The four result keys, "RESULT_FINAL" through "RESULT_FINAL3", differ only by their numeric
     * suffix, and each names a separate entry.
     */
    val resultFinalKey = "RESULT_FINAL"
    val resultFinal1Key = "RESULT_FINAL1"
    val resultFinal2Key = "RESULT_FINAL2"
    val resultFinal3Key = "RESULT_FINAL3"
    val thirdAppKeyKey = "thirdAppKey"
    val deviceSnKey = "deviceSN"
    val clientPackageNameKey = "clientPackageName"
    val thirdAppUserNameKey = "thirdAppUserName"
    val whatTodoKey = "whatTodo"

    //常量
    val logoBitmapKey = "logoBitmap"
    val randomLenKey = "randomLen"
    val todoNoKey = "todoNo"
    val personIdKey = "personId"
    val firstPicKey = "firstPic"
    val secondPicKey = "secondPic"
    val isNeedFormLayoutKey = "isNeedFormLayout"
    val pcIvKey = "pcIV"
    /**
     * "cacheFileNames" and "cacheFileName" differ by one trailing letter and are separate keys.
     */
    val cacheFileNamesKey = "cacheFileNames"
    val cacheFileNameKey = "cacheFileName"
    val cityIdKey = "cityId"
}
