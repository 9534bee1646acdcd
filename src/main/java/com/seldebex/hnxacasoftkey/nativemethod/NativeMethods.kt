/*
 * Declares the JNI functions implemented in the native library that the init block loads whenever
 * an instance is created. Repeated System.loadLibrary calls with the same name are ignored, so
 * extra instances do not load it again. Two calling styles recur. String functions take and return
 * text. ByteArray functions take an input array with its length, plus output arrays and an
 * IntArray for lengths, and return an Int code. The last error code and message are kept natively
 * and fetched by separate calls.
 */
package com.seldebex.hnxacasoftkey.nativemethod

class NativeMethods {

    init {
        // Runs in every constructor call, and a failure here throws UnsatisfiedLinkError.
        // NativeMethodBridge creates its instance during its own initialization, so the library
        // loads at that point.
        System.loadLibrary("seldebex-lib")
    }

    /**
     * params is a plain String array. NativeMethodBridge fills it from ThirdAppParams.toStrings()
     * and passes bstrProv and lAlg as fixed values.
     */
    external fun ksSetProv(bstrProv:String,lAlg:Int,params:Array<String>):Int


    /**
     * Same signature as ksSetProv. NativeMethodBridge.setProviderNoVerify calls it with identical
     * arguments.
     */
    external fun ksSetProvNoVertify(bstrProv:String,lAlg:Int,params:Array<String>):Int


    external fun ksHashData(bstrInData:String,lAlg:Int):String

    external fun ksSetParam(bstrParamName:String,bstrParamData:String):Int

    external fun ksSignData(bstrInData:String,lHashAlg:Int):String

    external fun ksDeleteApp():Int



    /**
     * NativeMethodBridge calls this on every read of lastErrorMsg, so no error text is stored on
     * the Kotlin side.
     */
    external  fun ksGetLastErrorMsg():String


    external fun ksOpenApp():Int

    external  fun ksChangePin(oldPin:String,newPin:String):Int

    external  fun ksGetCertInfo(bstrCert:String,lType:Int):String

    external  fun ksGenKeyPair():String

    /**
     * b must hold at least lLen bytes. The bridge allocates exactly lLen and treats a return of 0
     * as success.
     */
    external fun ksGenRandom(b:ByteArray,lLen:Int):Int

    external  fun ksMakeP10(bstrDn:String,lHashAlg:Int):String

    external  fun ksSaveCert(bstrSignCert:String,bstrEncCert:String,bstrEncKey:String):Int

    /**
     * The String symmetric functions take lSymmAlg as Int, while ksSymmEncryptByte and
     * ksSymmDecryptByte take it as Long, so the JNI signatures of the two families differ.
     */
    external  fun ksSymmDecrypt(bstrEncData:String, bstrKey:String, lSymmAlg:Int):String

    external  fun ksMakeEnvelope(bstrOriData:String,bstrBase64Cert:String):String

    external  fun ksGetLastErrorCode():Int

    external  fun ksGetCert(lType:Int):String

    external  fun ksGetVersion():String

    /**
     * Follows the byte-buffer pattern: each input array comes with its length, and plaintextLen is
     * an IntArray so native code can pass a length back through it.
     */
    external  fun ksPrivKeyDecrypt( cipher: ByteArray,
                                              cipherLen: Int,
                                              pcPriKey: ByteArray,
                                              pcPriKeyLen: Int,
                                              plaintext: ByteArray,
                                              plaintextLen: IntArray): Int

    external  fun ksCheckPIN(szCheckPin:String):Int

    /**
     * No length parameters accompany r, s and rand, so the native side relies on the sizes of the
     * arrays as passed.
     */
    external  fun ksPrivKeySign( digest: ByteArray,
                                           digestlen: Int,
                                           sm2_prikey: ByteArray,
                                           prikeylen: Int,
                                           r: ByteArray,
                                           s: ByteArray, rand: ByteArray):Int
    external  fun ksPubkeyEncrypt(
        pcInData: ByteArray,
        inDataLen: Int,
        pubkey: ByteArray,
        pubkeylen: Int,
        cipher: ByteArray,
        cipherLen: IntArray,
        rand: ByteArray
    ) :Int

    external  fun ksServVerify(digest: ByteArray,
                               digestlen: Int,
                               pubkey: ByteArray,
                               pubkeylen: Int,
                               r: ByteArray,
                               s: ByteArray):Int

    external  fun ksVerifySignData(
        bstrInData: String, bstrSignData: String, bstrCert: String, lHashAlg: Int):Int

    /**
     * Counterpart to ksSetParam: takes only a parameter name and returns text.
     */
    external  fun ksGetParam(bstrParamName:String):String

    external  fun ksSignHashData( bstrInData:ByteArray):String

