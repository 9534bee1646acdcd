/*
 * Gives the rest of the app one Kotlin entry point to the native key library. Every method hands
 * its arguments to a single shared NativeMethods instance and returns what the native call
 * returns, so results and error codes come from native code. Only generateRandom reshapes a
 * result, turning its filled buffer into Base64 text. The String methods return their output
 * directly. The Byte variants instead take output arrays that the caller allocates, plus an
 * IntArray for a length. Error details live on the native side and are read through
 * getLastErrorCode and getLastErrorMsg, or their property forms.
 */
package com.seldebex.hnxacasoftkey.nativemethod

import com.seldebex.commonlibsinterface.bean.ThirdAppParams
import com.seldebex.commonlibsinterface.http.LogUtils
import org.bouncycastle.util.encoders.Base64

object NativeMethodBridge {
    /**
     * Runs on first access to the object and before nativeMethods below is initialized, because
     * Kotlin initializes an object body in declaration order. So this log line always comes before
     * the library load.
     */
    init {
        LogUtils.logSecureError( "创建native对象")
    }

    /**
     * Constructing NativeMethods loads the native library, so the object's first use fails if that
     * library cannot be loaded. Every method below shares this one instance.
     */
    private val nativeMethods=NativeMethods()

    // 调用方的属性写法：NativeMethodBridge.instance / lastErrorCode / lastErrorMsg
    val instance get() = this
    val lastErrorCode: Int @JvmName("lastErrorCodeValue") get() = getLastErrorCode()
    val lastErrorMsg: String @JvmName("lastErrorMsgValue") get() = getLastErrorMsg()


    /**
     * Logs the bean and each string from params.toStrings(), then calls toStrings() again to build
     * the array passed to ksSetProv with the fixed "XACA" and 3. The native return code comes back
     * unchanged.
     */
    fun setProvider(params: ThirdAppParams):Int{
        LogUtils.logSecureError("nativeMethods获得的bean："+params)
        val list=params.toStrings()
        for (i in list.indices){
            LogUtils.logSecureError("nativeMethods获得的bean toStrings ："+list[i])
        }
        return nativeMethods.ksSetProv("XACA",3,params.toStrings())
    }
    /**
     * Same logging and arguments as setProvider, but the call goes to ksSetProvNoVertify instead
     * of ksSetProv.
     */
    fun setProviderNoVerify(params: ThirdAppParams):Int{
        LogUtils.logSecureError("nativeMethods获得的bean："+params)
        val list=params.toStrings()
        for (i in list.indices){
            LogUtils.logSecureError("nativeMethods获得的bean toStrings ："+list[i])
        }
        return nativeMethods.ksSetProvNoVertify("XACA",3,params.toStrings())
    }


    fun   hashData( bstrInData:String,  lAlg:Int):String{
        return  nativeMethods.ksHashData(bstrInData,lAlg)
    }
    fun  signData( bstrInData:String,   lHashAlg:Int):String{
        return  nativeMethods.ksSignData(bstrInData,lHashAlg)
    }

    fun deleteApp():Int{
        return nativeMethods.ksDeleteApp()
    }

    fun getLastErrorMsg():String{
        return nativeMethods.ksGetLastErrorMsg()
    }

    fun openApp():Int
    {
        return nativeMethods.ksOpenApp()
    }

    fun changePin(oldPin:String,newPin:String):Int{
        return nativeMethods.ksChangePin(oldPin,newPin)
    }

    fun getInfoFromSeal(bstrSealData: ByteArray,bstrSealDataLen: Int,iType: Int,bstrSealInfo: ByteArray,bstrSealInfo1Len: IntArray):Int{
        return nativeMethods.ksGetInfoFromSeal(bstrSealData, bstrSealDataLen, iType, bstrSealInfo, bstrSealInfo1Len)
    }

    fun setParam(bstrParamName: String,bstrParamData: String):Int
    {
        return nativeMethods.ksSetParam(bstrParamName,bstrParamData)
    }

    fun getCertInfo(bstrCert:String,lType:Int):String
    {
        return nativeMethods.ksGetCertInfo(bstrCert, lType)
    }

    fun genKeyPair():String{
        return nativeMethods.ksGenKeyPair()
    }

    /**
     * Allocates a zeroed buffer of length bytes and passes it to ksGenRandom, so a negative length
     * throws before any native call. On return code 0 the buffer is Base64-encoded, and 16 bytes
     * yield a 24-character string. Any other code comes back as text prefixed with "errorCode：",
     * so callers must tell the two cases apart by content, not by type.
     */
    fun generateRandom(length: Int):String{

        val random = ByteArray(length)
            val ret = nativeMethods.ksGenRandom(random,length)
            return if (ret == 0) {
                Base64.toBase64String(random)
            } else {
                "errorCode："+ret
            }

    }

    /**
     * Logs the DN, then returns the string from ksMakeP10 unchanged.
     */
    fun makeP10(bstrDn:String, lHashAlg:Int):String{
        LogUtils.logSecureError("native获得的bstrDn："+bstrDn)
        return nativeMethods.ksMakeP10(bstrDn,lHashAlg)
    }

    /**
     * All three arguments are logged, then passed in the same order to ksSaveCert, whose return
     * code comes back unchanged.
     */
    fun saveCert(bstrSignCert:String , bstrEncCert:String, bstrEncKey:String):Int
    {
        LogUtils.logSecureError("navtie获取的签名证书:$bstrSignCert")
        LogUtils.logSecureError("navtie获取的签名证书:$bstrEncCert")
        LogUtils.logSecureError("navtie获取的enckey:$bstrEncKey")


        return nativeMethods.ksSaveCert(bstrSignCert, bstrEncCert, bstrEncKey)
    }

