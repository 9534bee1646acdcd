package com.seldebex.hnxacasdk

import com.seldebex.hnxacasdk.bean.UserCertInfo
import com.seldebex.hnxacasdk.interfaces.ClientCertApplyCallback
import com.seldebex.hnxacasdk.interfaces.ClientCertOperateCallback
import com.seldebex.hnxacasdk.interfaces.ClientCertSignCallback
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo

/**
 * Each operation comes in two overloads. Only the one taking a callback interface is abstract. The
 * lambda overloads are default methods that adapt the lambda into that interface, so an
 * implementer overrides only the abstract ones.
 */
interface ClientSDKBase {

    /*******
     * 释放底层接口功能
     */
    fun release();

    /**
     * 获取版本号
     */
    fun getVersion(): String?;

    /**
     * 获取证书信息
     * @param certBase64 证书的base64编码
     * @param item 获取证书信息的项目
     * @return
     */
    fun getCertInfo(certBase64: String, item: Int): String?;

    /*
     * 获取证书信息
     * @param businessNo 业务流水号
     * @param certBase64 证书的base64编码
     * @return 证书各项信息
     */
    fun getCertInfoAll(businessNo: String, certBase64: String): XAResutlInfo?;


    /**
     * 申请证书参数调用。
     * 证书申请回调。
     * @param pin 证书口令
     * @param userCertInfo 证书相关信息参数
     * @param certResultCallback 回调函数
     */
    fun applyCertNoPage(pin: String, userCertInfo: UserCertInfo, certResultCallback: ClientCertApplyCallback);

