package com.seldebex.hnxacasoftkey.nativemethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The native soft key (stubs/softkey) loaded by NativeMethods under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeMethodsTest {
    private static final long DAY = 86_400_000L;
    private final NativeMethods key = new NativeMethods();
    private String signCert;
    private String encCert;

    @Before
    public void applyCertificate() throws Exception {
        // what ApplyCertCoroutine does, with the certificate server's part done here
        assertEquals(0, key.ksSetProv("XACA", 3, params("123456&&1700000000")));
        String p10 = key.ksMakeP10("CN=张三,OU=410101199001011234,C=CN,", 6);
        assertEquals(0, key.ksGetLastErrorCode());
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(p10));
        AsymmetricCipherKeyPair ca = keyPair(), enc = keyPair();
        signCert = issue(ca, request.getSubject(), request.getSubjectPublicKeyInfo().getEncoded());
        encCert = issue(ca, request.getSubject(), SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(enc.getPublic()).getEncoded());
        String encKey = Base64.toBase64String(PrivateKeyInfoFactory.createPrivateKeyInfo(enc.getPrivate()).getEncoded());
        assertEquals(0, key.ksSaveCert(signCert, encCert, encKey));
    }

    @Test
    public void containerKeepsCertificateUntilDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, new File(app.getFilesDir(), "softkey").list().length);
        assertEquals(0, key.ksSetProvNoVertify("XACA", 3, params("")));
        assertEquals(signCert, key.ksGetCert(1));
        assertEquals("张三", key.ksGetCertInfo(signCert, 17));
        assertEquals("410101199001011234", key.ksGetCertInfo(signCert, 15));
        Date end = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").parse(key.ksGetCertInfo(signCert, 12));
        assertTrue(end.getTime() > System.currentTimeMillis() + 300 * DAY);
        assertEquals("张三", key.ksGetCertInfoByOid(signCert, "2.5.4.3"));

        key.ksDeleteApp();
        assertEquals("", key.ksGetCert(1));
        assertEquals(4360, key.ksGetLastErrorCode());
    }

    @Test
    public void pinCheckCountsDownToLock() {
        assertEquals(0, key.ksCheckPIN("123456"));
        assertEquals(8276, key.ksCheckPIN("111111"));
        assertEquals(167772161, key.ksChangePin("000000", "654321"));
        assertEquals(0, key.ksChangePin("123456", "654321"));
        for (int i = 1; i < 6; i++) {
            assertEquals(8276, key.ksCheckPIN("123456"));
        }
        assertEquals(8242, key.ksCheckPIN("123456"));
        assertEquals(8242, key.ksCheckPIN("654321"));
        assertEquals(167772197, key.ksChangePin("654321", "111111"));
    }

    @Test
    public void signaturesVerify() {
        key.ksSetParam("signtype", "pkcs1");
        String raw = key.ksSignData("transaction-1", 6);
        assertEquals(0, key.ksVerifySignData("transaction-1", raw, signCert, 6));
        assertEquals(4357, key.ksVerifySignData("transaction-2", raw, signCert, 6));

        key.ksSetParam("signtype", "pkcs7");
        assertEquals(0, key.ksVerifyP7SignData(key.ksSignData("transaction-1", 6)));
        byte[] out = new byte[10240];
        int[] len = new int[1];
        assertEquals(0, key.ksSignDataByte("abc".getBytes(), 3, 6, out, len));
        assertEquals(0, key.ksVerifyP7SignData(Base64.toBase64String(Arrays.copyOf(out, len[0]))));
        // detached SignedData over the SM3 digest, checked against the content
        byte[] sm3 = Base64.decode(key.ksHashData("abc", 0));
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", Hex.toHexString(sm3));
        assertEquals(0, key.ksVerifySignData("abc", key.ksSignHashData(sm3), signCert, 6));

        assertEquals(0, key.ksSetProv("XACA", 3, params("000000")));
        key.ksSignData("transaction-1", 6);
        assertEquals(8276, key.ksGetLastErrorCode());
    }

    @Test
    public void symmetricAndEnvelopes() {
        byte[] k = Hex.decode("0123456789abcdeffedcba9876543210"), out = new byte[32];
        int[] len = new int[1];
        assertEquals(0, key.ksSymmEncryptByte(k, 16, new byte[0], 0, k, 16, 0x401, out, len));
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(Arrays.copyOf(out, 16)));
        String enc = key.ksSymmEncrypt("病历摘要", "0123456789abcdeffedcba9876543210", 0x401);
        assertEquals("病历摘要", key.ksSymmDecrypt(enc, "0123456789abcdeffedcba9876543210", 0x401));

        assertEquals("签名授权", key.ksOpenEnvelope(key.ksMakeEnvelope("签名授权", encCert)));
        byte[] envelope = new byte[600], opened = new byte[600];
        byte[] cert = Base64.decode(signCert);
        assertEquals(0, key.ksMakeEnvelopeByte("abc".getBytes(), 3, cert, cert.length, envelope, len));
        assertEquals(0, key.ksOpenEnvelopeByte(envelope, len[0], opened, len));
        assertArrayEquals("abc".getBytes(), Arrays.copyOf(opened, len[0]));
    }

    @Test
    public void sealIsStoredAndRead() throws Exception {
        byte[] list = new byte[10240];
        assertNotEquals(0, key.ksGetSealList(list));
        String seal = "3&&" + Base64.toBase64String(seal());
        assertEquals(0, key.ksSetSealToToKey(seal.getBytes(), seal.length()));
        assertEquals(0, key.ksGetSealList(list));
        byte[] stored = new byte[200 * 1024], info = new byte[1024];
        int[] len = new int[1], infoLen = new int[1];
        assertEquals(0, key.ksGetSeal(list, stored, len));
        assertEquals(seal, new String(stored, 0, len[0]));
        byte[] body = seal.substring(3).getBytes();
        assertEquals(0, key.ksGetInfoFromSeal(body, body.length, 7, info, infoLen));
        assertEquals("张三的印章", new String(info, 0, infoLen[0], "UTF-8"));
        key.ksGetInfoFromSeal(body, body.length, 11, info, infoLen);
        assertEquals("2030-01-02 03:04:05", new String(info, 0, infoLen[0]));
    }

    private static String[] params(String pin) {
        return new String[]{"author", "u1_x_pkg_42", pin, "com.example", "13800000000H01410101199001011234", "127.0.0.1", "9080"};
    }

    private static AsymmetricCipherKeyPair keyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(
                new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1")), new SecureRandom()));
        return generator.generateKeyPair();
    }

    private static String issue(AsymmetricCipherKeyPair ca, X500Name subject, byte[] publicKey) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name("CN=Test CA,C=CN"),
                BigInteger.valueOf(now), new Date(now - DAY), new Date(now + 365 * DAY), subject,
                org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(publicKey));
        ByteArrayOutputStream tbs = new ByteArrayOutputStream();
        ContentSigner signer = new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
            }

            public OutputStream getOutputStream() {
                return tbs;
            }

            public byte[] getSignature() {
                SM2Signer sm2 = new SM2Signer();
                sm2.init(true, new ParametersWithRandom(ca.getPrivate(), new SecureRandom()));
                sm2.update(tbs.toByteArray(), 0, tbs.size());
                try {
                    return sm2.generateSignature();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        return Base64.toBase64String(builder.build(signer).getEncoded());
    }

    /** A GM/T 0031 SESeal as the seal server sends it (maker signature not checked by the key). */
    private static byte[] seal() throws Exception {
        DERSequence header = new DERSequence(new ASN1Encodable[]{new DERIA5String("ES"), new ASN1Integer(1), new DERIA5String("T")});
        DERSequence property = new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), new DERUTF8String("张三的印章"),
                new DERSequence(new DEROctetString(new byte[]{1})), new DERUTCTime("200101000000Z"),
                new DERUTCTime("200101000000Z"), new DERUTCTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05"))});
        DERSequence picture = new DERSequence(new ASN1Encodable[]{new DERIA5String("png"), new DEROctetString(new byte[]{(byte) 0x89}),
                new ASN1Integer(40), new ASN1Integer(40)});
        DERSequence info = new DERSequence(new ASN1Encodable[]{header, new DERIA5String("es-1"), property, picture});
        DERSequence sign = new DERSequence(new ASN1Encodable[]{new DEROctetString(new byte[]{2}), GMObjectIdentifiers.sm2sign_with_sm3,
                new DERBitString(new byte[]{3})});
        return new DERSequence(new ASN1Encodable[]{info, sign}).getEncoded();
    }
}