    /**
     * Three inputs are each paired with an Int length, while hash_value is paired with hashdatalen
     * as an IntArray for the result length.
     */
    external  fun ksSM3Hash( input: ByteArray,
                                       inputlen: Int,
                                       public_key: ByteArray,
                                       publickeylen: Int,
                                       signer_ID: ByteArray,
                                       signerIDlen: Int,
                                       hash_value: ByteArray,
                                       hashdatalen: IntArray):Int
    /**
     * Both keys are outputs here. Each ByteArray is paired with an IntArray length rather than the
     * Int input lengths used elsewhere.
     */
    external  fun ksKeyPairGen(pcPriKey: ByteArray,
                                         pcPriKeyLen: IntArray,
                                         pcPubKey: ByteArray,
                                         pcPubKeyLen: IntArray):Int

    external  fun ksVerifyP7SignData(bstrP7SignData:String):Int

    external  fun ksSoftKeySymmEncrypt(
        pucInData: ByteArray, uiInDataLen: Int, pcIV: ByteArray,
        pcIVLen: Int, pucKey: ByteArray, uiKeyLen: Int,
        pucEncData: ByteArray, puiEncDataLen: IntArray):Int
    /**
     * These four String-based calls have no wrapper in NativeMethodBridge.
     */
    external  fun ksImportP12Cert(lCertType:Int,bstrBase64P12Cert:String,bstrPin:String):Int
    external  fun ksHashFile(bstrFile:String,lAlg:Int):String
    external  fun ksSaveCertChain(bstrP7CertChain:String):Int
    external  fun ksGetCertInfoByOid(bstrCert:String,bstrOid:String):String

    external fun ksSymmEncrypt(bstrOriData:String,bstrKey:String, lSymmAlg:Int):String
    external fun ksOpenEnvelope(bstrEnvelope:String):String
    external fun ksSetSealToToKey(bstrFile:ByteArray,iFileLen:Int):Int
    /**
     * Takes the output array without any length, unlike ksGetSeal and ksGetInfoFromSeal just
     * below, which report a length through an IntArray.
     */
    external fun ksGetSealList(bstrSealListData:ByteArray):Int
    external fun ksGetSeal(bstrSealID:ByteArray,bstrSealInfo:ByteArray,bstrSealInfo1Len:IntArray):Int
    external fun ksGetInfoFromSeal(bstrSealData:ByteArray,bstrSealDatalen:Int,iType:Int,bstrSealInfo:ByteArray,bstrSealInfo1Len:IntArray):Int
    external fun ksHashDataByte(pcInData:ByteArray,pcInDataLen:Int,iAlgId:Int,pcHashData:ByteArray,pcHashDataLen:IntArray):Int
    external fun ksSignDataByte(bstrInData:ByteArray,inDataLen:Int,lHashAlg:Int,pcSignData:ByteArray,signDataLen:IntArray):Int
    external fun ksSignHashDataByte(pcInHashData:ByteArray,pcInHashDataLn:Int,pcSignData:ByteArray,signDataLen:IntArray):Int
    external fun ksSymmEncryptByte(pcOriData: ByteArray,
                                   pcOriDataLen: Int,
                                   pcIV: ByteArray,
                                   pcIVLen: Int,
                                   pcKey: ByteArray,
                                   pcKeyLen: Int,
                                   lSymmAlg: Long,
                                   pcEncData: ByteArray,
                                   encDataLen: IntArray):Int
    external fun ksSymmDecryptByte(pcEncData: ByteArray,
                                   pcEncDataLen: Int,
                                   pcIV: ByteArray,
                                   pcIVLen: Int,
                                   pcKey: ByteArray,
                                   pcKeyLen: Int,
                                   lSymmAlg: Long,
                                   pcOriData: ByteArray,
                                   pcOriDataLen: IntArray):Int
    external fun ksOpenEnvelopeByte( pcEnvelope: ByteArray, pcEnvelopeLen: Int,
                                     pcOriData: ByteArray,  pcOriDataLen: IntArray):Int
    external fun ksMakeEnvelopeByte(pcInData: ByteArray,pcInDataLen: Int, pcCert: ByteArray,pcCertLen: Int, pcEnvelope: ByteArray,envelopeLen: IntArray):Int

    /**
     * Mirrors the parameter layout of ksSoftKeySymmEncrypt. Neither takes an algorithm argument,
     * unlike ksSymmEncryptByte and ksSymmDecryptByte.
     */
    external fun ksSoftKeySymmDecrypt(
        pucEncData: ByteArray, uiEncDataLen: Int, pcIV: ByteArray,
        pcIVLen: Int, pucKey: ByteArray, uiKeyLen: Int,
        pucOutData: ByteArray, puiOutDataLen: IntArray):Int



    external  fun test1():String
    external  fun test2():String



}