    /**
     * 申请证书参数调用。
     * 证书申请回调。
     * @param pin 证书口令
     * @param userCertInfo 证书相关信息参数
     * @param certResultCallback 回调函数
     */
    fun applyCertNoPage(pin: String, userCertInfo: UserCertInfo, certResultCallback: (flag: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
        // The object expression is what selects the abstract overload. Passing certResultCallback
        // itself would match this same function type and recurse without end.
        this.applyCertNoPage(pin, userCertInfo, object : ClientCertApplyCallback {
            override fun resultCallback(
                flag: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                // The lambda runs directly inside resultCallback. It runs on whatever thread the
                // implementation reports from, once per report, with nothing filtered or
                // reordered.
                certResultCallback.invoke(flag, resultCode, resultDesc, result)
            }
        })
    }


    /**
     * 修改证书口令
     *
     * @param pin            当前证书口令
     * @param newPin         新证书口令
     * @param certResultCallback 回调函数
     */
    fun motifyPinNoPage(pin: String, newPin: String, certResultCallback: ClientCertOperateCallback);

    /**
     * 修改证书口令
     *
     * @param pin                当前证书口令
     * @param newPin             新证书口令
     * @param certResultCallback 回调函数
     */
    fun motifyPinNoPage(pin: String, newPin: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, retOther: String) -> Unit) {
        // pin and newPin are forwarded as given, in this order and with no checks, so empty
        // strings reach the implementation unchanged.
        this.motifyPinNoPage(pin, newPin, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                // The lambda's last parameter is named retOther but receives the interface's
                // result string.
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /**
     * 证书口令校验
     * @param pin         证书口令
     * @param certResultCallback 回调函数
     */
    fun checkPinNoPage(pin: String, businessNo: String, certResultCallback: ClientCertOperateCallback);

    /**
     * 证书口令校验
     * @param pin         证书口令
     * @param certResultCallback 回调函数
     */
    fun checkPinNoPage(pin: String, businessNo: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, retOther: String) -> Unit) {
        // The businessNo argument goes only to the implementation. The businessNo the lambda sees
        // is the one the implementation passes back to resultCallback.
        this.checkPinNoPage(pin, businessNo, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /**
     * 获取真随机数
     *
     * @param randomLen      随机数长度
     * @param certOperateCallback 回调函数
     */
    fun genRealRandom(businessNo: String, randomLen: Int, certOperateCallback: ClientCertOperateCallback);

    /**
     * 获取真随机数
     *
     * @param randomLen      随机数长度
     * @param certOperateCallback 回调函数
     */
    fun genRealRandom(businessNo: String, randomLen: Int, certOperateCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, random: String) -> Unit) {
        this.genRealRandom(businessNo, randomLen, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                // The interface has a single result string. Here it is surfaced as random, in the
                // same position every other five-field wrapper uses.
                certOperateCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /**
     * 对称解密
     *
     * @param businessNo     业务流水号
     * @param algorithm      对称算法
     * @param encryptData    加密数据
     * @param symkey         对称密钥
     * @param certResultCallback 回调函数
     */
    fun symmDecryptNoPage(businessNo: String, algorithm: String, encryptData: String, symkey: String, certResultCallback: ClientCertOperateCallback);

    /**
     * 对称解密
     *
     * @param businessNo     业务流水号
     * @param algorithm      对称算法
     * @param encryptData    加密数据
     * @param symkey         对称密钥
     * @param certResultCallback 回调函数
     */
    fun symmDecryptNoPage(businessNo: String, algorithm: String, encryptData: String, symkey: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, decryptData: String) -> Unit) {
        // Same shape as symmEncryptNoPage. The single result string is handed to the lambda as
        // decryptData.
        this.symmDecryptNoPage(businessNo, algorithm, encryptData, symkey, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /**
     * 对称加密
     *
     * @param businessNo     业务流水号
     * @param algorithm      对称算法
     * @param data           需要加密的数据
     * @param symkey         对称密钥
     * @param certResultCallback 回调函数
     */
    fun symmEncryptNoPage(businessNo: String, algorithm: String, data: String, symkey: String, certResultCallback: ClientCertOperateCallback);

    /**
     * 对称加密
     *
     * @param businessNo     业务流水号
     * @param algorithm      对称算法
     * @param data           需要加密的数据
     * @param symkey         对称密钥
     * @param certResultCallback 回调函数
     */
    fun symmEncryptNoPage(businessNo: String, algorithm: String, data: String, symkey: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, encryptData: String) -> Unit) {
        // The single result string is handed to the lambda as encryptData. businessNo, algorithm,
        // data and symkey are forwarded in declaration order.
        this.symmEncryptNoPage(businessNo, algorithm, data, symkey, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /**
     * 数字签名
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容
     * @param certSignCallback callBack函数
     */
    fun signDataNoPage(pin: String, businessNo: String, data: String, certSignCallback: ClientCertSignCallback);

    /**
     * 数字签名
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容
     * @param certSignCallback 回调函数
     */
    fun signDataNoPage(pin: String, businessNo: String, data: String, certSignCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, signResult: String, orginData: String) -> Unit) {
        // ClientCertSignCallback has seven strings, unlike the five of ClientCertOperateCallback.
        // It adds the signing certificate and a separate signed content field.
        this.signDataNoPage(pin, businessNo, data, object : ClientCertSignCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                signCert: String,
                signData: String,
                signContent: String
            ) {
                // Arguments pass by position, not by name. signData reaches the lambda as
                // signResult and signContent reaches it as orginData, so any reorder here changes
                // what callers receive.
                certSignCallback.invoke(flag, businessNo, resultCode, resultDesc, signCert, signData, signContent)
            }
        })
    }

    /**
     * 数字签名 数据byte[]
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容 原文内容
     * @param certSignCallback 回调函数
     */
    fun signDataNoPageByte(pin: String, businessNo: String, data: ByteArray, certSignCallback: ClientCertSignCallback);

    /**
     * 数字签名 数据byte[]
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容 原文内容
     * @param certSignCallback 回调函数
     */
    fun signDataNoPageByte(pin: String, businessNo: String, data: ByteArray, certSignCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, signCert: String, signResult: String, orginData: String) -> Unit) {
        // The array is forwarded as the same reference, with no copy made in this wrapper.
        this.signDataNoPageByte(pin, businessNo, data, object : ClientCertSignCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                signCert: String,
                signData: String,
                signContent: String
            ) {
                // Same positional mapping as signDataNoPage: signData to signResult, signContent
                // to orginData.
                certSignCallback.invoke(flag, businessNo, resultCode, resultDesc, signCert, signData, signContent)
            }
        })
    }

