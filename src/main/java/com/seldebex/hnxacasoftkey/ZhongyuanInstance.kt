/*
 * Implements CommandService over a native soft-key bridge: each request takes ThirdAppParams plus
 * inputs and answers through a callback whose leading strings are an operation flag and the
 * caller's businessNo. Most methods launch on Dispatchers.Main, run the blocking
 * NativeMethodBridge work inside async(Dispatchers.Default), await it and invoke the callback back
 * on the main thread, while getDeviceCert and getCertDetail call back directly on the caller's
 * thread. Native sequences start with setProvider (setProviderNoVerify in getDeviceCert),
 * getCertDetail excepted, then perform one operation and then read lastErrorCode/lastErrorMsg, so
 * each error check must directly follow the call it judges. The signing classes shown here sign
 * only when certificate field 12, read as epoch milliseconds, is not in the past, and push the
 * certificate through postCertificate after a successful signature. Seal image helpers convert
 * between Base64, Bitmap and PNG files kept under external storage.
 */
package com.seldebex.hnxacasoftkey

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64

import androidx.appcompat.app.AppCompatActivity

import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.bean.ResultCodes
import com.seldebex.commonlibsinterface.bean.SignResult
import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.bean.SealInfo2
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.hnxacasdk.bean.SealInfo
import com.seldebex.hnxacasdk.interfaces.CertDetailInfo
import com.seldebex.hnxacasdk.interfaces.XAResutlInfo
import com.seldebex.hnxacasoftkey.nativemethod.NativeMethodBridge

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.bouncycastle.util.encoders.Base64 as BcBase64
import java.util.Arrays

// 任务结果回调：flag, businessNo, resultCode, resultDesc, result
typealias CertResultCallback = (String, String, String, String, String) -> Unit
// 带证书的签名回调：flag, businessNo, resultCode, resultDesc, signCert, signData, signContent
typealias CertSignCallback = (String, String, String, String, String, String, String) -> Unit

/**
 * Suspends until decryptString has finished on Dispatchers.Default, then invokes the callback in
 * the caller's own context, which is Main when started from decryptWithSymKey, passing the
 * symmetric-decrypt flag followed by the four array slots.
 */
private suspend fun decryptAndNotify(
    paramsBean: ThirdAppParams, encryptData: String, symkey: String, algorithm: Int,
    certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, resultStr: String) -> Unit
) {
    // coroutineScope waits for the async child and rethrows its exception here, so a crash inside
    // decryptString ends this call instead of outliving it.
    coroutineScope {
        val result = async(Dispatchers.Default) {
            decryptString(paramsBean, encryptData, symkey, algorithm)
        }.await()
        // decryptString's slot order is businessNo, resultCode, resultDesc, result, and it maps
        // one to one onto the callback. On failure slot 2 holds the native message and slot 3 a
        // Chinese error label rather than plaintext.
        certResultCallback(
            CommandService.commands.symmDecryptFlag(),
            result[0], result[1], result[2], result[3]
        )
    }
}

/**
 * Returns four strings: businessNo, resultCode, resultDesc, result. Bridge calls run in a fixed
 * order: setProvider, then symmDecrypt, then a read of lastErrorCode.
 */
private fun decryptString(
    paramsBean: ThirdAppParams, encryptData: String, symkey: String, algorithm: Int,
): Array<String> {
    val nativeMethodBridge = NativeMethodBridge
    // A non-zero return means provider setup failed. The code is turned into a string with "" +
    // Int, so -5 becomes "-5", and decryption is not attempted.
    val initResult = nativeMethodBridge.setProvider(paramsBean)
    if (initResult != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + initResult,
            nativeMethodBridge.lastErrorMsg,
            "初始化错误"
        )
    }
    // The returned string is not used alone to judge success. Success is decided by the
    // lastErrorCode read below.
    val resultStr = nativeMethodBridge.symmDecrypt(encryptData, symkey, algorithm)
    // The success array is prepared ahead of the error check and returned only when lastErrorCode
    // is 0.
    val resultSignature: Array<String> = arrayOf(
        paramsBean.businessNo,
        ResultCodes.successCode,
        ResultCodes.successMessage,
        resultStr
    )
    // lastErrorCode describes the most recent bridge call, so no other bridge call may be placed
    // between symmDecrypt and this check.
    if (nativeMethodBridge.lastErrorCode != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + nativeMethodBridge.lastErrorCode,
            nativeMethodBridge.lastErrorMsg,
            "对称解密错误"
        )
    }
    return resultSignature
}

/**
 * Same flow as decryptAndNotify, but the worker returns a SignResult, and with(signResult) lets
 * its fields be passed straight into the byte callback.
 */
