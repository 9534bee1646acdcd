/*
 * Holds the string identifiers shared between screens: SELDEBEX_..._PAGE values that name function
 * pages, short camelCase keys for bundle entries and RESULT_FINAL names for returned results.
 * Callers reach values through the object's properties, and matching is by exact string, so
 * changing a value breaks any code that compares against the old one. Every member is a plain val
 * rather than const val, so it is read through the object at run time and cannot be used where a
 * compile-time constant is required.
 */
package com.seldebex.commonpageinfo.constants

/**
 * 各功能页面常量
 */
object PageConstants {
    //签名验签
    val keyPairGeneratorPage = "SELDEBEX_GENERATOR_KEYPAIR_PAGE"
    /**
     * Page names that fetch data use a SELDEBEX_GET_ prefix, as do sealPage and sealInfoPage
     * further down.
     */
    val certPage = "SELDEBEX_GET_CERT_PAGE"
    val certInfoAllPage = "SELDEBEX_GET_CERTINFOALL_PAGE"
    val hashDataPage = "SELDEBEX_HASH_DATA_PAGE"
    val signDataPage = "SELDEBEX_SIGN_DATA_PAGE"
    val signDataByP7Page =
        "SELDEBEX_SIGN_DATA_BYP7_PAGE"
    val signHashDataPage = "SELDEBEX_SIGN_HASH_DATA_PAGE"
    val signHashDataP7Page =
        "SELDEBEX_SIGN_HASH_DATA_P7_PAGE"

    val symmEncryptPage = "SELDEBEX_SYMM_ENCRYPT_PAGE"
    val symmDecryptPage = "SELDEBEX_SYMM_DECRYPT_PAGE"

    val asyEncryptPage = "SELDEBEX_ASY_ENCRYPT_PAGE"
    val asyDecryptPage = "SELDEBEX_ASY_DECRYPT_PAGE"

    val makeEnvelopePage = "SELDEBEX_MAKE_ENVELOPE_PAGE"
    val openEnvelopePage = "SELDEBEX_OPEN_ENVELOPE_PAGE"

    val applyCertPage = "SELDEBEX_APPLY_CERT_PAGE"

    val changePinPage = "SELDEBEX_CHANGE_PIN_PAGE"
    val checkPinPage = "SELDEBEX_CHECK_PIN_PAGE"

    /**
     * Byte variants differ from their text pages only by a lowercase byte before _PAGE, for
     * example SELDEBEX_SIGN_HASH_DATA_byte_PAGE against SELDEBEX_SIGN_HASH_DATA_PAGE.
     */
    val signHashDataBytePage = "SELDEBEX_SIGN_HASH_DATA_byte_PAGE"
    val signHashDataP7BytePage = "SELDEBEX_SIGN_HASH_DATA_P7_byte_PAGE"

    val scanCodePage = "SELDEBEX_SCAN_CODE_PAGE"
    val generatorQrCodePage = "SELDEBEX_GENERATOR_QR_CODE_PAGE"

    val deleteAllCertPage = "SELDEBEX_DELETE_ALL_CERT_PAGE"

    val genRealRandomPage = "SELDEBEX_GEN_REAL_RANDOM_PAGE"

    val ocrIdCardPage = "SELDEBEX_OCR_ID_CARD_PAGE"
    val livenessCheckPage = "SELDEBEX_LIVENESS_CHECK_PAGE"
    /**
     * The lowercase compare is part of the value, so matching code must use the same casing.
     */
    val faceComparePage = "SELDEBEX_FACE_compare_PAGE"

    val selfCheckPage = "SELDEBEX_SELF_CHECK_PAGE"

    //签名验签
    val hashDataBytePage = "SELDEBEX_HASH_DATA_byte_PAGE"
    /**
     * These byte variants follow the rule described above signHashDataBytePage.
     */
    val symmEncryptBytePage = "SELDEBEX_SYMM_ENCRYPT_byte_PAGE"
    val symmDecryptBytePage = "SELDEBEX_SYMM_DECRYPT_byte_PAGE"
    val makeEnvelopeBytePage = "SELDEBEX_MAKE_ENVELOPE_byte_PAGE"
    val openEnvelopeBytePage = "SELDEBEX_OPEN_ENVELOPE_byte_PAGE"
    val signDataBytePage = "SELDEBEX_SIGN_DATA_byte_PAGE"
    val signDataByP7BytePage =
        "SELDEBEX_SIGN_DATA_BYP7_byte_PAGE"
    /**
     * Unlike the other byte variants, these two have no text page in this object.
     */
    val signDatasBytePage = "SELDEBEX_SIGN_DATAS_byte_PAGE"
    val signP7DatasBytePage = "SELDEBEX_SIGN_P7_DATAS_byte_PAGE"

