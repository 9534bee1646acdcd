package stubs.certserver;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The certificate server stand-in's own small SM2 certificate authority (see {@link CertServer}): made at first
 * start and kept in ca.properties of the server's data folder. Issues SM2 signing and encryption certificates
 * (SM3withSM2) for PKCS#10 requests, wraps the encryption private key for the requester, signs GM/T 0031 seals,
 * and makes the self-signed TLS certificate of the HTTPS listener (ECDSA P-256: the JDK's TLS has no SM2).
 */
final class Ca {
    static final BouncyCastleProvider BC = new BouncyCastleProvider();
    static final String SM2_SIGN = "SM3WITHSM2";
    private static final long MINUTE = 60_000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    final X509Certificate cert;
    private final PrivateKey key;

    private Ca(X509Certificate cert, PrivateKey key) {
        this.cert = cert;
        this.key = key;
    }

    /** The CA kept in {@code dir}/ca.properties, made there when absent. */
    static Ca loadOrCreate(File dir) throws Exception {
        File f = new File(dir, "ca.properties");
        Properties p = new Properties();
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
            PrivateKey key = KeyFactory.getInstance("EC", BC)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(p.getProperty("key"))));
            return new Ca(x509(Base64.getDecoder().decode(p.getProperty("cert"))), key);
        }
        KeyPair kp = sm2KeyPair();
        X500Name name = new X500Name("CN=Local Test SM2 CA,O=Local Test CA,C=CN");
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, serial(), new Date(now - MINUTE),
                new Date(now + 20L * 365 * 24 * 60 * MINUTE), name, kp.getPublic())
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
        X509Certificate cert = x509(b.build(signer(kp.getPrivate())).getEncoded());
        dir.mkdirs();
        p.setProperty("key", Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()));
        p.setProperty("cert", Base64.getEncoder().encodeToString(cert.getEncoded()));
        // Written aside and moved in whole: the tests' parallel JVMs may read it while it is made.
        File tmp = File.createTempFile("ca.properties", ".tmp", dir);
        try (OutputStream out = new FileOutputStream(tmp)) {
            p.store(out, "SM2 CA of the certificate server stand-in");
        }
        Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        return new Ca(cert, kp.getPrivate());
    }

    /** Parses a Base64 DER PKCS#10 and checks it is an SM2 key's request with a valid SM3withSM2 signature. */
    static PKCS10CertificationRequest request(String p10) throws CaError {
        PKCS10CertificationRequest req;
        try {
            req = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(p10));
        } catch (Exception e) {
            throw new CaError("证书请求格式错误");
        }
        SubjectPublicKeyInfo spki = req.getSubjectPublicKeyInfo();
        if (!GMObjectIdentifiers.sm2p256v1.equals(spki.getAlgorithm().getParameters())) {
            throw new CaError("证书请求不是SM2密钥");
        }
        try {
            if (req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(spki))) return req;
        } catch (Exception e) {
            // falls through to the failure below
        }
        throw new CaError("证书请求签名无效");
    }

    /** Signing certificate for the request's key, valid {@code months} from now. */
    X509Certificate issueSign(X500Name subject, SubjectPublicKeyInfo spki, int months) throws Exception {
        return issue(subject, spki, months, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
    }

    /** Encryption certificate for a key pair the CA made. */
    X509Certificate issueEnc(X500Name subject, PublicKey pub, int months) throws Exception {
        return issue(subject, SubjectPublicKeyInfo.getInstance(pub.getEncoded()), months,
                KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement);
    }

    private X509Certificate issue(X500Name subject, SubjectPublicKeyInfo spki, int months, int usage) throws Exception {
        long now = System.currentTimeMillis();
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.add(java.util.Calendar.MONTH, months);
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()),
                serial(), new Date(now - MINUTE), end.getTime(), subject, spki)
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
                .addExtension(Extension.keyUsage, true, new KeyUsage(usage));
        return x509(b.build(signer(key)).getEncoded());
    }

    /** True when {@code c} was issued by this CA. */
    boolean issued(X509Certificate c) {
        try {
            c.verify(cert.getPublicKey(), BC);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The encryption private key for the requester: its 32-byte private value encrypted with SM2 to the signing
     * public key of the request, GM/T 0009 DER SEQUENCE{x INTEGER, y INTEGER, hash OCTET STRING, cipher OCTET STRING}.
     */
    static byte[] wrapKey(PrivateKey encKey, SubjectPublicKeyInfo to) throws Exception {
        byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKey) encKey).getS());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom((ECPublicKeyParameters) PublicKeyFactory.createKey(to), RANDOM));
        byte[] raw = engine.processBlock(d, 0, d.length);
        return new DERSequence(new ASN1Encodable[]{
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 1, 33))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(raw, 33, 65))),
                new DEROctetString(Arrays.copyOfRange(raw, 65, 97)),
                new DEROctetString(Arrays.copyOfRange(raw, 97, raw.length))}).getEncoded();
    }

    /**
     * A GM/T 0031 SESeal (v4 layout) for {@code owner}: header "ES"/4, esID, property (type 2 personal seal, name,
     * certList with the owner's certificate, dates), picture; signed by the CA with SM3withSM2.
     */
    byte[] seal(String esId, X509Certificate owner, String name, byte[] picture, String picType) throws Exception {
        Date now = new Date();
        DERSequence header = new DERSequence(new ASN1Encodable[]{new DERIA5String("ES"), new ASN1Integer(4), new DERIA5String("LocalCA")});
        DERSequence property = new DERSequence(new ASN1Encodable[]{new ASN1Integer(2), new DERUTF8String(name), new ASN1Integer(1),
                new DERSequence(new DEROctetString(owner.getEncoded())), new DERGeneralizedTime(now),
                new DERGeneralizedTime(now), new DERGeneralizedTime(owner.getNotAfter())});
        DERSequence pic = new DERSequence(new ASN1Encodable[]{new DERIA5String(picType.toUpperCase()), new DEROctetString(picture),
                new ASN1Integer(40), new ASN1Integer(40)});
        DERSequence info = new DERSequence(new ASN1Encodable[]{header, new DERIA5String(esId), property, pic});
        Signature s = Signature.getInstance(SM2_SIGN, BC);
        s.initSign(key);
        s.update(info.getEncoded());
        DERSequence signInfo = new DERSequence(new ASN1Encodable[]{new DEROctetString(cert.getEncoded()),
                GMObjectIdentifiers.sm2sign_with_sm3, new DERBitString(s.sign())});
        return new DERSequence(new ASN1Encodable[]{info, signInfo}).getEncoded();
    }

    /** TLS for the HTTPS listener: a self-signed ECDSA certificate for 127.0.0.1/localhost, made at each start. */
    static SSLContext tls() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1,O=Local Test CA,C=CN");
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, serial(), new Date(now - MINUTE),
                new Date(now + 365L * 24 * 60 * MINUTE), name, kp.getPublic())
                .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[]{
                        new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost")}));
        X509Certificate c = new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("tls", kp.getPrivate(), new char[0], new java.security.cert.Certificate[]{c});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, new char[0]);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static KeyPair sm2KeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        return g.generateKeyPair();
    }

    static X509Certificate x509(byte[] der) throws Exception {
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(new X509CertificateHolder(der));
    }

    static String cn(X500Name name) {
        return name.getRDNs(BCStyle.CN).length == 0 ? "" : name.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString();
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        return new JcaContentSignerBuilder(SM2_SIGN).setProvider(BC).build(key);
    }

    private static BigInteger serial() {
        return new BigInteger(63, RANDOM).add(BigInteger.ONE);
    }

    static final class CaError extends Exception {
        CaError(String msg) {
            super(msg);
        }
    }
}