private suspend fun decryptBytesAndNotify(
    paramsBean: ThirdAppParams, encryptData: ByteArray, symkey: ByteArray, pcIV: ByteArray, algorithm: Int,
    certResultCallbackByte: (flag: String, businessNo: String, resultCode: String, resultDesc: String, resultByte: ByteArray) -> Unit
) {
    // coroutineScope makes this function wait for the async child and surfaces any exception from
    // decryptBytes here.
    coroutineScope {
        val signResult  = async(Dispatchers.Default) {
            decryptBytes(paramsBean, encryptData, symkey, pcIV, algorithm)
        }.await()
        with(signResult) {
            certResultCallbackByte(flag, businessNo, resultCode, resultDesc, resultBytes)
        }
    }
}

/**
 * Builds a SignResult whose businessNo and flag are set before any check, so every exit path
 * carries the symmetric-decrypt flag. Success is judged by the bridge's lastErrorCode and not by
 * the output buffer.
 */
private fun decryptBytes(
    paramsBean: ThirdAppParams, encryptData: ByteArray, symkey: ByteArray, pcIV: ByteArray, algorithm: Int,
): SignResult {
    val nativeMethodBridge = NativeMethodBridge
    val signResult = SignResult()
    signResult.businessNo = paramsBean.businessNo
    signResult.flag = CommandService.commands.symmDecryptFlag()
    val initResult = nativeMethodBridge.setProvider(paramsBean)
    // When provider setup fails, the native decrypt is skipped and the init code is reported.
    if (initResult != 0) {
        signResult.resultCode = "" + initResult
        signResult.resultDesc = nativeMethodBridge.lastErrorMsg
        // On failure resultBytes hold the UTF-8 bytes of a Chinese label, so callers must read
        // resultCode before treating resultBytes as plaintext.
        signResult.resultBytes = "初始化错误".toByteArray()
        return signResult
    }
    // Output buffer; the native call reports the real length in pcOriDataLen[0]
    val pcOriData = ByteArray(encryptData.size + 16)
    // One-element array used as an out-parameter: the native call writes the produced length into
    // index 0.
    val pcOriDataLen = IntArray(1)
    // Each array is passed with its explicit length, and the algorithm is widened to Long for the
    // bridge signature. The same order applies here: call first, then the error check.
    nativeMethodBridge.symmDecryptByte(
        encryptData, encryptData.size,
        pcIV, pcIV.size,
        symkey, symkey.size,
        algorithm.toLong(),
        pcOriData,
        pcOriDataLen
    )
    // The check comes right after symmDecryptByte, so the error state belongs to that call.
    if (nativeMethodBridge.lastErrorCode != 0) {
        signResult.resultCode = "" + nativeMethodBridge.lastErrorCode
        signResult.resultDesc = nativeMethodBridge.lastErrorMsg
        signResult.resultBytes = "对称解密错误".toByteArray()
        return signResult
    }
    signResult.resultCode = ResultCodes.successCode
    signResult.resultDesc = ResultCodes.successMessage
    // Only the bytes the native side reported are kept. For example, 32 bytes of ciphertext get a
    // 48-byte buffer, and if the native call writes 30 into pcOriDataLen[0], the result is the
    // first 30 bytes.
    signResult.resultBytes = pcOriData.copyOfRange(0, pcOriDataLen[0])
    return signResult
}

/**
 * Mirror of decryptAndNotify for encryption, except that data comes first and paramsBean fourth in
 * the parameter list. The callback flag is symmEncryptFlag.
 */
private suspend fun encryptAndNotify(
    data: String, symkey: String, algorithm: Int,
    paramsBean: ThirdAppParams,
    certResultCallback: (flag: String, businessNo: String, resultCode: String, resultDesc: String, resultStr: String) -> Unit
) {
    // Waits for the Default-dispatcher encryption and rethrows any exception from it before the
    // callback runs.
    coroutineScope {
        val result = async(Dispatchers.Default) {
            encryptString(paramsBean, data, symkey, algorithm)
        }.await()
        certResultCallback(
            CommandService.commands.symmEncryptFlag(),
            result[0], result[1], result[2], result[3]
        )
    }
}

/**
 * Same four-slot contract as decryptString: setProvider, then symmEncrypt, then the lastErrorCode
 * check. The error label in slot 3 is "对称加密错误".
 */
private fun encryptString(
    paramsBean: ThirdAppParams, data: String, symkey: String, algorithm: Int,
): Array<String> {
    val nativeMethodBridge = NativeMethodBridge
    val initResult = nativeMethodBridge.setProvider(paramsBean)
    if (initResult != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + initResult,
            nativeMethodBridge.lastErrorMsg,
            "初始化错误"
        )
    }
    // Success or failure is settled by the lastErrorCode read below, not by this return value.
    val resultStr = nativeMethodBridge.symmEncrypt(data, symkey, algorithm)
    val resultSignature: Array<String> = arrayOf(
        paramsBean.businessNo,
        ResultCodes.successCode,
        ResultCodes.successMessage,
        resultStr
    )
    // Reads the error state left by symmEncrypt. The success array built above is returned only
    // when this check passes.
    if (nativeMethodBridge.lastErrorCode != 0) {
        return arrayOf(
            paramsBean.businessNo,
            "" + nativeMethodBridge.lastErrorCode,
            nativeMethodBridge.lastErrorMsg,
            "对称加密错误"
        )
    }
    return resultSignature
}