    fun symmDecrypt(bstrEncData:String ,bstrKey:String,lSymmAlg: Int):String
    {
        return nativeMethods.ksSymmDecrypt(bstrEncData,bstrKey,lSymmAlg)
    }

    fun makeEnvelope(bstrOriData:String,bstrBase64Cert:String):String
    {
        return nativeMethods.ksMakeEnvelope(bstrOriData,bstrBase64Cert)
    }

    fun getLastErrorCode():Int
    {
        return nativeMethods.ksGetLastErrorCode()
    }

    fun getCert(lType:Int):String
    {
        return nativeMethods.ksGetCert(lType)
    }

    /**
     * Unlike symmEncrypt, the algorithm here is a Long and data travels as byte arrays with
     * explicit lengths. pcEncData and EncDataLen go to native code as given, so the caller
     * allocates them and reads them after the call.
     */
    fun symmEncryptByte(pcOriData: ByteArray, pcOriDataLen: Int, pcIV: ByteArray,
                        pcIVLen: Int, pcKey: ByteArray, pcKeyLen: Int,lSymmAlg: Long,
                        pcEncData: ByteArray,EncDataLen: IntArray):Int{

        return nativeMethods.ksSymmEncryptByte(pcOriData,pcOriDataLen,pcIV,pcIVLen,pcKey,pcKeyLen,lSymmAlg,pcEncData,EncDataLen)
    }

    fun symmEncrypt(bstrOriData:String,bstrKey:String, lSymmAlg:Int):String
    {
        return nativeMethods.ksSymmEncrypt(bstrOriData,bstrKey,lSymmAlg)
    }

    /**
     * Same caller-allocated output pattern: pcOriData and the IntArray pcOriDataLen are passed
     * through, and the Int result is the native return code.
     */
    fun openEnvelopeByte(pcEnvelope: ByteArray,pcEnvelopeLen: Int,pcOriData: ByteArray,pcOriDataLen: IntArray):Int{
       return nativeMethods.ksOpenEnvelopeByte(pcEnvelope,pcEnvelopeLen,pcOriData,pcOriDataLen)
    }

    fun openEnvelope(bstrEnvelope:String):String
    {
       return nativeMethods.ksOpenEnvelope(bstrEnvelope)
    }

    fun  hashDataByte(pcInData:ByteArray,pcInDataLen:Int,iAlgId:Int,pcHashData:ByteArray,pcHashDataLen:IntArray):Int{
        return nativeMethods.ksHashDataByte(pcInData,pcInDataLen,iAlgId,pcHashData,pcHashDataLen)
    }

    /**
     * Takes raw bytes but returns a String, unlike signHashDataByte below, which writes into
     * caller arrays and returns a code.
     */
    fun signHashData(bstrInData:ByteArray):String{
        return nativeMethods.ksSignHashData(bstrInData)
    }

    /**
     * Passes bstrSealListData with no length argument, so the native side works with the array
     * exactly as passed.
     */
    fun getSealList(bstrSealListData:ByteArray):Int{
        return nativeMethods.ksGetSealList(bstrSealListData)
    }

    fun signDataByte( bstrInData:ByteArray,  inDataLen:Int, lHashAlg:Int,  pcSignData:ByteArray,  SignDataLen:IntArray):Int{
        return nativeMethods.ksSignDataByte(bstrInData,inDataLen,lHashAlg,pcSignData,SignDataLen)
    }

    fun  checkPin(szCheckPin:String):Int{
        return nativeMethods.ksCheckPIN(szCheckPin)
    }

    fun signHashDataByte(pcInHashData:ByteArray,pcInHashDataLen:Int,pcSignData:ByteArray,SignDataLen:IntArray):Int{
        return nativeMethods.ksSignHashDataByte(pcInHashData,pcInHashDataLen,pcSignData,SignDataLen)
    }

    fun symmDecryptByte(pcEncData: ByteArray,
                              pcEncDataLen: Int,
                              pcIV: ByteArray,
                              pcIVLen: Int,
                              pcKey: ByteArray,
                              pcKeyLen: Int,
                              lSymmAlg: Long,
                              pcOriData: ByteArray,
                              pcOriDataLen: IntArray):Int{
        return nativeMethods.ksSymmDecryptByte(pcEncData,pcEncDataLen,pcIV,pcIVLen,pcKey,pcKeyLen,lSymmAlg,pcOriData,pcOriDataLen)
    }

    fun makeEnvelopeByte(pcInData: ByteArray,pcInDataLen: Int, pcCert: ByteArray,pcCertLen: Int, pcEnvelope: ByteArray,EnvelopeLen: IntArray):Int
    {
       return nativeMethods.ksMakeEnvelopeByte(pcInData,pcInDataLen,pcCert,pcCertLen,pcEnvelope,EnvelopeLen)
    }

    fun setSealToToKey(bstrFile:ByteArray,iFileLen:Int):Int
    {
        return nativeMethods.ksSetSealToToKey(bstrFile,iFileLen)
    }

    /**
     * Takes the seal ID as bytes and, like the other Byte calls, hands the caller's output buffer
     * and IntArray through unchanged.
     */
    fun getSeal(bstrSealID:ByteArray,bstrSealInfo:ByteArray,SealInfo1Len:IntArray):Int{
        return nativeMethods.ksGetSeal(bstrSealID, bstrSealInfo, SealInfo1Len)
    }
}