    /**
     * P7 数字签名
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容
     * @param certResultCallback 回调函数
     */
    fun signDataP7NoPage(pin: String, businessNo: String, data: String, certResultCallback: ClientCertOperateCallback);

    /**
     * P7 数字签名
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容
     * @param certResultCallback 回调函数
     */
    fun signDataP7NoPage(pin: String, businessNo: String, data: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
        // The P7 variant reports through the five-field ClientCertOperateCallback, so the
        // signature arrives in the single result string, not in a separate signCert field.
        this.signDataP7NoPage(pin, businessNo, data, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }


    //byte[] 签名

    /**
     * P7 数字签名
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容 原文内容
     * @param certResultCallback 回调函数
     */
    fun signDataP7NoPageByte(pin: String, businessNo: String, data: ByteArray, certResultCallback: ClientCertOperateCallback);

    /**
     * P7 数字签名
     *
     * @param businessNo 业务流水号
     * @param data       需要签名的数据内容 原文内容
     * @param certResultCallback 回调函数
     */
    fun signDataP7NoPageByte(pin: String, businessNo: String, data: ByteArray, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
        // As in signDataNoPageByte, the ByteArray is passed on as the same reference.
        this.signDataP7NoPageByte(pin, businessNo, data, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /*
     * 杂凑运算
     * @param businessNo       业务流水号
     * @param algorithm        算法标识
     * @param data             数据
     * @param certResultCallback	回调函数
     */
    fun hashDataNoPage(pin: String?, businessNo: String, algorithm: String, data: String, certResultCallback: ClientCertOperateCallback);

    /*
     * 杂凑运算
     * @param businessNo       业务流水号
     * @param algorithm        算法标识
     * @param data             数据
     * @param certResultCallback	回调函数
     */
    fun hashDataNoPage(pin: String?, businessNo: String, algorithm: String, data: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
        // This is the only operation whose pin is nullable. A null pin is forwarded as null rather
        // than replaced.
        this.hashDataNoPage(pin, businessNo, algorithm, data, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /**
     * 获取证书
     *
     * @param type           类型
     * @param certResultCallback 回调函数
     */
    fun getCertNoPage(businessNo: String, type: Int, certResultCallback: ClientCertOperateCallback);

    /**
     * Lambda form of getCertNoPage. type is forwarded unchanged and the certificate arrives in the
     * last lambda parameter.
     */
    fun getCertNoPage(businessNo: String, type: Int, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
        this.getCertNoPage(businessNo, type, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /*
        envelope data
     */
    fun makeEnvelopeNoPage(pin: String, businessNo: String, inputData: String, cert: String, certResultCallback: ClientCertOperateCallback);

    /*
        envelope data
     */
    fun makeEnvelopeNoPage(pin: String, businessNo: String, inputData: String, cert: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, userCert: String) -> Unit) {
        // The lambda's last parameter is named userCert but receives the interface's generic
        // result string.
        this.makeEnvelopeNoPage(pin, businessNo, inputData, cert, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }

    /*
       打开数字信封
    */
    fun openEnvelopeNoPage(pin: String, businessNo: String, envelopedData: String, certResultCallback: ClientCertOperateCallback);

    /*
       打开数字信封
    */
    fun openEnvelopeNoPage(pin: String, businessNo: String, envelopedData: String, certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, result: String) -> Unit) {
        // envelopedData is forwarded unchanged, and the opened content arrives in the lambda's
        // result parameter.
        this.openEnvelopeNoPage(pin, businessNo, envelopedData, object : ClientCertOperateCallback {
            override fun resultCallback(
                flag: String,
                businessNo: String,
                resultCode: String,
                resultDesc: String,
                result: String
            ) {
                certResultCallback.invoke(flag, businessNo, resultCode, resultDesc, result)
            }
        })
    }
}
