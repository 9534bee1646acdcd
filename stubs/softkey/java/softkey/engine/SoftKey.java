package softkey.engine;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Stand-in for the native soft-key library seldebex-lib (a software "key" holding the user's SM2
 * keys and certificates). The C layer stubs/softkey/native/softkey.c exports the JNI functions of
 * com.seldebex.hnxacasoftkey.nativemethod.NativeMethods and hands each call to the static method of
 * the same name and signature here.
 *
 * Model: one key container per name (params[4] of ksSetProv, the caller's account key), kept as a
 * properties file in the app's files folder (softkey/), selected by ksSetProv/ksSetProvNoVertify
 * (both alike: no licence check is modelled here) together with the session PIN (params[2], the
 * text before the first "&&"). ksMakeP10 makes a pending SM2 key pair protected by the session PIN;
 * ksSaveCert makes it the signing key when the signing certificate matches it. Private-key use
 * (sign, open envelope) checks the session PIN against the container's. Every call sets the last
 * error of its thread: 0 "成功" after success.
 *
 * Codes: 4360 no container/certificate/key ("请先申请证书"); 8276 wrong PIN, retries left; 8242 PIN
 * locked; ksChangePin: 0x0A000001 wrong old PIN, 0x0A000025 locked; 4352 failure; 4353 bad
 * parameter; 4354 output buffer too small; 4355 key does not match; 4356 no seal; 4357 signature
 * does not verify.
 *
 * Formats agreed with the certificate server (stubs/servers):
 * - ksSaveCert(signCert, encCert, encKey): certificates as Base64 DER X.509 (SM2). encKey is the
 *   SM2 encryption private key, Base64 of either its PKCS#8 DER, or that PKCS#8 DER or the 32-byte
 *   private value encrypted with SM2 to the signing public key of the P10 (GM/T 0009 DER
 *   SEQUENCE{x, y, hash, cipher}, or raw 04||x||y||hash||cipher or 04||x||y||cipher||hash).
 *   encCert and encKey may be empty.
 * - seals (ksSetSealToToKey): "<version>&&<Base64 DER GM/T 0031 SESeal>" (see Seal); the SDK shows
 *   the picture (a PNG or JPEG) and refuses a seal whose validEnd is past.
 * Other formats: signatures DER SEQUENCE{r, s} (signtype pkcs1, the default) or CMS SignedData
 * with the signer certificate (pkcs7); envelopes CMS EnvelopedData (SM2 key transport, SM4-CBC);
 * hashes SM3 (lAlg 6: SM3 with the Z value of the container's signing key); symmetric SM4 with
 * PKCS#7 padding, key as 32 hex digits, Base64 of 16 bytes or 16 characters, ECB for the String
 * calls and CBC for the byte calls when an IV is given (lSymmAlg 0x401 forces ECB).
 */
public final class SoftKey {
    static final int ERR_FAIL = 4352, ERR_PARAM = 4353, ERR_BUFFER = 4354, ERR_KEY = 4355, ERR_NO_SEAL = 4356,
            ERR_VERIFY = 4357, ERR_NO_CERT = 4360, ERR_PIN = 8276, ERR_PIN_LOCKED = 8242,
            ERR_OLD_PIN = 0x0A000001, ERR_OLD_PIN_LOCKED = 0x0A000025;
    static final int MAX_TRIES = 6;

    static final class KsError extends Exception {
        final int code;

        KsError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Op<T> {
        T run() throws Exception;
    }

    private static final ThreadLocal<Object[]> LAST = ThreadLocal.withInitial(() -> new Object[]{0, "成功"});
    private static String containerName;
    private static String sessionPin = "";
    private static String signType = "pkcs1";

    private SoftKey() {
    }

    private static synchronized <T> T call(T onError, Op<T> op) {
        try {
            T result = op.run();
            LAST.set(new Object[]{0, "成功"});
            return result;
        } catch (KsError e) {
            LAST.set(new Object[]{e.code, e.getMessage()});
        } catch (Throwable e) {
            LAST.set(new Object[]{ERR_FAIL, "软证书操作失败：" + e});
        }
        return onError;
    }

    /** For the calls that return their status: 0 or the error code. */
    private static int status(Op<Object> op) {
        call(null, op);
        return ksGetLastErrorCode();
    }

    // ---- provider, container, PIN ----

    public static int ksSetProv(String prov, int alg, String[] params) {
        return status(() -> {
            if (params == null || params.length < 5 || params[4] == null || params[4].isEmpty()) {
                throw new KsError(ERR_PARAM, "容器名为空");
            }
            containerName = params[4];
            sessionPin = firstPart(params[2]);
            return null;
        });
    }

    public static int ksSetProvNoVertify(String prov, int alg, String[] params) {
        return ksSetProv(prov, alg, params);
    }

    public static int ksGetLastErrorCode() {
        return (Integer) LAST.get()[0];
    }

    public static String ksGetLastErrorMsg() {
        return (String) LAST.get()[1];
    }

    public static int ksDeleteApp() {
        return status(() -> {
            Container.open().delete();
            return null;
        });
    }

    public static int ksOpenApp() {
        return status(() -> Container.open().cert(1));
    }

    public static int ksCheckPIN(String pin) {
        return status(() -> {
            checkPin(Container.open(), pin, ERR_PIN, ERR_PIN_LOCKED);
            sessionPin = pin;
            return null;
        });
    }

    public static int ksChangePin(String oldPin, String newPin) {
        return status(() -> {
            Container c = Container.open();
            checkPin(c, oldPin, ERR_OLD_PIN, ERR_OLD_PIN_LOCKED);
            if (newPin == null || newPin.isEmpty()) {
                throw new KsError(ERR_PARAM, "新PIN码为空");
            }
            c.setPin("pin", newPin);
            c.save();
            sessionPin = newPin;
            return null;
        });
    }

    public static int ksSetParam(String name, String value) {
        return status(() -> {
            if (!"signtype".equalsIgnoreCase(name) || !("pkcs1".equalsIgnoreCase(value) || "pkcs7".equalsIgnoreCase(value))) {
                throw new KsError(ERR_PARAM, "不支持的参数：" + name + "=" + value);
            }
            signType = value.toLowerCase();
            return null;
        });
    }

    // ---- key pair, request, certificates ----

    public static String ksMakeP10(String dn, int hashAlg) {
        return call("", () -> {
            Container c = Container.open();
            if (sessionPin.isEmpty()) {
                throw new KsError(ERR_PARAM, "PIN码为空");
            }
            AsymmetricCipherKeyPair pair = Gm.newKeyPair();
            byte[] p10 = Gm.makeP10(dn, pair);
            c.set("pendingKey", Gm.privateKeyBytes((ECPrivateKeyParameters) pair.getPrivate()));
            c.setPin("pendingPin", sessionPin);
            c.save();
            return Base64.toBase64String(p10);
        });
    }

    public static int ksSaveCert(String signCert, String encCert, String encKey) {
        return status(() -> {
            Container c = Container.open();
            X509CertificateHolder sign = holder(Base64.decode(signCert));
            ECPublicKeyParameters signPub = Gm.publicKey(sign);
            ECPrivateKeyParameters pending = c.key("pendingKey");
            if (pending != null && Gm.samePoint(signPub, Gm.publicKeyOf(pending))) {
                c.set("signKey", Gm.privateKeyBytes(pending));
                c.props.setProperty("pin", c.props.getProperty("pendingPin"));
                c.props.setProperty("tries", "" + MAX_TRIES);
                c.props.remove("pendingKey");
                c.props.remove("pendingPin");
            } else if (c.key("signKey") == null || !Gm.samePoint(signPub, Gm.publicKeyOf(c.key("signKey")))) {
                throw new KsError(ERR_KEY, "签名证书与密钥不匹配");
            }
            c.set("signCert", sign.getEncoded());
            c.props.remove("encCert");
            c.props.remove("encKey");
            X509CertificateHolder enc = empty(encCert) ? null : holder(Base64.decode(encCert));
            if (enc != null) {
                c.set("encCert", enc.getEncoded());
            }
            if (!empty(encKey)) {
                ECPrivateKeyParameters key = encryptionKey(Base64.decode(encKey), c.key("signKey"));
                if (enc != null && !Gm.samePoint(Gm.publicKey(enc), Gm.publicKeyOf(key))) {
                    throw new KsError(ERR_KEY, "加密证书与加密密钥不匹配");
                }
                c.set("encKey", Gm.privateKeyBytes(key));
            }
            c.save();
            return null;
        });
    }

    public static String ksGetCert(int type) {
        return call("", () -> Base64.toBase64String(Container.open().cert(type).getEncoded()));
    }

    public static String ksGenKeyPair() {
        return call("", () -> {
            Container c = Container.open();
            AsymmetricCipherKeyPair pair = Gm.newKeyPair();
            c.set("genKey", Gm.privateKeyBytes((ECPrivateKeyParameters) pair.getPrivate()));
            c.save();
            return Base64.toBase64String(Gm.publicKeyBytes((ECPublicKeyParameters) pair.getPublic()));
        });
    }

    public static String ksGetCertInfo(String cert, int type) {
        return call("", () -> certInfo(holder(Base64.decode(cert)), type));
    }

    public static String ksGetCertInfoByOid(String cert, String oid) {
        return call("", () -> {
            X509CertificateHolder holder = holder(Base64.decode(cert));
            ASN1ObjectIdentifier id = new ASN1ObjectIdentifier(oid);
            String value = attribute(holder.getSubject(), id);
            Extension extension = holder.getExtension(id);
            if (value.isEmpty() && extension != null) {
                value = Base64.toBase64String(extension.getExtnValue().getOctets());
            }
            return value;
        });
    }

    // ---- signatures, hashes, random ----

    public static String ksSignData(String data, int hashAlg) {
        return call("", () -> Base64.toBase64String(sign(data.getBytes(StandardCharsets.UTF_8), null)));
    }

    public static int ksSignDataByte(byte[] in, int len, int hashAlg, byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, sign(Arrays.copyOf(in, len), null)));
    }

    public static String ksSignHashData(byte[] hash) {
        return call("", () -> Base64.toBase64String(sign(null, hash)));
    }

    public static int ksSignHashDataByte(byte[] hash, int len, byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, sign(null, Arrays.copyOf(hash, len))));
    }

    public static int ksVerifySignData(String data, String signature, String cert, int hashAlg) {
        return status(() -> {
            byte[] content = data.getBytes(StandardCharsets.UTF_8), sig = Base64.decode(signature);
            boolean ok = isSignedData(sig) ? Gm.verifySignedData(sig, content)
                    : Gm.verify(Gm.publicKey(holder(Base64.decode(cert))), content, sig);
            return verified(ok);
        });
    }

    public static int ksVerifyP7SignData(String p7) {
        return status(() -> verified(Gm.verifySignedData(Base64.decode(p7), null)));
    }

    public static String ksHashData(String data, int alg) {
        return call("", () -> Base64.toBase64String(hash(data.getBytes(StandardCharsets.UTF_8), alg)));
    }

    public static int ksHashDataByte(byte[] in, int len, int alg, byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, hash(Arrays.copyOf(in, len), alg)));
    }

    public static String ksHashFile(String file, int alg) {
        return call("", () -> Base64.toBase64String(hash(Files.readAllBytes(new File(file).toPath()), alg)));
    }

    public static int ksGenRandom(byte[] b, int len) {
        return status(() -> {
            if (len < 0 || len > b.length) {
                throw new KsError(ERR_PARAM, "随机数长度错误");
            }
            byte[] random = new byte[len];
            Gm.RANDOM.nextBytes(random);
            System.arraycopy(random, 0, b, 0, len);
            return null;
        });
    }

    // ---- symmetric, envelopes ----

    public static String ksSymmEncrypt(String data, String key, int alg) {
        return call("", () -> Base64.toBase64String(Gm.sm4(true, symmKey(key), null, data.getBytes(StandardCharsets.UTF_8))));
    }

    public static String ksSymmDecrypt(String data, String key, int alg) {
        return call("", () -> new String(Gm.sm4(false, symmKey(key), null, Base64.decode(data)), StandardCharsets.UTF_8));
    }

    public static int ksSymmEncryptByte(byte[] in, int len, byte[] iv, int ivLen, byte[] key, int keyLen, long alg,
                                        byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, Gm.sm4(true, Arrays.copyOf(key, keyLen), alg == 0x401 ? null : iv(iv, ivLen),
                Arrays.copyOf(in, len))));
    }

    public static int ksSymmDecryptByte(byte[] in, int len, byte[] iv, int ivLen, byte[] key, int keyLen, long alg,
                                        byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, Gm.sm4(false, Arrays.copyOf(key, keyLen), alg == 0x401 ? null : iv(iv, ivLen),
                Arrays.copyOf(in, len))));
    }

    public static int ksSoftKeySymmEncrypt(byte[] in, int len, byte[] iv, int ivLen, byte[] key, int keyLen,
                                           byte[] out, int[] outLen) {
        return ksSymmEncryptByte(in, len, iv, ivLen, key, keyLen, 0, out, outLen);
    }

    public static int ksSoftKeySymmDecrypt(byte[] in, int len, byte[] iv, int ivLen, byte[] key, int keyLen,
                                           byte[] out, int[] outLen) {
        return ksSymmDecryptByte(in, len, iv, ivLen, key, keyLen, 0, out, outLen);
    }

    public static String ksMakeEnvelope(String data, String cert) {
        return call("", () -> Base64.toBase64String(
                Gm.makeEnvelope(data.getBytes(StandardCharsets.UTF_8), holder(Base64.decode(cert)))));
    }

    public static int ksMakeEnvelopeByte(byte[] in, int len, byte[] cert, int certLen, byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, Gm.makeEnvelope(Arrays.copyOf(in, len), holder(Arrays.copyOf(cert, certLen)))));
    }

    public static String ksOpenEnvelope(String envelope) {
        return call("", () -> new String(open(Base64.decode(envelope)), StandardCharsets.UTF_8));
    }

    public static int ksOpenEnvelopeByte(byte[] envelope, int len, byte[] out, int[] outLen) {
        return status(() -> put(out, outLen, open(Arrays.copyOf(envelope, len))));
    }

    // ---- seals ----

    public static int ksSetSealToToKey(byte[] file, int len) {
        return status(() -> {
            String text = new String(file, 0, len, StandardCharsets.UTF_8).trim();
            String[] parts = text.split("&&", 2);
            Integer.parseInt(parts[0].trim());
            new Seal(Base64.decode(parts[1]));
            Container c = Container.open();
            c.props.setProperty("seal", text);
            c.save();
            return null;
        });
    }

    public static int ksGetSealList(byte[] list) {
        return status(() -> put(list, new int[1], (storedSeal().esId() + "\0").getBytes(StandardCharsets.UTF_8)));
    }

    public static int ksGetSeal(byte[] sealId, byte[] out, int[] outLen) {
        return status(() -> {
            String id = new String(sealId, StandardCharsets.UTF_8).split("[\\x00\\n]")[0];
            if (!storedSeal().esId().equals(id)) {
                throw new KsError(ERR_NO_SEAL, "未找到印章：" + id);
            }
            return put(out, outLen, Container.open().props.getProperty("seal").getBytes(StandardCharsets.UTF_8));
        });
    }

    public static int ksGetInfoFromSeal(byte[] seal, int len, int item, byte[] out, int[] outLen) {
        return status(() -> put(out, outLen,
                new Seal(Base64.decode(new String(seal, 0, len, StandardCharsets.UTF_8).trim())).item(item)
                        .getBytes(StandardCharsets.UTF_8)));
    }

    // ---- helpers ----

    private static byte[] sign(byte[] data, byte[] hash) throws Exception {
        Container c = Container.open();
        ECPrivateKeyParameters key = c.key("signKey");
        if (key == null) {
            throw new KsError(ERR_NO_CERT, "未找到签名密钥，请先申请证书");
        }
        checkPin(c, sessionPin, ERR_PIN, ERR_PIN_LOCKED);
        if ("pkcs7".equals(signType)) {
            return Gm.signedData(key, c.cert(1), data, hash);
        }
        return data != null ? Gm.sign(key, data) : Gm.signHash(key, hash);
    }

    private static byte[] open(byte[] envelope) throws Exception {
        Container c = Container.open();
        if (c.key("signKey") == null) {
            throw new KsError(ERR_NO_CERT, "未找到密钥，请先申请证书");
        }
        checkPin(c, sessionPin, ERR_PIN, ERR_PIN_LOCKED);
        return Gm.openEnvelope(envelope, c.key("encKey"), c.key("signKey"));
    }

    private static byte[] hash(byte[] data, int alg) throws Exception {
        if (alg != 6) {
            return Gm.sm3(data);
        }
        ECPrivateKeyParameters key = Container.open().key("signKey");
        if (key == null) {
            throw new KsError(ERR_NO_CERT, "未找到签名密钥，请先申请证书");
        }
        return Gm.sm3WithZ(data, Gm.publicKeyOf(key));
    }

    private static void checkPin(Container c, String pin, int wrongCode, int lockedCode) throws Exception {
        String stored = c.props.getProperty("pin");
        if (stored == null) {
            throw new KsError(ERR_NO_CERT, "未设置PIN码，请先申请证书");
        }
        int tries = Integer.parseInt(c.props.getProperty("tries", "" + MAX_TRIES));
        if (tries <= 0) {
            throw new KsError(lockedCode, "PIN码已锁死，请重新申请证书");
        }
        String[] saltAndHash = stored.split(":");
        boolean ok = pin != null && saltAndHash[1].equals(pinHash(Hex.decode(saltAndHash[0]), pin));
        int left = ok ? MAX_TRIES : tries - 1;
        if (left != tries) {
            c.props.setProperty("tries", "" + left);
            c.save();
        }
        if (!ok) {
            throw left <= 0 ? new KsError(lockedCode, "PIN码已锁死，请重新申请证书")
                    : new KsError(wrongCode, "PIN码错误，还可重试" + left + "次");
        }
    }

    private static String pinHash(byte[] salt, String pin) {
        return Hex.toHexString(Gm.sm3(Arrays.concatenate(salt, pin.getBytes(StandardCharsets.UTF_8))));
    }

    private static ECPrivateKeyParameters encryptionKey(byte[] encKey, ECPrivateKeyParameters signKey) throws Exception {
        try {
            return Gm.privateKey(encKey);
        } catch (Exception notPkcs8) {
            byte[] plain = Gm.sm2Decrypt(signKey, encKey);
            return plain.length == 32 ? new ECPrivateKeyParameters(new BigInteger(1, plain), Gm.DOMAIN) : Gm.privateKey(plain);
        }
    }

    private static Seal storedSeal() throws Exception {
        String seal = Container.open().props.getProperty("seal");
        if (seal == null) {
            throw new KsError(ERR_NO_SEAL, "未找到印章");
        }
        return new Seal(Base64.decode(seal.split("&&", 2)[1]));
    }

    private static Object put(byte[] out, int[] outLen, byte[] value) throws KsError {
        if (value.length > out.length) {
            throw new KsError(ERR_BUFFER, "输出缓冲区太小，需要" + value.length + "字节");
        }
        System.arraycopy(value, 0, out, 0, value.length);
        outLen[0] = value.length;
        return null;
    }

    private static Object verified(boolean ok) throws KsError {
        if (!ok) {
            throw new KsError(ERR_VERIFY, "验证签名失败");
        }
        return null;
    }

    private static boolean isSignedData(byte[] data) {
        try {
            return CMSObjectIdentifiers.signedData.equals(ContentInfo.getInstance(data).getContentType());
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] symmKey(String key) throws KsError {
        if (key.matches("[0-9a-fA-F]{32}")) {
            return Hex.decode(key);
        }
        if (key.length() == 24 && key.endsWith("==")) {
            return Base64.decode(key);
        }
        return key.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] iv(byte[] iv, int len) {
        return iv == null || len <= 0 ? null : Arrays.copyOf(iv, len);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String firstPart(String pin) {
        return pin == null ? "" : pin.split("&&")[0];
    }

    static X509CertificateHolder holder(byte[] der) throws KsError {
        try {
            return new X509CertificateHolder(der);
        } catch (Exception e) {
            throw new KsError(ERR_PARAM, "证书格式错误");
        }
    }

    /** Items 1-21 of ksGetCertInfo; dates as yyyy年MM月dd日 HH时mm分ss秒, absent names as "". */
    private static String certInfo(X509CertificateHolder cert, int type) throws KsError {
        ASN1ObjectIdentifier[] names = {BCStyle.C, BCStyle.O, BCStyle.OU, BCStyle.ST, BCStyle.CN, BCStyle.L, BCStyle.E};
        SimpleDateFormat dates = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        if (type >= 4 && type <= 10) {
            return attribute(cert.getIssuer(), names[type - 4]);
        }
        if (type >= 13 && type <= 19) {
            return attribute(cert.getSubject(), names[type - 13]);
        }
        switch (type) {
            case 1: return "V" + cert.getVersionNumber();
            case 2: return cert.getSerialNumber().toString(16).toUpperCase();
            case 3: return Gm.SM3_WITH_SM2.equals(cert.getSignatureAlgorithm()) ? "SM3withSM2"
                    : new DefaultAlgorithmNameFinder().getAlgorithmName(cert.getSignatureAlgorithm());
            case 11: return dates.format(cert.getNotBefore());
            case 12: return dates.format(cert.getNotAfter());
            case 20: return cert.getIssuer().toString();
            case 21: return cert.getSubject().toString();
            default: throw new KsError(ERR_PARAM, "不支持的证书信息项" + type);
        }
    }

    private static String attribute(X500Name name, ASN1ObjectIdentifier type) {
        for (RDN rdn : name.getRDNs(type)) {
            for (AttributeTypeAndValue value : rdn.getTypesAndValues()) {
                if (value.getType().equals(type)) {
                    return IETFUtils.valueToString(value.getValue());
                }
            }
        }
        return "";
    }

    /** A key container: a properties file named after the SM3 of the container name. */
    private static final class Container {
        final File file;
        final Properties props = new Properties();

        private Container(File file) throws Exception {
            this.file = file;
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                }
            }
        }

        static Container open() throws Exception {
            if (containerName == null) {
                throw new KsError(ERR_NO_CERT, "未打开证书容器");
            }
            String id = Hex.toHexString(Gm.sm3(containerName.getBytes(StandardCharsets.UTF_8)));
            return new Container(new File(folder(), id + ".key"));
        }

        X509CertificateHolder cert(int type) throws Exception {
            String cert = props.getProperty(type == 1 || type == 2 ? "signCert" : "encCert");
            if (cert == null) {
                throw new KsError(ERR_NO_CERT, "未找到证书，请先申请证书");
            }
            return holder(Base64.decode(cert));
        }

        ECPrivateKeyParameters key(String name) throws Exception {
            String key = props.getProperty(name);
            return key == null ? null : Gm.privateKey(Base64.decode(key));
        }

        void set(String name, byte[] value) {
            props.setProperty(name, Base64.toBase64String(value));
        }

        void setPin(String name, String pin) {
            byte[] salt = new byte[16];
            Gm.RANDOM.nextBytes(salt);
            props.setProperty(name, Hex.toHexString(salt) + ":" + pinHash(salt, pin));
            if (name.equals("pin")) {
                props.setProperty("tries", "" + MAX_TRIES);
            }
        }

        void save() throws Exception {
            props.setProperty("name", containerName);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, "soft key container");
            }
        }

        void delete() {
            file.delete();
        }

        /** The app's files folder (as Android gives it to the running application), else the temp folder. */
        private static File folder() {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    return new File((File) app.getClass().getMethod("getFilesDir").invoke(app), "softkey");
                }
            } catch (Throwable noAndroid) {
                // plain JVM
            }
            return new File(System.getProperty("java.io.tmpdir"), "softkey");
        }
    }
}