    //delete app operation
    val deleteApp = "SELDEBEX_DELETE_APP"

    /*
     * Bundle Key
    */
    val frozenInAllCertKey = "SELDEBEX_FROZEN_IN_ALL_CERT_KEY"
    /**
     * Unlike most keys below, this value carries the SELDEBEX_ prefix.
     */
    val lastCertSn = "SELDEBEX_GET_LAST_CERT_SN"
    /**
     * Listed among the bundle keys, but its value follows the SELDEBEX page style without a _PAGE
     * suffix.
     */
    val cityListPage = "SELDEBEX_GET_CITY_LIST"
    val cityIdKey = "cityId"
    private val cityArrayKey = "cityArray"
    val cacheFileNamesKey = "cacheFileNames"
    val cacheFileNameKey = "cacheFileName"
    /**
     * The value's casing pcIV differs from the property name, and bundle lookups are
     * case-sensitive.
     */
    val pcIvKey = "pcIV"

    /**
     * The value adds an is prefix that the property name lacks.
     */
    val needFormLayoutKey = "isNeedFormLayout"
    val secondPicKey = "secondPic"
    val firstPicKey = "firstPic"
    val personIdKey = "personId"
    val todoNoKey = "todoNo"
    val randomLenKey = "randomLen"

    val logoBitmapKey = "logoBitmap"
    private val whatTodoKey = "whatTodo"
    /**
     * Named ...KeyName, but the value is thirdAppKey like the other keys.
     */
    val thirdAppKeyName = "thirdAppKey"
    val deviceSnKey = "deviceSN"
    val clientPackageNameKey = "clientPackageName"
    val thirdAppUserNameKey = "thirdAppUserName"
    val pinKey = "pin"
    val userCertInfoKey = "userCertInfo"
    val bundleToServerKey = "bundleToServer"
    val isWithPageKey = "isWithPage"
    val businessNoKey = "businessNo"
    val algorithmKey = "algorithm"
    val indataKey = "indata"
    val symkeyKey = "symkey"
    val encryptDataKey = "encryptData"
    val encryptFlagKey = "encryptFlag"
    val asyKeyKey = "asyKey"
    val inputDataKey = "inputData"
    val certKey = "cert"
    val envelopedDataKey = "envelopedData"
    val typeKey = "type"
    val newPinKey = "newPin"
    val actionKey = "action"
    val keySupplierKey = "keySupplier"
    /**
     * A plain result key, separate from the RESULT_FINAL names below.
     */
    val resultKey = "result"
    val hashDataKey = "hashData"
    val isShowLoadingKey = "isShowLoading"

    val isDoSelfCheckKey = "isDoSelfCheck"

    val donotLoginKey = "donotLogin"

    // 结果返回名称
    val resultFinal = "RESULT_FINAL"
    /**
     * Numbered result names extend RESULT_FINAL with a trailing digit.
     */
    val resultFinal1 = "RESULT_FINAL1"
    val resultFinal2 = "RESULT_FINAL2"
    val resultFinal3 = "RESULT_FINAL3"


    //签章
    val applySealPage = "SELDEBEX_APPLY_SEAL_PAGE"
    val userSealInfoKey = "userSealInfo"
    val sealVerifyCodeKey = "sealVerifyCode"
    val sealInfoItemTypeKey = "sealInfoItemType"
    /**
     * The value begins with uppercase SE, unlike the camelCase keys around it.
     */
    val seSealKey = "SESeal"
    val querySealPage = "SELDEBEX_QUERY_SEAL_PAGE"
    /**
     * The value is spelled ADUIT, and code matching this page must use that exact text.
     */
    val checkLastSealAuditResultPage =
        "SELDEBEX_CHECK_LAST_SEAL_ADUIT_RESULT_PAGE"
    val downloadSealPage = "SELDEBEX_DOWNLOAD_SEAL_PAGE"

    val sealPage = "SELDEBEX_GET_SEAL_PAGE"
    val sealInfoPage = "SELDEBEX_GET_SEAL_INFO_PAGE"
}
