package softkey.engine;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for the cryptography inside the native soft-key library seldebex-lib: the GM suite
 * (SM2 keys, signatures and encryption, SM3, SM4) over BouncyCastle's lightweight API, plus the
 * PKCS#10, CMS SignedData and CMS EnvelopedData structures the library returns.
 * Signatures are SM2 with SM3 and the default signer id 1234567812345678, encoded as DER
 * SEQUENCE{r, s}; SM2 ciphertexts are GM/T 0009 DER SEQUENCE{x, y, hash, cipher}.
 */
final class Gm {
    static final SecureRandom RANDOM = new SecureRandom();
    static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters DOMAIN = new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, X9);
    static final AlgorithmIdentifier SM3_WITH_SM2 = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
    static final AlgorithmIdentifier SM3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);

    private Gm() {
    }

    static AsymmetricCipherKeyPair newKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    static byte[] privateKeyBytes(ECPrivateKeyParameters key) throws Exception {
        return PrivateKeyInfoFactory.createPrivateKeyInfo(key).getEncoded();
    }

    static byte[] publicKeyBytes(ECPublicKeyParameters key) throws Exception {
        return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(key).getEncoded();
    }

    static ECPrivateKeyParameters privateKey(byte[] pkcs8) throws Exception {
        return (ECPrivateKeyParameters) PrivateKeyFactory.createKey(pkcs8);
    }

    static ECPublicKeyParameters publicKey(byte[] spki) throws Exception {
        return (ECPublicKeyParameters) PublicKeyFactory.createKey(spki);
    }

    static ECPublicKeyParameters publicKeyOf(ECPrivateKeyParameters key) {
        return new ECPublicKeyParameters(DOMAIN.getG().multiply(key.getD()).normalize(), DOMAIN);
    }

    static ECPublicKeyParameters publicKey(X509CertificateHolder cert) throws Exception {
        return (ECPublicKeyParameters) PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo());
    }

    static boolean samePoint(ECPublicKeyParameters a, ECPublicKeyParameters b) {
        return a.getQ().normalize().equals(b.getQ().normalize());
    }

    static byte[] sm3(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    /** SM3(Z || data), Z made from the default signer id and the given public key (GM/T 0009). */
    static byte[] sm3WithZ(byte[] data, ECPublicKeyParameters key) {
        byte[] id = "1234567812345678".getBytes();
        SM3Digest digest = new SM3Digest();
        int bits = id.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        digest.update(id, 0, id.length);
        for (BigInteger v : new BigInteger[]{DOMAIN.getCurve().getA().toBigInteger(), DOMAIN.getCurve().getB().toBigInteger(),
                DOMAIN.getG().getAffineXCoord().toBigInteger(), DOMAIN.getG().getAffineYCoord().toBigInteger(),
                key.getQ().normalize().getAffineXCoord().toBigInteger(), key.getQ().normalize().getAffineYCoord().toBigInteger()}) {
            byte[] b = BigIntegers.asUnsignedByteArray(32, v);
            digest.update(b, 0, b.length);
        }
        byte[] z = new byte[32];
        digest.doFinal(z, 0);
        return sm3(Arrays.concatenate(z, data));
    }

    static byte[] sign(ECPrivateKeyParameters key, byte[] data) throws Exception {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(key, RANDOM));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    static boolean verify(ECPublicKeyParameters key, byte[] data, byte[] signature) {
        SM2Signer signer = new SM2Signer();
        signer.init(false, key);
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }

    /** SM2 signature of a digest the caller already computed (e = hash, no Z added). */
    static byte[] signHash(ECPrivateKeyParameters key, byte[] hash) throws Exception {
        BigInteger n = DOMAIN.getN();
        BigInteger d = key.getD();
        BigInteger e = new BigInteger(1, hash);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger x1 = DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = e.add(x1).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                return new DERSequence(new ASN1Encodable[]{new ASN1Integer(r), new ASN1Integer(s)}).getEncoded();
            }
        }
    }

    static byte[] sm2Encrypt(ECPublicKeyParameters key, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, RANDOM));
        byte[] raw = engine.processBlock(data, 0, data.length);
        byte[] x = Arrays.copyOfRange(raw, 1, 33), y = Arrays.copyOfRange(raw, 33, 65);
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(new BigInteger(1, x)), new ASN1Integer(new BigInteger(1, y)),
                new DEROctetString(Arrays.copyOfRange(raw, 65, 97)), new DEROctetString(Arrays.copyOfRange(raw, 97, raw.length))}).getEncoded();
    }

    /** Takes the DER form, or the raw 04||x||y||hash||cipher (or 04||x||y||cipher||hash) form. */
    static byte[] sm2Decrypt(ECPrivateKeyParameters key, byte[] cipher) throws Exception {
        if (cipher.length > 0 && cipher[0] == 4) {
            try {
                return sm2Raw(key, cipher, SM2Engine.Mode.C1C3C2);
            } catch (Exception otherOrder) {
                return sm2Raw(key, cipher, SM2Engine.Mode.C1C2C3);
            }
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(cipher);
        byte[] point = Arrays.concatenate(new byte[]{4},
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()),
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()));
        return sm2Raw(key, Arrays.concatenate(point, ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets(),
                ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets()), SM2Engine.Mode.C1C3C2);
    }

    private static byte[] sm2Raw(ECPrivateKeyParameters key, byte[] raw, SM2Engine.Mode mode) throws Exception {
        SM2Engine engine = new SM2Engine(mode);
        engine.init(false, key);
        return engine.processBlock(raw, 0, raw.length);
    }

    /** SM4 with PKCS#7 padding; CBC when an IV is given, else ECB. */
    static byte[] sm4(boolean encrypt, byte[] key, byte[] iv, byte[] data) throws Exception {
        if (key.length != 16 || (iv != null && iv.length != 16)) {
            throw new SoftKey.KsError(SoftKey.ERR_PARAM, "SM4密钥和IV须为16字节");
        }
        PaddedBufferedBlockCipher cipher = iv == null ? new PaddedBufferedBlockCipher(new SM4Engine())
                : new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
        cipher.init(encrypt, iv == null ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int n = cipher.processBytes(data, 0, data.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    /** Base64 DER PKCS#10 for dn ("CN=..,OU=..,C=CN," - a trailing comma is allowed). */
    static byte[] makeP10(String dn, AsymmetricCipherKeyPair pair) throws Exception {
        String name = dn.trim();
        while (name.endsWith(",")) {
            name = name.substring(0, name.length() - 1);
        }
        SubjectPublicKeyInfo spki = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(pair.getPublic());
        return new PKCS10CertificationRequestBuilder(new X500Name(name), spki)
                .build(signer((ECPrivateKeyParameters) pair.getPrivate())).getEncoded();
    }

    /** CMS SignedData (attached) of data, or (detached) over a given SM3 digest when hash != null. */
    static byte[] signedData(ECPrivateKeyParameters key, X509CertificateHolder cert, byte[] data, byte[] hash) throws Exception {
        DigestCalculatorProvider digests = hash == null ? new BcDigestCalculatorProvider() : algorithm -> new DigestCalculator() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return SM3;
            }

            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }

            public byte[] getDigest() {
                return hash;
            }
        };
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(digests).build(signer(key), cert));
        generator.addCertificate(cert);
        CMSSignedData signed = hash == null ? generator.generate(new CMSProcessableByteArray(data), true)
                : generator.generate(new CMSAbsentContent(), false);
        return signed.getEncoded();
    }

    /** True when every signer of the SignedData verifies with its embedded certificate. */
    static boolean verifySignedData(byte[] p7, byte[] detachedContent) throws Exception {
        CMSSignedData signed = detachedContent == null ? new CMSSignedData(p7)
                : new CMSSignedData(new CMSProcessableByteArray(detachedContent), p7);
        if (signed.getSignerInfos().size() == 0) {
            return false;
        }
        for (SignerInformation info : signed.getSignerInfos().getSigners()) {
            Object match = signed.getCertificates().getMatches(info.getSID()).stream().findFirst().orElse(null);
            if (match == null) {
                return false;
            }
            X509CertificateHolder cert = (X509CertificateHolder) match;
            if (!info.verify(new SignerInformationVerifier(new DefaultCMSSignatureAlgorithmNameGenerator(),
                    new DefaultSignatureAlgorithmIdentifierFinder(), verifierProvider(cert), new BcDigestCalculatorProvider()))) {
                return false;
            }
        }
        return true;
    }

    /** CMS EnvelopedData: SM4-CBC content key sent to the certificate's SM2 key (GM/T 0010 OIDs). */
    static byte[] makeEnvelope(byte[] data, X509CertificateHolder cert) throws Exception {
        byte[] cek = new byte[16], iv = new byte[16];
        RANDOM.nextBytes(cek);
        RANDOM.nextBytes(iv);
        KeyTransRecipientInfo recipient = new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber())),
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt),
                new DEROctetString(sm2Encrypt(publicKey(cert), cek)));
        EncryptedContentInfo content = new EncryptedContentInfo(CMSObjectIdentifiers.data,
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_cbc, new DEROctetString(iv)),
                new DEROctetString(sm4(true, cek, iv, data)));
        EnvelopedData enveloped = new EnvelopedData(null, new DERSet(new RecipientInfo(recipient)), content, (ASN1Set) null);
        return new ContentInfo(CMSObjectIdentifiers.envelopedData, enveloped).getEncoded("DER");
    }

    /** Opens an envelope made by makeEnvelope with the first of the keys that decrypts the content key. */
    static byte[] openEnvelope(byte[] envelope, ECPrivateKeyParameters... keys) throws Exception {
        EnvelopedData enveloped = EnvelopedData.getInstance(ContentInfo.getInstance(envelope).getContent());
        EncryptedContentInfo content = enveloped.getEncryptedContentInfo();
        if (!GMObjectIdentifiers.sms4_cbc.equals(content.getContentEncryptionAlgorithm().getAlgorithm())) {
            throw new SoftKey.KsError(SoftKey.ERR_PARAM, "不支持的信封加密算法");
        }
        byte[] iv = ASN1OctetString.getInstance(content.getContentEncryptionAlgorithm().getParameters()).getOctets();
        for (ASN1Encodable item : enveloped.getRecipientInfos()) {
            ASN1Encodable info = RecipientInfo.getInstance(item).getInfo();
            if (!(info instanceof KeyTransRecipientInfo)) {
                continue;
            }
            byte[] wrapped = ((KeyTransRecipientInfo) info).getEncryptedKey().getOctets();
            for (ECPrivateKeyParameters key : keys) {
                if (key == null) {
                    continue;
                }
                byte[] cek;
                try {
                    cek = sm2Decrypt(key, wrapped);
                } catch (Exception wrongKey) {
                    continue;
                }
                return sm4(false, cek, iv, content.getEncryptedContent().getOctets());
            }
        }
        throw new SoftKey.KsError(SoftKey.ERR_KEY, "信封不是发给本证书的");
    }

    private static ContentSigner signer(ECPrivateKeyParameters key) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        return new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return SM3_WITH_SM2;
            }

            public OutputStream getOutputStream() {
                return buffer;
            }

            public byte[] getSignature() {
                try {
                    return sign(key, buffer.toByteArray());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static ContentVerifierProvider verifierProvider(X509CertificateHolder cert) throws Exception {
        ECPublicKeyParameters key = publicKey(cert);
        return new ContentVerifierProvider() {
            public boolean hasAssociatedCertificate() {
                return true;
            }

            public X509CertificateHolder getAssociatedCertificate() {
                return cert;
            }

            public ContentVerifier get(AlgorithmIdentifier algorithm) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                return new ContentVerifier() {
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return algorithm;
                    }

                    public OutputStream getOutputStream() {
                        return buffer;
                    }

                    public boolean verify(byte[] signature) {
                        return Gm.verify(key, buffer.toByteArray(), signature);
                    }
                };
            }
        };
    }
}
