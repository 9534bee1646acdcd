/*
 * Stand-in for the native soft-key library seldebex-lib (libseldebex-lib.so), loaded by
 * com.seldebex.hnxacasoftkey.nativemethod.NativeMethods. A thin JNI layer: each exported function
 * hands its call to the static method of the same name and signature in the Java engine
 * softkey.engine.SoftKey (stubs/softkey/java), which does the work over BouncyCastle.
 * The engine class is looked up with FindClass from inside the native call, so the JVM uses the
 * class loader of NativeMethods (the one the library is bound to, e.g. Robolectric's sandbox).
 * Only the functions the code calls are exported.
 */
#include <jni.h>

#define ENGINE "softkey/engine/SoftKey"
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_seldebex_hnxacasoftkey_nativemethod_NativeMethods_##name
#define FORWARD(kind, name, sig, ...) \
    jclass k = (*env)->FindClass(env, ENGINE); \
    if (k == NULL) return 0; \
    jmethodID m = (*env)->GetStaticMethodID(env, k, #name, sig); \
    if (m == NULL) return 0; \
    return (*env)->CallStatic##kind##Method(env, k, m, ##__VA_ARGS__);

#define S "Ljava/lang/String;"
#define B "[B"
#define IA "[I"

FN(jint, ksSetProv)(JNIEnv *env, jobject self, jstring prov, jint alg, jobjectArray params) {
    FORWARD(Int, ksSetProv, "(" S "I[" S ")I", prov, alg, params)
}

FN(jint, ksSetProvNoVertify)(JNIEnv *env, jobject self, jstring prov, jint alg, jobjectArray params) {
    FORWARD(Int, ksSetProvNoVertify, "(" S "I[" S ")I", prov, alg, params)
}

FN(jint, ksGetLastErrorCode)(JNIEnv *env, jobject self) {
    FORWARD(Int, ksGetLastErrorCode, "()I")
}

FN(jstring, ksGetLastErrorMsg)(JNIEnv *env, jobject self) {
    FORWARD(Object, ksGetLastErrorMsg, "()" S)
}

FN(jint, ksDeleteApp)(JNIEnv *env, jobject self) {
    FORWARD(Int, ksDeleteApp, "()I")
}

FN(jint, ksOpenApp)(JNIEnv *env, jobject self) {
    FORWARD(Int, ksOpenApp, "()I")
}

FN(jint, ksCheckPIN)(JNIEnv *env, jobject self, jstring pin) {
    FORWARD(Int, ksCheckPIN, "(" S ")I", pin)
}

FN(jint, ksChangePin)(JNIEnv *env, jobject self, jstring oldPin, jstring newPin) {
    FORWARD(Int, ksChangePin, "(" S S ")I", oldPin, newPin)
}

FN(jint, ksSetParam)(JNIEnv *env, jobject self, jstring name, jstring value) {
    FORWARD(Int, ksSetParam, "(" S S ")I", name, value)
}

FN(jstring, ksMakeP10)(JNIEnv *env, jobject self, jstring dn, jint hashAlg) {
    FORWARD(Object, ksMakeP10, "(" S "I)" S, dn, hashAlg)
}

FN(jint, ksSaveCert)(JNIEnv *env, jobject self, jstring signCert, jstring encCert, jstring encKey) {
    FORWARD(Int, ksSaveCert, "(" S S S ")I", signCert, encCert, encKey)
}

FN(jstring, ksGetCert)(JNIEnv *env, jobject self, jint type) {
    FORWARD(Object, ksGetCert, "(I)" S, type)
}

FN(jstring, ksGenKeyPair)(JNIEnv *env, jobject self) {
    FORWARD(Object, ksGenKeyPair, "()" S)
}

FN(jstring, ksGetCertInfo)(JNIEnv *env, jobject self, jstring cert, jint type) {
    FORWARD(Object, ksGetCertInfo, "(" S "I)" S, cert, type)
}

FN(jstring, ksGetCertInfoByOid)(JNIEnv *env, jobject self, jstring cert, jstring oid) {
    FORWARD(Object, ksGetCertInfoByOid, "(" S S ")" S, cert, oid)
}

FN(jstring, ksSignData)(JNIEnv *env, jobject self, jstring data, jint hashAlg) {
    FORWARD(Object, ksSignData, "(" S "I)" S, data, hashAlg)
}

FN(jint, ksSignDataByte)(JNIEnv *env, jobject self, jbyteArray in, jint len, jint hashAlg, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksSignDataByte, "(" B "II" B IA ")I", in, len, hashAlg, out, outLen)
}

FN(jstring, ksSignHashData)(JNIEnv *env, jobject self, jbyteArray hash) {
    FORWARD(Object, ksSignHashData, "(" B ")" S, hash)
}

FN(jint, ksSignHashDataByte)(JNIEnv *env, jobject self, jbyteArray hash, jint len, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksSignHashDataByte, "(" B "I" B IA ")I", hash, len, out, outLen)
}