/**
 * Constructed with a Context and also an AppCompatActivity. The nested task classes receive this
 * instance to call forwardPostCertificate and the image helpers.
 */
class ZhongyuanInstance (private val context: Context) : AppCompatActivity(), CommandService {

    override fun decryptWithSymKey(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        encryptData: String,
        symkey: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        // GlobalScope ties the job to no lifecycle, and Dispatchers.Main means the callback inside
        // decryptAndNotify runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            decryptAndNotify(paramsBean, encryptData, symkey, algorithmType, certResultCallback)
        }
    }

    //重置证书口令（设置当次输入新口令）
    override fun changePin(
        paramsBean: ThirdAppParams,
        newPin: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            changePinCoroutine(certResultCallback, paramsBean, newPin)
        }
    }

    override fun signHash(
        paramsBean: ThirdAppParams,
        hashData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // The task is handed this instance, and run is called from inside the main-thread
            // coroutine.
            CertResultTask(certResultCallback, hashData, paramsBean, this@ZhongyuanInstance).run()
        }
    }

    //查询市列表
    override fun getCityList(
        paramsBean: ThirdAppParams,
        id: String,
        getCityCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Inside with, this@launch names the launched coroutine's scope, so invoke is called
            // on that CoroutineScope while the task is the implicit receiver.
            with(CityListTask(paramsBean, getCityCallback, id)) { this@launch.invoke() }
        }
    }

    override fun querySealByVcode(
        paramsBean: ThirdAppParams,
        vcode: String,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // The downloader is built with this instance and the verification code, then run
            // inside the main-thread coroutine.
            SealDownloader(paramsBean, this@ZhongyuanInstance, sealResultCallback, vcode).run()
        }
    }

    override fun querySealItem(
        paramsBean: ThirdAppParams,
        item: String,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            zhongyuanInstanceM(sealResultCallback, paramsBean, item)
        }
    }
    
    //证书申请
    override fun applyCert(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2,
        certResultCallback: (String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // applyCert's callback has four strings, one fewer than most methods in this class.
            applyCertLauncher(paramsBean, userCertInfo, certResultCallback)
        }
    }

    override fun makeEnvelope(
        paramsBean: ThirdAppParams,
        inputData: String,
        cert: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // makeEnvelope hands its input and target certificate to signCertCoroutine without
            // transforming them first.
            signCertCoroutine(certResultCallback, paramsBean, inputData, cert)
        }
    }


    override fun signHashBytes(
        paramsBean: ThirdAppParams,
        hashData: ByteArray,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Byte-array counterpart of signHash. The task gets this instance and runs inside the
            // main-thread coroutine.
            CertBytesResultTask(certResultCallback, paramsBean, hashData, this@ZhongyuanInstance).run()
        }
    }


    override fun querySealList(
        paramsBean: ThirdAppParams,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            sealQuery2(paramsBean, sealResultCallback)
        }
    }

    override fun querySealResult(
        paramsBean: ThirdAppParams,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            sealResultCoroutine(paramsBean, sealResultCallback)
        }
    }

    //按指定算法计算摘要
    override fun digest(
        paramsBean: ThirdAppParams,
        algorithm: String,
        data: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            zhongyuanInstanceN(certResultCallback, paramsBean, data, algorithm)
        }
    }

    override fun signData(
        paramsBean: ThirdAppParams,
        data: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Passing this, the launch's CoroutineScope, makes CertCheckLambda's async child a
            // child of this launch.
            CertCheckLambda(certResultCallback, paramsBean, data, this@ZhongyuanInstance)(this)
        }
    }

    override fun checkCert(
        paramsBean: ThirdAppParams,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            certOperateCoroutine(paramsBean, certOperateCallback)
        }
    }

    override fun encryptWithSymKey(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        data: String,
        symkey: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            encryptAndNotify(data, symkey, algorithmType, paramsBean, certResultCallback)
        }
    }


    override fun generateKeyPair(
        paramsBean: ThirdAppParams,
        keyType: Int,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Same with/this@launch pattern as getCityList, with the key type handed to the task.
            with(KeyPairTask(certOperateCallback, paramsBean, keyType)) { this@launch.invoke() }
        }
    }


    override fun asymmetricEncrypt(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        mode: Int,
        asyKey: String,
        inputData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        certResultCallback(
            CommandService.asymmetricEncryptFlag,
            paramsBean.businessNo,
            ResultCodes.systemErrorCode,
            ResultCodes.notImplementedMessage,
            "该接口尚未实现,建议使用makeEnvelope代替"
        )
    }

    override fun signHashWithCertInfo(
        paramsBean: ThirdAppParams,
        hashData: String,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // The coroutine object receives the launch scope and runs its work as a child of it.
            HashSignCoroutine(certSignCallback, hashData, paramsBean, this@ZhongyuanInstance)(this)
        }
    }


    override fun asymmetricDecrypt(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        encryptData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        certResultCallback(
            CommandService.asymmetricDecryptFlag,
            paramsBean.businessNo,
            ResultCodes.systemErrorCode,
            ResultCodes.notImplementedMessage,
            "该接口尚未实现,建议使用openEnvelope代替"
        )
    }


  
    override fun decryptBytesWithSymKey(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        encryptData: ByteArray,
        symkey: ByteArray,
        pcIV: ByteArray,
        certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Argument order matches decryptBytesAndNotify, which differs from this method's own
            // parameter order (algorithmType comes last there).
            decryptBytesAndNotify(paramsBean, encryptData, symkey, pcIV, algorithmType, certResultCallbackByte)
        }
    }


 
    override fun openEnvelope(
        paramsBean: ThirdAppParams,
        envelopedData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            runCertResult(certResultCallback, paramsBean, envelopedData)
        }
    }


    override fun signDataBytes(
        paramsBean: ThirdAppParams,
        data: ByteArray,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // SignDataLambda receives the launch scope so its Default-dispatcher work is a child
            // of this coroutine.
            SignDataLambda(certResultCallback, paramsBean, data, this@ZhongyuanInstance)(this)
        }
    }

    override fun signDataWithCertInfo(
        paramsBean: ThirdAppParams,
        data: String,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // certSign is called directly inside the launched coroutine, with this instance passed
            // for the post-signature steps.
            certSign(certSignCallback, data, paramsBean, this@ZhongyuanInstance)
        }
    }

    
    override fun signHashBytesWithCertInfo(
        paramsBean: ThirdAppParams,
        hashData: ByteArray,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // The task gets this instance and is run inside the main-thread coroutine.
            CertSignTask(certSignCallback, paramsBean, hashData, this@ZhongyuanInstance).run()
        }
    }

    // 签名后推送证书：任务中以 instance.forwardPostCertificate(...) 或 ZhongyuanInstance.forwardPostCertificate(instance, ...) 调用
    fun forwardPostCertificate(paramsBean: ThirdAppParams, cert: String) = postCertificate(paramsBean, cert)

    companion object {
        // Static-style entry point that reaches the private postCertificate through an explicit
        // instance.
        fun forwardPostCertificate(instance: ZhongyuanInstance, paramsBean: ThirdAppParams, cert: String) = instance.postCertificate(paramsBean, cert)
    }

    // 推送签名日志
    private fun postCertificate(paramsBean: ThirdAppParams, cert: String) {
        // The target URL is ServerConfig.baseUrl with a fixed path appended. The post happens
        // synchronously on whichever thread calls this method, which is a Dispatchers.Default
        // thread when called from the signing classes.
        val createWallet = HttpsClient(ServerConfig.baseUrl + "/authorService/author/receiveData", null)
        val postData: MutableMap<String, String> = HashMap()
        // deviceName must contain at least three underscore-separated parts, or strText[2] throws.
        // dropLastWhile removes trailing empty pieces, so "a_b_c_" becomes [a, b, c] and
        // packageName is "c".
        val strText = paramsBean.deviceName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        postData["packageName"] = strText[2]
        postData["cert"] = cert
        postData["authCode"] = paramsBean.thirdAppKey
        LogUtils.logSecureError("推送签名日志接口参数：$postData")
        // The server reply is only logged. It does not change the signing result the caller has
        // already built.
        val postResult = createWallet.post(postData)
        LogUtils.logSecureError("推送签名日志接口结果：postResult== $postResult")
    }

    override fun createCert(
        paramsBean: ThirdAppParams,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            with(CertKeyPairTask(certOperateCallback, paramsBean)) { this@launch.invoke() }
        }
    }

    override fun updateCert(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2?,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertOperator(paramsBean, certOperateCallback, userCertInfo).run()
        }
    }


    /**
     * Any exception from File or exists, such as a security exception, is reported as false.
     */
    fun fileExists(strFile: String): Boolean {
        return try {
            File(strFile).exists()
        } catch (ex: Exception) {
            false
        }
    }

    // 获取证书，并检查证书是否仍在有效期内
    override fun getDeviceCert(
        paramsBean: ThirdAppParams,
        certType: Int,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        // Runs synchronously on the caller's thread. It uses setProviderNoVerify instead of
        // setProvider, so the callback may fire on any thread.
        val mJni = NativeMethodBridge.instance
        var ret = mJni.setProviderNoVerify(paramsBean)
        if (ret != 0) {
            val errorcode = arrayOf(
                paramsBean.businessNo,
                ret.toString(),
                mJni.getLastErrorMsg(),
                "初始化错误"
            )
            certResultCallback(
                CommandService.deviceCertFlag, errorcode[0],
                errorcode[1], errorcode[2], errorcode[3]
            )
            return
        }

        // Reads the certificate of the given certType. Any error from getCert is detected through
        // getLastErrorCode right after the call.
        val sNewCertTmp = mJni.getCert(certType)
        if (mJni.getLastErrorCode() != 0) {
            val errorcode = arrayOf(
                paramsBean.businessNo,
                mJni.getLastErrorCode().toString(),
                mJni.getLastErrorMsg(),
                "读取证书错误"
            )
            certResultCallback(
                CommandService.deviceCertFlag, errorcode[0],
                errorcode[1], errorcode[2], errorcode[3]
            )
            return
        }
        // Field 12 is parsed as a Long and compared with System.currentTimeMillis(), so it is
        // treated as epoch milliseconds. A non-numeric value makes toLong throw.
        val i = SignatureUtils.getCertificateField(sNewCertTmp, 12)?.toLong()
        // A missing field (null) counts as invalid, which sends the request to the expired branch.
        val result = if ((i == null)) {
            false
        } else {
            i >= System.currentTimeMillis()
        }
        // The certificate string is returned in the result slot only while its time is at or after
        // now.
        if (result) {
            val errorcode = arrayOf(
                paramsBean.businessNo,
                ResultCodes.successCode,
                ResultCodes.successMessage,
                sNewCertTmp
            )
            certResultCallback(
                CommandService.deviceCertFlag,
                errorcode[0],
                errorcode[1],
                errorcode[2],
                errorcode[3]
            )
        } else {
            // The array has six entries, but only the first four reach the callback. The code is
            // notFoundCode, and both the description and the result are certExpiredMessage.
            val errorcode = arrayOf(
                paramsBean.businessNo,
                ResultCodes.notFoundCode,
                ResultCodes.certExpiredMessage,
                ResultCodes.certExpiredMessage,
                ResultCodes.certExpiredMessage,
                "MARK"
            )
            certResultCallback(
                CommandService.deviceCertFlag, errorcode[0],
                errorcode[1], errorcode[2], errorcode[3]
            )
        }
    }

    //获取证书详细信息
    override fun getCertDetail(
        paramsBean: ThirdAppParams,
        cert: String,
        resultCallback: (XAResutlInfo) -> Unit
    ) {
        // Calls getCertInfo for indices 1 through 21, each filling one CertDetailInfo field, and
        // answers synchronously through resultCallback.
        val mJni = NativeMethodBridge.instance
        val mCertDetailInfo = CertDetailInfo()
        mCertDetailInfo.version = mJni.getCertInfo(cert, 1)
        mCertDetailInfo.serialNumber = mJni.getCertInfo(cert, 2)
        mCertDetailInfo.algid = mJni.getCertInfo(cert, 3)
        mCertDetailInfo.issuerC = mJni.getCertInfo(cert, 4)
        mCertDetailInfo.issuerO = mJni.getCertInfo(cert, 5)
        mCertDetailInfo.issuerOU = mJni.getCertInfo(cert, 6)
        mCertDetailInfo.issuerS = mJni.getCertInfo(cert, 7)
        mCertDetailInfo.issuerCN = mJni.getCertInfo(cert, 8)
        mCertDetailInfo.issuerL = mJni.getCertInfo(cert, 9)
        mCertDetailInfo.issueremail = mJni.getCertInfo(cert, 10)
        mCertDetailInfo.startTime = mJni.getCertInfo(cert, 11)
        mCertDetailInfo.endTime = mJni.getCertInfo(cert, 12)
        mCertDetailInfo.C = mJni.getCertInfo(cert, 13)
        mCertDetailInfo.O = mJni.getCertInfo(cert, 14)
        mCertDetailInfo.OU = mJni.getCertInfo(cert, 15)
        mCertDetailInfo.S = mJni.getCertInfo(cert, 16)
        mCertDetailInfo.CN = mJni.getCertInfo(cert, 17)
        mCertDetailInfo.L = mJni.getCertInfo(cert, 18)
        mCertDetailInfo.email = mJni.getCertInfo(cert, 19)
        mCertDetailInfo.issuerDN = mJni.getCertInfo(cert, 20)
        mCertDetailInfo.ownerDN = mJni.getCertInfo(cert, 21)
        val mXAResutlInfo = XAResutlInfo()
        // The error state is read once, after all 21 calls, so it reflects the bridge's state
        // after index 21.
        if (mJni.getLastErrorCode() != 0) {
            mXAResutlInfo.flag = CommandService.certDetailFlag
            mXAResutlInfo.businessNo = paramsBean.businessNo
            mXAResutlInfo.resultCode = mJni.getLastErrorCode().toString() + ""
            // In the error branch certDetailInfo is not set, so it stays at XAResutlInfo's
            // default.
            mXAResutlInfo.resultDesc = mJni.getLastErrorMsg()
        } else {
            mXAResutlInfo.flag = CommandService.certDetailFlag
            mXAResutlInfo.businessNo = paramsBean.businessNo
            // Success uses the literal "0" here instead of ResultCodes.successCode.
            mXAResutlInfo.resultCode = "0"
            mXAResutlInfo.resultDesc = "证书全部信息"
            mXAResutlInfo.certDetailInfo = mCertDetailInfo
        }
        resultCallback(mXAResutlInfo)
    }

    override fun openApp(paramsBean: ThirdAppParams, openAppCallback: (Int) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            // openApp's callback takes a single Int instead of the string tuple the other methods
            // use.
            runOpenApp(openAppCallback, paramsBean)
        }
    }

    override fun readCert(
        paramsBean: ThirdAppParams,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            certResultCoroutine2(paramsBean, certResultCallback)
        }
    }

    override fun digestBytes(
        paramsBean: ThirdAppParams,
        algorithm: String,
        data: ByteArray,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {

        GlobalScope.launch(Dispatchers.Main) {
            zhongyuanInstanceO(certResultCallback, paramsBean, data, algorithm)
        }
    }


    override fun encryptBytesWithSymKey(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        data: ByteArray,
        symkey: ByteArray,
        pcIV: ByteArray,
        certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Encryption of bytes goes through signDataSuspend with the same data, key, IV and
            // algorithm arguments received by this method.
            signDataSuspend(certResultCallbackByte, paramsBean, data, symkey, pcIV, algorithmType)
        }
    }


    override fun makeEnvelopeBytes(
        paramsBean: ThirdAppParams,
        inputData: ByteArray,
        cert: String,
        certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            signBytesCoroutine(certResultCallbackByte, paramsBean,  inputData, cert)
        }
    }

    override fun openEnvelopeBytes(
        paramsBean: ThirdAppParams,
        envelopedData: ByteArray,
        certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            runCertResultByte(certResultCallbackByte, paramsBean, envelopedData)
        }
    }

    override fun signDataBytesWithCertInfo(
        paramsBean: ThirdAppParams,
        data: ByteArray,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {

        GlobalScope.launch(Dispatchers.Main) {
            SignCertLambda(certSignCallback, paramsBean,  data, this@ZhongyuanInstance)(this)
        }
    }

    //批量签名
    override fun signBatch(
        paramsBean: ThirdAppParams,
        datas: Map<String, ByteArray>,
        certSignCallback: (String, String, String, String, String, Map<String, String>?) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Batch signing passes the whole map. The callback's last argument is a nullable map
            // keyed like the input.
            SignCallbackCoroutine(certSignCallback, paramsBean, datas, this@ZhongyuanInstance)(this)
        }
    }

    override fun signBatchBytes(
        paramsBean: ThirdAppParams,
        datas: Map<String, ByteArray>,
        certResultCallback: (String, String, String, String, Map<String, ByteArray>?) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // Byte variant of signBatch, whose callback returns a nullable map of byte arrays.
            CertResultCoroutine(certResultCallback, paramsBean, datas, this@ZhongyuanInstance)(this)
        }
    }


    override fun importCert(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2?,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertOperate(paramsBean, certOperateCallback, userCertInfo)
        }
    }

    override fun applySeal(
        paramsBean: ThirdAppParams,
        vcode: String,
        userSealInfo: SealInfo2,
        sealResultCallback: (String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            createSealSuspend(sealResultCallback, paramsBean, vcode, userSealInfo)
        }
    }

    // 印章任务所用的名字
    fun decodeBase64Bitmap(string: String) = base64ToBitmap(string)
    fun saveSealPicture(bitmap: Bitmap?, paramsBean: ThirdAppParams, picType: String) = saveBitmapToFile(bitmap, paramsBean, picType)

    // Base64 字符串转为图片，失败时返回 null
    fun base64ToBitmap(string: String): Bitmap? {
        // Returns null in two cases: Base64.decode throws on malformed input (caught below), or
        // BitmapFactory cannot decode the bytes as an image.
        var bitmap: Bitmap? = null
        try {
            val bitmapArray = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    fun bitmapToBytes(bm: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    // 将图片以 PNG 数据保存到外部存储，返回是否成功及文件路径
    fun saveBitmapToFile(bitmap: Bitmap?, paramsBean: ThirdAppParams, picType: String): Pair<Boolean, String> {
        val strText = paramsBean.deviceName.split("_")
        val rootDir = Environment.getExternalStorageDirectory().toString() + "/"
        val dirName = strText[2]
        val subDir = paramsBean.thirdAppSupperPackageName + "/"
        val fileName = paramsBean.thirdAppSupperPackageName + "." + picType
        // bitmap is nullable in the signature, but a null value throws here before any file work.
        val bytes = bitmapToBytes(bitmap!!)
        val dir = File(rootDir + dirName + "/" + subDir)
        val file = File(dir, fileName)
        val baseDir = File(rootDir)
        // The containment check runs before mkdirs, so no directory is created when dirName or the
        // package name would resolve outside the storage root.
        if (!isInsideDir(baseDir, dir) || !isInsideDir(baseDir, file)) {
            return false to ""
        }
        if (!dir.exists()) {
            // The result of mkdirs is ignored. If the directory is still missing, FileOutputStream
            // throws, and the catch reports (false, "").
            dir.mkdirs()
        }
        var fos: FileOutputStream? = null
        try {
            val inputStream = ByteArrayInputStream(bytes)
            fos = FileOutputStream(file)
            // Copies in 1024-byte chunks. For example, 2500 bytes are written as 1024, 1024 and
            // 452.
            val buffer = ByteArray(1024)
            var len = -1
            while (inputStream.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            return true to file.path
        } catch (e: Exception) {
            e.printStackTrace()
            return false to ""
        } finally {
            // The stream is closed on both the success and failure paths. A close error is only
            // printed and does not change the pair already chosen.
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. Appending the separator
     * keeps a sibling such as /sdcard2 from matching the base /sdcard. Equality with the base
     * itself returns false.
     */
    private fun isInsideDir(base: File, target: File): Boolean {
        return try {
            target.canonicalPath.startsWith(base.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    override fun querySealInfo(
        paramsBean: ThirdAppParams,
        sealResultCallback: (String, String, String, String, String, SealInfo) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SealQuery(sealResultCallback, paramsBean, this@ZhongyuanInstance)
        }
    }


    /**
     * Runs rawSignTask on Dispatchers.Default within the given scope, then forwards seven of its
     * result fields to the callback in the caller's context.
     */
    class SignCertLambda(
        private val certSignCallback: CertSignCallback,
        private val paramsBean: ThirdAppParams,
        private val data: ByteArray,
        private val instance: ZhongyuanInstance,
    ) {

        suspend operator fun invoke(coroutineScope: CoroutineScope) {
            val it = coroutineScope.async(context = Dispatchers.Default, block = {
                rawSignTask(paramsBean, data, instance)
            }).await()

            certSignCallback(
                it.flag,
                it.businessNo,
                it.resultCode,
                it.resultDesc,
                it.signCert,
                it.signData,
                it.signContent
            )
        }
    }

    /**
     * Signs a string: setProvider, read certificate 2, check that field 12 is not in the past, set
     * the PKCS#7 sign type, sign, then push the certificate. Each stage's failure yields a
     * four-slot array.
     */
    class CertCheckLambda(
        private val certResultCallback: CertResultCallback,
        private val paramsBean: ThirdAppParams,
        private val data: String,
        private val instance: ZhongyuanInstance,
    ) {
        suspend operator fun invoke(coroutineScope: CoroutineScope) {
            // The async block's value is whichever array its last executed branch produces. Every
            // branch produces an array, so ss is never null.
            val ss: Array<String> = coroutineScope.async(context = Dispatchers.Default, block = {
                var s1: String?
                val vKey = NativeMethodBridge
                val returnViewCode = vKey.setProvider(paramsBean)
                //判定初始化错误
                if (returnViewCode != 0) {
                    arrayOf(
                        paramsBean.businessNo,
                        returnViewCode.toString(),
                        vKey.lastErrorMsg,
                        "初始化错误"
                    )
                } else {
                    //加密证书
                    val encryptedCert = vKey.getCert(2)
                    //判定加密证书
                    if (vKey.lastErrorCode != 0) {
                        arrayOf(
                            paramsBean.businessNo,
                            vKey.lastErrorCode.toString(),
                            vKey.lastErrorMsg,
                            "证书读取错误"
                        )
                    } else {
                        //获取证书有效期
                        s1 = SignatureUtils.getCertificateField(
                            encryptedCert,
                            12
                        )
                        // Parsed as epoch milliseconds for the comparison below. A non-numeric
                        // field throws inside async, and coroutineScope-style propagation ends the
                        // launch.
                        val certTime = s1?.toLong()
                        //是否有效期内
                        if (certTime != null && certTime >= System.currentTimeMillis()) {
                            // The sign type must be set before signData, because the parameter is
                            // held in the bridge's state.
                            vKey.setParam("signtype", "pkcs7")
                            // the result array is built (and the data signed) before the error check
                            val signResult = arrayOf(
                                paramsBean.businessNo,
                                ResultCodes.successCode(),
                                ResultCodes.successDesc(),
                                vKey.signData(data, 6)
                            )
                            if (vKey.lastErrorCode != 0) {
                                arrayOf(
                                    paramsBean.businessNo,
                                    vKey.lastErrorCode.toString(),
                                    vKey.lastErrorMsg,
                                    "签名错误"
                                )
                            } else {
                                // The certificate is pushed only after a successful signature.
                                // This happens on the Default thread, before the callback is
                                // invoked.
                                instance.forwardPostCertificate(paramsBean, encryptedCert)
                                signResult
                            }
                        } else {
                            // Six entries, but the callback reads only indices 0 to 3. The result
                            // slot therefore carries certExpiredDesc.
                            arrayOf(
                                paramsBean.businessNo,
                                ResultCodes.certExpiredCode(),
                                ResultCodes.certExpiredDesc(),
                                ResultCodes.certExpiredDesc(),
                                ResultCodes.certExpiredDesc(),
                                "MARK"
                            )
                        }
                    }
                }
            }).await()

            // The flag comes from commands.flag() rather than from the array.
            certResultCallback(
                CommandService.commands.flag(),
                ss[0],
                ss[1],
                ss[2],
                ss[3],
            )
        }
    }

    /**
     * Byte-array signing with the same stages as CertCheckLambda. Results are collected in a
     * SignResult, and the Base64 of the raw signature is returned in result.
     */
    class SignDataLambda(
        private val certResultCallback: CertResultCallback,
        private val paramsBean: ThirdAppParams,
        private val data: ByteArray,
        private val instance: ZhongyuanInstance,
    ) {
        suspend operator fun invoke(coroutineScope: CoroutineScope) {
            // The async block evaluates to a SignResult on every path, including the early
            // return@async exit.
            val returnBean = coroutineScope.async(context = Dispatchers.Default, block = {
                val vKey = NativeMethodBridge
                val returnBean = SignResult()
                returnBean.businessNo = paramsBean.businessNo
                returnBean.flag = CommandService.commands.flag()
                // ----------------------初始化sdk-----------------------
                val returnViewCode = vKey.setProvider(paramsBean)
                if (returnViewCode != 0) {
                    returnBean.resultCode = returnViewCode.toString()
                    returnBean.resultDesc = vKey.lastErrorMsg
                    returnBean.result = "初始化错误"
                    returnBean
                } else {
                    // ----------------------加密证书-----------------------
                    val encryptedCert = vKey.getCert(2)
                    if (vKey.lastErrorCode != 0) {
                        returnBean.resultCode = vKey.lastErrorCode.toString()
                        returnBean.resultDesc = vKey.lastErrorMsg
                        returnBean.result = "证书读取错误"
                        // return@async leaves the async lambda with returnBean, skipping the
                        // validity check and signing.
                        return@async returnBean
                    }
                    // ----------------------证书有效期获取、判定-----------------------
                    val s1 = SignatureUtils.getCertificateField(
                        encryptedCert,
                        12
                    )
                    // Epoch-millisecond comparison, as in CertCheckLambda. A null field goes to
                    // the expired branch.
                    val certTime = s1?.toLong()
                    if (certTime != null && certTime >= System.currentTimeMillis()) {
                        // ----------------------签名换回值属性设置-----------------------
                        vKey.setParam("signtype", "pkcs7")
                        // Fixed 10240-byte output buffer. signDataByte reports the bytes it
                        // actually used in inDataLen[0].
                        val inData = ByteArray(10240)
                        val inDataLen = IntArray(1)
                        // ----------------------数字签名-----------------------
                        vKey.signDataByte(
                            data, data.size,
                            6,
                            inData,
                            inDataLen
                        )
                        if (vKey.lastErrorCode != 0) {
                            returnBean.resultCode = vKey.lastErrorCode.toString()
                            returnBean.resultDesc = vKey.lastErrorMsg
                            returnBean.result = "签名错误"
                            returnBean
                        } else {
                            instance.forwardPostCertificate(paramsBean, encryptedCert)
                            returnBean.resultCode = ResultCodes.successCode()
                            returnBean.resultDesc = ResultCodes.successDesc()
                            // ----------------------签名值Base64编码-----------------------
                            returnBean.result = BcBase64.toBase64String(
                                Arrays.copyOfRange(inData, 0, inDataLen[0])
                            )
                            returnBean
                        }
                    } else {
                        // The expired branch also fills signData, signCert and signContent, but
                        // the callback below forwards only flag, businessNo, resultCode,
                        // resultDesc and result.
                        returnBean.resultCode = ResultCodes.certExpiredCode()
                        returnBean.resultDesc = ResultCodes.certExpiredDesc()
                        returnBean.result = ResultCodes.certExpiredDesc()
                        returnBean.signData = ResultCodes.certExpiredDesc()
                        returnBean.signCert = ResultCodes.certExpiredDesc()
                        returnBean.signContent = "mark"
                        returnBean
                    }
                }
            }).await()

            // Runs in the launch's context, which is Main for signDataBytes. It forwards five
            // SignResult fields.
            certResultCallback(
                returnBean.flag,
                returnBean.businessNo,
                returnBean.resultCode,
                returnBean.resultDesc,
                returnBean.result
            )

        }
    }
}
