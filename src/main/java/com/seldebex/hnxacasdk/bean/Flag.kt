/*
 * Holds string action tags for client SDK operations such as hashing, symmetric and asymmetric
 * encryption, envelopes, signing, certificate handling, QR codes and identity checks. The
 * companion tags are private and fixed, so outside code can read only the hash tag, through
 * getHashData. GEN_RANDOM is different: it is a mutable per-instance property visible within the
 * module.
 */
package com.seldebex.hnxacasdk.bean

class Flag{
    /**
     * Unlike the companion tags, this value lives in each Flag instance and can be reassigned, so
     * two instances may hold different values. Being internal, it is reachable only from this
     * module.
     */
    internal var GEN_RANDOM = "TO_GEN_REAL_RANDOM"

    /**
     * These values are shared by all Flag instances and are set once when the class loads. Being
     * private, they can be read only through functions declared in this companion.
     */
    companion object{
        private val SCAN_CODE = "TO_SCAN_CODE" //扫码
        private val APPLY_CERT = "TO_APPLY_CERT" //申请证书
        private val HASH_DATA = "TO_HASH_DATA" //Hash数据
        private val SYMM_ENCRYPT = "TO_SYMM_ENCRYPT" //对称加密
        private val SYMM_DECRYPT = "TO_SYMM_DECRYPT" //对称解密
        private val ASY_ENCRYPT = "TO_ASY_ENCRYPT" //非对称加密
        private val ASY_DECRYPT = "TO_ASY_DECRYPT" //非对称解密
        private val MAKE_ENVELOPE = "TO_MAKE_ENVELOPE" //制作数字信封
        private val OPEN_ENVELOPE = "TO_OPEN_ENVELOPE" //打开数字信封
        private val SIGN_DATA = "TO_SIGN_DATA" //明文签名
        private val SIGN_DATA_P7 = "TO_SIGN_DATA_P7" //明文签名P7格式
        private val GET_CERT = "TO_GET_CERT"
        private val UN_REGISTER = "TO_UN_REGISTER" //删除证书
        private val MOTIFY_PIN = "TO_MOTIFY_PIN" //修改PIN码
        private val SIGN_HASH_DATA = "TO_SIGN_HASH_DATA" //Hash签名
        private val SIGN_HASH_DATA_P7 = "TO_SIGN_HASH_DATA_P7" //Hash签名P7格式

        private val GENERATOR_QR_CODE = "TO_GENERATOR_QR_CODE" //生成二维码

        private val DELETE_ALL_CERT = "TO_DELETE_ALL_CERT" //删除所有证书
        private val OCR_ID_CARD = "TO_OCR_ID_CARD"
        private val LIVENESS_CHECK = "TO_LIVENESS_CHECK"
        private val FACE_compare = "TO_FACE_compare"
        private val SELF_CHECK = "TO_SELF_CHECK"
        private val GENERATOR_KEYPAIR = "TO_GENERATOR_KEYPAIR"
        private val DELETE_APP = "TO_DELETE_APP"
        private val FROZEN_IN_ALL_CERT_KEY = "TO_FROZEN_IN_ALL_CERT_KEY"
        private val GET_LAST_CERT_SN = "TO_GET_LAST_CERT_SN"
        /**
         * 对Hash数据结果操作
         */


        fun getHashData() = HASH_DATA


    }
}