FN(jint, ksVerifySignData)(JNIEnv *env, jobject self, jstring data, jstring sig, jstring cert, jint hashAlg) {
    FORWARD(Int, ksVerifySignData, "(" S S S "I)I", data, sig, cert, hashAlg)
}

FN(jint, ksVerifyP7SignData)(JNIEnv *env, jobject self, jstring p7) {
    FORWARD(Int, ksVerifyP7SignData, "(" S ")I", p7)
}

FN(jstring, ksHashData)(JNIEnv *env, jobject self, jstring data, jint alg) {
    FORWARD(Object, ksHashData, "(" S "I)" S, data, alg)
}

FN(jint, ksHashDataByte)(JNIEnv *env, jobject self, jbyteArray in, jint len, jint alg, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksHashDataByte, "(" B "II" B IA ")I", in, len, alg, out, outLen)
}

FN(jstring, ksHashFile)(JNIEnv *env, jobject self, jstring file, jint alg) {
    FORWARD(Object, ksHashFile, "(" S "I)" S, file, alg)
}

FN(jint, ksGenRandom)(JNIEnv *env, jobject self, jbyteArray b, jint len) {
    FORWARD(Int, ksGenRandom, "(" B "I)I", b, len)
}

FN(jstring, ksSymmEncrypt)(JNIEnv *env, jobject self, jstring data, jstring key, jint alg) {
    FORWARD(Object, ksSymmEncrypt, "(" S S "I)" S, data, key, alg)
}

FN(jstring, ksSymmDecrypt)(JNIEnv *env, jobject self, jstring data, jstring key, jint alg) {
    FORWARD(Object, ksSymmDecrypt, "(" S S "I)" S, data, key, alg)
}

FN(jint, ksSymmEncryptByte)(JNIEnv *env, jobject self, jbyteArray in, jint len, jbyteArray iv, jint ivLen,
                            jbyteArray key, jint keyLen, jlong alg, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksSymmEncryptByte, "(" B "I" B "I" B "IJ" B IA ")I", in, len, iv, ivLen, key, keyLen, alg, out, outLen)
}

FN(jint, ksSymmDecryptByte)(JNIEnv *env, jobject self, jbyteArray in, jint len, jbyteArray iv, jint ivLen,
                            jbyteArray key, jint keyLen, jlong alg, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksSymmDecryptByte, "(" B "I" B "I" B "IJ" B IA ")I", in, len, iv, ivLen, key, keyLen, alg, out, outLen)
}

FN(jint, ksSoftKeySymmEncrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len, jbyteArray iv, jint ivLen,
                               jbyteArray key, jint keyLen, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksSoftKeySymmEncrypt, "(" B "I" B "I" B "I" B IA ")I", in, len, iv, ivLen, key, keyLen, out, outLen)
}

FN(jint, ksSoftKeySymmDecrypt)(JNIEnv *env, jobject self, jbyteArray in, jint len, jbyteArray iv, jint ivLen,
                               jbyteArray key, jint keyLen, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksSoftKeySymmDecrypt, "(" B "I" B "I" B "I" B IA ")I", in, len, iv, ivLen, key, keyLen, out, outLen)
}

FN(jstring, ksMakeEnvelope)(JNIEnv *env, jobject self, jstring data, jstring cert) {
    FORWARD(Object, ksMakeEnvelope, "(" S S ")" S, data, cert)
}

FN(jint, ksMakeEnvelopeByte)(JNIEnv *env, jobject self, jbyteArray in, jint len, jbyteArray cert, jint certLen,
                             jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksMakeEnvelopeByte, "(" B "I" B "I" B IA ")I", in, len, cert, certLen, out, outLen)
}

FN(jstring, ksOpenEnvelope)(JNIEnv *env, jobject self, jstring envelope) {
    FORWARD(Object, ksOpenEnvelope, "(" S ")" S, envelope)
}

FN(jint, ksOpenEnvelopeByte)(JNIEnv *env, jobject self, jbyteArray envelope, jint len, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksOpenEnvelopeByte, "(" B "I" B IA ")I", envelope, len, out, outLen)
}

FN(jint, ksSetSealToToKey)(JNIEnv *env, jobject self, jbyteArray file, jint len) {
    FORWARD(Int, ksSetSealToToKey, "(" B "I)I", file, len)
}

FN(jint, ksGetSealList)(JNIEnv *env, jobject self, jbyteArray list) {
    FORWARD(Int, ksGetSealList, "(" B ")I", list)
}

FN(jint, ksGetSeal)(JNIEnv *env, jobject self, jbyteArray sealId, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksGetSeal, "(" B B IA ")I", sealId, out, outLen)
}

FN(jint, ksGetInfoFromSeal)(JNIEnv *env, jobject self, jbyteArray seal, jint len, jint item, jbyteArray out, jintArray outLen) {
    FORWARD(Int, ksGetInfoFromSeal, "(" B "II" B IA ")I", seal, len, item, out, outLen)
}
