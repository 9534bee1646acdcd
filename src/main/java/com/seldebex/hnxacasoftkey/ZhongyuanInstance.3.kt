package com.seldebex.hnxacasoftkey

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Base64

import androidx.appcompat.app.AppCompatActivity

import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.commonlibsinterface.bean.ResultCodes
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ZhongyuanInstance (private val context: Context) : AppCompatActivity(), CommandService {

    override fun decryptWithSymKey(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        encryptData: String,
        symkey: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        // The task is launched in GlobalScope and not awaited, so this returns at once. The work
        // is not tied to any lifecycle and is never cancelled with it. The same pattern applies to
        // every launch in this class.
        GlobalScope.launch(Dispatchers.Main) {
            DecryptCertCoroutine(certResultCallback, paramsBean, encryptData, symkey, algorithmType)
        }
    }

    //重置证书口令（设置当次输入新口令）
    override fun changePin(
        paramsBean: ThirdAppParams,
        newPin: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            ChangePinCoroutine(certResultCallback, paramsBean, newPin)
        }
    }

    override fun signHash(
        paramsBean: ThirdAppParams,
        hashData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            // The instance itself is passed so the task can call back into this class.
            CertResultTask(certResultCallback, hashData, paramsBean, this@ZhongyuanInstance)
        }
    }

    //查询市列表
    override fun getCityList(
        paramsBean: ThirdAppParams,
        id: String,
        getCityCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CityListTask(paramsBean, getCityCallback, id)
        }
    }

    override fun querySealByVcode(
        paramsBean: ThirdAppParams,
        vcode: String,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SealNumberCoroutine(paramsBean, this@ZhongyuanInstance, sealResultCallback, vcode)
        }
    }

    override fun querySealItem(
        paramsBean: ThirdAppParams,
        item: String,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SealQueryCoroutine(sealResultCallback, paramsBean, item)
        }
    }
    
    //证书申请
    override fun applyCert(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2,
        certResultCallback: (String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            ApplyCertLauncher(certResultCallback, paramsBean, userCertInfo)
        }
    }

    override fun makeEnvelope(
        paramsBean: ThirdAppParams,
        inputData: String,
        cert: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SignCertCoroutine(certResultCallback, paramsBean, inputData, cert)
        }
    }


    override fun signHashBytes(
        paramsBean: ThirdAppParams,
        hashData: ByteArray,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertBytesResultTask(certResultCallback, paramsBean, hashData, this@ZhongyuanInstance)
        }
    }


    override fun querySealList(
        paramsBean: ThirdAppParams,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SealQuery2(paramsBean, sealResultCallback)
        }
    }

    override fun querySealResult(
        paramsBean: ThirdAppParams,
        sealResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SealResultCoroutine(paramsBean, sealResultCallback)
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
            SignHashCoroutine(certResultCallback, paramsBean, data, algorithm)
        }
    }

    override fun signData(
        paramsBean: ThirdAppParams,
        data: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertCheckLambda(certResultCallback, paramsBean, data, this@ZhongyuanInstance)
        }
    }

    override fun checkCert(
        paramsBean: ThirdAppParams,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertOperateCoroutine(certOperateCallback, paramsBean)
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
            DecryptDataCoroutine(certResultCallback, paramsBean, data, symkey, algorithmType)
        }
    }


    override fun generateKeyPair(
        paramsBean: ThirdAppParams,
        keyType: Int,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            KeyPairTask(certOperateCallback, paramsBean, keyType)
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
        // This answers synchronously on the caller's thread with a system error, and no coroutine
        // is started.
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
            HashSignCoroutine(certSignCallback, hashData, paramsBean, this@ZhongyuanInstance)
        }
    }


    override fun asymmetricDecrypt(
        paramsBean: ThirdAppParams,
        algorithmType: Int,
        encryptData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        // Like asymmetricEncrypt, this is answered at once with a system error on the caller's
        // thread.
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
            DecryptBytesCoroutine(certResultCallbackByte, paramsBean, encryptData, symkey, pcIV, algorithmType)
        }
    }


 
    override fun openEnvelope(
        paramsBean: ThirdAppParams,
        envelopedData: String,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            EnvelopeCoroutine(certResultCallback, paramsBean, envelopedData)
        }
    }


    override fun signDataBytes(
        paramsBean: ThirdAppParams,
        data: ByteArray,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SignDataLambda(certResultCallback, paramsBean, data, this@ZhongyuanInstance)
        }
    }

    override fun signDataWithCertInfo(
        paramsBean: ThirdAppParams,
        data: String,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertSign(certSignCallback, data, paramsBean, this@ZhongyuanInstance)
        }
    }

    
    override fun signHashBytesWithCertInfo(
        paramsBean: ThirdAppParams,
        hashData: ByteArray,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertSignTask(certSignCallback, paramsBean, hashData, this@ZhongyuanInstance)
        }
    }

    // 推送签名日志
    private fun postCertificate(paramsBean: ThirdAppParams, cert: String) {
        // The log is posted on the caller's thread. The result is only logged and not checked, so
        // a failed post does not affect the caller.
        val createWallet = HttpsClient(ServerConfig.baseUrl + "/authorService/author/receiveData", null)
        val postData: MutableMap<String, String> = HashMap()
        // The deviceName must have at least three underscore-separated parts, because the third
        // one is sent as packageName. For example, "a_b_com.x.y" gives "com.x.y". Trailing empty
        // parts are dropped, so "a_b_" has only two parts and strText[2] throws.
        val strText = paramsBean.deviceName.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        postData["packageName"] = strText[2]
        postData["cert"] = cert
        postData["authCode"] = paramsBean.thirdAppKey
        LogUtils.logSecureError("推送签名日志接口参数：$postData")
        val postResult = createWallet.post(postData)
        LogUtils.logSecureError("推送签名日志接口结果：postResult== $postResult")
    }

    override fun createCert(
        paramsBean: ThirdAppParams,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertKeyPairTask(certOperateCallback, paramsBean)
        }
    }

    override fun updateCert(
        paramsBean: ThirdAppParams,
        userCertInfo: UserCertInfo2?,
        certOperateCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertOperator(paramsBean, certOperateCallback, userCertInfo)
        }
    }


    fun fileExists(strFile: String): Boolean {
        return try {
            // Any exception, such as a denied permission, is reported as "does not exist" and
            // never propagates.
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
        // Unlike most operations here, this one runs synchronously on the caller's thread and
        // invokes the callback before returning.
        val mJni = NativeMethodBridge.instance
        // Every later native call depends on this provider setup, so any non-zero return ends the
        // request here with the native error message.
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

        val sNewCertTmp = mJni.getCert(certType)
        // The error code is checked right after getCert so that a failed read is never passed on
        // to the expiry check as if it were a certificate.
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
        // Field 12 is read as epoch milliseconds and compared with the current time, so a
        // certificate counts as valid only while that instant is still ahead. A missing or null
        // field is treated as expired, and a non-numeric value throws from toLong.
        val i = SignatureUtils.getCertificateField(sNewCertTmp, 12)?.toLong()
        val result = if ((i == null)) {
            false
        } else {
            i >= System.currentTimeMillis()
        }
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
            // Only the first four entries reach the callback, so the caller gets notFoundCode with
            // certExpiredMessage as both description and payload.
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
        // This runs synchronously, and resultCallback is always called exactly once, with either
        // the error or the full details.
        val mJni = NativeMethodBridge.instance
        val mCertDetailInfo = CertDetailInfo()
        // Indices 1 to 21 select the certificate fields in the order assigned below. For example,
        // 11 and 12 give the start and end time, and 20 and 21 give the issuer and owner DN.
        mCertDetailInfo.version = mJni.getCertInfo(cert, 1)
        mCertDetailInfo.serialNumber = mJni.getCertInfo(cert, 2)
        mCertDetailInfo.algid = mJni.getCertInfo(cert, 3)
        mCertDetailInfo.issuerC = mJni.getCertInfo(cert, 4)
        mCertDetailInfo.issuerO = mJni.getCertInfo(cert, 5)
        mCertDetailInfo.issuerOU = mJni.getCertInfo(cert, 6)
        mCertDetailInfo.issuerS = mJni.getCertInfo(cert, 7)
        mCertDetailInfo.issuerCN = mJni.getCertInfo(cert, 8)
        mCertDetailInfo.issuerL = mJni.getCertInfo(cert, 9)
        mCertDetailInfo.setIssueremail(mJni.getCertInfo(cert, 10))
        mCertDetailInfo.startTime = mJni.getCertInfo(cert, 11)
        mCertDetailInfo.endTime = mJni.getCertInfo(cert, 12)
        mCertDetailInfo.c = mJni.getCertInfo(cert, 13)
        mCertDetailInfo.o = mJni.getCertInfo(cert, 14)
        mCertDetailInfo.ou = mJni.getCertInfo(cert, 15)
        mCertDetailInfo.s = mJni.getCertInfo(cert, 16)
        mCertDetailInfo.cn = mJni.getCertInfo(cert, 17)
        mCertDetailInfo.l = mJni.getCertInfo(cert, 18)
        mCertDetailInfo.email = mJni.getCertInfo(cert, 19)
        mCertDetailInfo.issuerDN = mJni.getCertInfo(cert, 20)
        mCertDetailInfo.ownerDN = mJni.getCertInfo(cert, 21)
        val mXAResutlInfo = XAResutlInfo()
        // The error code is checked once, after all 21 reads, not after each one. The detail
        // object is attached only when that check reports 0.
        if (mJni.getLastErrorCode() != 0) {
            mXAResutlInfo.setFlag(CommandService.certDetailFlag)
            mXAResutlInfo.setBusinessNo(paramsBean.businessNo)
            mXAResutlInfo.setResultCode(mJni.getLastErrorCode().toString() + "")
            mXAResutlInfo.setResultDesc(mJni.getLastErrorMsg())
        } else {
            mXAResutlInfo.setFlag(CommandService.certDetailFlag)
            mXAResutlInfo.setBusinessNo(paramsBean.businessNo)
            mXAResutlInfo.setResultCode("0")
            mXAResutlInfo.setResultDesc("证书全部信息")
            mXAResutlInfo.setCertDetailInfo(mCertDetailInfo)
        }
        resultCallback(mXAResutlInfo)
    }

    override fun openApp(paramsBean: ThirdAppParams, openAppCallback: (Int) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            OpenAppCoroutine(openAppCallback, paramsBean)
        }
    }

    override fun readCert(
        paramsBean: ThirdAppParams,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertResultCoroutine2(certResultCallback, paramsBean)
        }
    }

    override fun digestBytes(
        paramsBean: ThirdAppParams,
        algorithm: String,
        data: ByteArray,
        certResultCallback: (String, String, String, String, String) -> Unit
    ) {

        GlobalScope.launch(Dispatchers.Main) {
            SignBytesCoroutine2(certResultCallback, paramsBean, data, algorithm)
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
            SignDataSuspend(certResultCallbackByte, paramsBean, data, symkey, pcIV, algorithmType)
        }
    }


    override fun makeEnvelopeBytes(
        paramsBean: ThirdAppParams,
        inputData: ByteArray,
        cert: String,
        certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SignBytesCoroutine(certResultCallbackByte, paramsBean,  inputData, cert)
        }
    }

    override fun openEnvelopeBytes(
        paramsBean: ThirdAppParams,
        envelopedData: ByteArray,
        certResultCallbackByte: (String, String, String, String, ByteArray) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            OpenEnvelopeBytesCoroutine(certResultCallbackByte, paramsBean, envelopedData)
        }
    }

    override fun signDataBytesWithCertInfo(
        paramsBean: ThirdAppParams,
        data: ByteArray,
        certSignCallback: (String, String, String, String, String, String, String) -> Unit
    ) {

        GlobalScope.launch(Dispatchers.Main) {
            SignCertLambda(certSignCallback, paramsBean,  data, this@ZhongyuanInstance)
        }
    }

    //批量签名
    override fun signBatch(
        paramsBean: ThirdAppParams,
        datas: Map<String, ByteArray>,
        certSignCallback: (String, String, String, String, String, Map<String, String>) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            SignCallbackCoroutine(certSignCallback, paramsBean, datas, this@ZhongyuanInstance)
        }
    }

    override fun signBatchBytes(
        paramsBean: ThirdAppParams,
        datas: Map<String, ByteArray>,
        certResultCallback: (String, String, String, String, Map<String, ByteArray>) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            CertResultCoroutine(certResultCallback, paramsBean, datas, this@ZhongyuanInstance)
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
            SealApplyCoroutine(sealResultCallback, paramsBean, vcode, userSealInfo)
        }
    }

    // Base64 字符串转为图片，失败时返回 null
    fun base64ToBitmap(string: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Malformed Base64 throws and is caught, so it yields null. Bytes that decode but are
            // not an image also give null from BitmapFactory.
            val bitmapArray = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun bitmapToBytes(bm: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored by the compressor.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    // 将图片以 PNG 数据保存到外部存储，返回是否成功及文件路径
    fun saveBitmapToFile(bitmap: Bitmap?, paramsBean: ThirdAppParams, picType: String): Pair<Boolean, String> {
        // Unlike postCertificate, trailing empty parts are kept here, so "a_b_" yields an empty
        // third part, and the folder becomes the storage root plus the package subfolder.
        val strText = paramsBean.deviceName.split("_")
        val rootDir = Environment.getExternalStorageDirectory().toString() + "/"
        val dirName = strText[2]
        val subDir = paramsBean.thirdAppSupperPackageName + "/"
        val fileName = paramsBean.thirdAppSupperPackageName + "." + picType
        // A null bitmap throws here, before any path is built or checked.
        val bytes = bitmapToBytes(bitmap!!)
        // Resulting layout: <external storage>/<third deviceName part>/<pkg>/<pkg>.<picType>. For
        // example, pkg "com.x" with picType "png" ends in "com.x/com.x.png".
        val dir = File(rootDir + dirName + "/" + subDir)
        val file = File(dir, fileName)
        val baseDir = File(rootDir)
        // Both the folder and the file are checked against the external storage root before
        // anything is created. A name that resolves outside the root through ".." or a symlink is
        // rejected without calling mkdirs.
        if (!isInsideDir(baseDir, dir) || !isInsideDir(baseDir, file)) {
            return false to ""
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        var fos: FileOutputStream? = null
        try {
            val inputStream = ByteArrayInputStream(bytes)
            fos = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len = -1
            while (inputStream.read(buffer).also { len = it } != -1) {
                fos.write(buffer, 0, len)
            }
            // On success the full file path is returned. Every failure returns false with an empty
            // path.
            return true to file.path
        } catch (e: Exception) {
            e.printStackTrace()
            return false to ""
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun isInsideDir(base: File, target: File): Boolean {
        return try {
            // The separator is appended so that a sibling such as "/sdcard2" is not accepted as
            // inside "/sdcard". A target equal to the base itself also returns false. Canonical
            // paths resolve ".." and symlinks before the comparison.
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
            SealInfoCoroutine(sealResultCallback, paramsBean, this@ZhongyuanInstance)
        }
    }
}
