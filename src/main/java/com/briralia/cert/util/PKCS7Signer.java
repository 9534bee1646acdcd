/*
 * Builds a CMS/PKCS#7 signed-data structure over a byte message using a private key and
 * certificate chain read from a PKCS12 or JKS keystore file. The static signPkcs7 entry points
 * create an instance, set its path and password fields, and then call loadKeyStore, setUpProvider
 * and the private signPkcs7 in that order. loadKeyStore picks the signing alias and writes it into
 * KEY_ALIAS_IN_KEYSTORE, which setUpProvider then reads to fetch the chain and key. The String
 * overload returns the encoded result as Base64 text.
 */
package com.briralia.cert.util;

import com.briralia.guomi.provider.MySM3WITHSM2CMSSignatureEncryptionAlgorithmFinder;
import com.briralia.guomi.provider.MySM3WITHSM2ContentSigner;
import com.briralia.guomi.provider.MySM3WITHSM2DigestProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import lombok.SneakyThrows;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

public class PKCS7Signer {

    /**
     * The static entry point overwrites the path and password before anything is loaded, and
     * loadKeyStore replaces the alias, so these initial values serve only as defaults.
     */
    private String PATH_TO_KEYSTORE = "/path/to/keyStore";
    private String KEY_ALIAS_IN_KEYSTORE = "My_Private_Key";
    private String KEYSTORE_PASSWORD = "MyPassword";

    private KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
        KeyStore kstore;
        // The extension test ignores case, so ".PFX" and ".p12" both open as PKCS12 through a
        // fresh Bouncy Castle provider instance; any other path is read as JKS with the default
        // provider.
        if (PATH_TO_KEYSTORE.toLowerCase().endsWith(".pfx") || PATH_TO_KEYSTORE.toLowerCase().endsWith(".p12")) {
            kstore = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        } else {
            kstore = KeyStore.getInstance("JKS");
        }

        // Closing in finally releases the file even when load throws, for example on a wrong
        // password or an unreadable format.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(PATH_TO_KEYSTORE);
            kstore.load(fis, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            if (fis != null) {
                fis.close();
            }
        }

        // Stop at the first alias whose certificate allows digital signatures and is currently valid
        Enumeration aliases = kstore.aliases();
        String alias = null;
        boolean found = false;
        if (aliases != null) {
            while (aliases.hasMoreElements()) {
                alias = (String) aliases.nextElement();
                Certificate[] certChain = kstore.getCertificateChain(alias);
                if (certChain != null && certChain.length != 0) {
                    // Only the first certificate of each chain is checked; aliases with a null or
                    // empty chain are skipped.
                    X509Certificate x509Cert = (X509Certificate) certChain[0];
                    if (PKCS7Signer.matchUsage(x509Cert.getKeyUsage(), 1)) {
                        try {
                            // checkValidity throws for a certificate that is expired or not yet
                            // valid, and the catch moves on to the next alias.
                            x509Cert.checkValidity();
                            found = true;
                            break;
                        } catch (CertificateException ex) {
                            continue;
                        }
                    }
                }
            }
        }

        // Reached when the keystore lists no aliases, or when aliases exist but none qualifies.
        if (alias == null || !found) {
            throw new GeneralSecurityException("None certificate for sign in this keystore");
        }

        // setUpProvider depends on this assignment, so it must run after loadKeyStore.
        KEY_ALIAS_IN_KEYSTORE = alias;

        System.out.println(alias);
        return (kstore);
    }

    // True when every bit set in requiredUsage is also allowed by the certificate's key usage
    private static boolean matchUsage(boolean[] keyUsage, int requiredUsage) {
        // A zero mask requires no usage bits, so any certificate passes.
        if (requiredUsage == 0) {
            return true;
        }
        // A null array means the certificate carries no key usage extension, which this method
        // treats as allowing every use.
        if (keyUsage == null) {
            return true;
        }

        // The cap of 32 matches the bit width of the int mask, and bits at or beyond
        // keyUsage.length are never checked. Example: requiredUsage 5 sets bits 0 and 2, so
        // keyUsage[0] and keyUsage[2] must both be true.
        int length = Math.min(keyUsage.length, 32);
        for (int i = 0; i < length; i++) {
            if ((1 << i & requiredUsage) != 0 && !keyUsage[i]) {
                return false;
            }
        }
        return true;
    }

    @SneakyThrows
    private CMSSignedDataGenerator setUpProvider(KeyStore kstore) throws KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateEncodingException {
        // Registering the provider lets the "BC" name lookups below resolve.
        Security.addProvider(new BouncyCastleProvider());

        // The whole chain goes into the certificate store that is embedded in the signed output.
        Certificate[] certChain = kstore.getCertificateChain(KEY_ALIAS_IN_KEYSTORE);
        ArrayList certList = new ArrayList();
        int chainLength = certChain == null ? 0 : certChain.length;
        for (int i = 0; i < chainLength; ++i) {
            certList.add(certChain[i]);
        }
        JcaCertStore certs = new JcaCertStore(certList);

        // The first chain entry is the signer certificate whose algorithm and public key drive the
        // choice below.
        X509Certificate cert = (X509Certificate) certChain[0];
        System.out.println(cert.getSigAlgOID());
        System.out.println(cert.getIssuerDN());
        System.out.println(cert.getSubjectDN());

        // The upper-cased name is used only for the comparison; the JCA branch passes the original
        // name.
        String sigAlg = cert.getSigAlgName().toUpperCase();
        PrivateKey privateKey = (PrivateKey) kstore.getKey(KEY_ALIAS_IN_KEYSTORE, KEYSTORE_PASSWORD.toCharArray());
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // On this exact string, the keys are converted to Bouncy Castle EC parameter objects and
        // the signer info is built from the MySM3WITHSM2 classes instead of the JCA builders.
        if (sigAlg.equals("1.2.156.10197.1.501")) {
            ECPrivateKeyParameters ecPriv = (ECPrivateKeyParameters) PrivateKeyFactory.createKey(privateKey.getEncoded());
            ContentSigner sha1Signer = MySM3WITHSM2ContentSigner.getInstance(ecPriv);
            ECPublicKeyParameters ecPub = (ECPublicKeyParameters) PublicKeyFactory
                    .createKey(cert.getPublicKey().getEncoded());
            gen.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(new MySM3WITHSM2DigestProvider(ecPub),
                    new MySM3WITHSM2CMSSignatureEncryptionAlgorithmFinder())
                            .build(sha1Signer, new X509CertificateHolder(cert.getEncoded())));
            gen.addCertificates(certs);
        } else {
            // For every other name, a JCA content signer is created for the certificate's own
            // algorithm name through the "BC" provider.
            ContentSigner sha1Signer = new JcaContentSignerBuilder(cert.getSigAlgName()).setProvider("BC").build(
                    (PrivateKey) kstore.getKey(KEY_ALIAS_IN_KEYSTORE, KEYSTORE_PASSWORD.toCharArray()));
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()).build(sha1Signer, cert));
            gen.addCertificates(certs);
        }
        System.out.println("signer完成");
        return gen;
    }

    @SneakyThrows
    private byte[] signPkcs7(byte[] data, CMSSignedDataGenerator gen) {
        CMSProcessableByteArray cmsData = new CMSProcessableByteArray(data);
        CMSSignedData sigData = null;
        // Passing true encapsulates the message inside the output, so the result carries both the
        // data and its signature.
        sigData = gen.generate(cmsData, true);

        return sigData.getEncoded();
    }

    public static byte[] signPkcs7(String path, String password, byte[] msg)
            throws IOException, GeneralSecurityException {
        PKCS7Signer instance = new PKCS7Signer();
        instance.PATH_TO_KEYSTORE = path;
        instance.KEYSTORE_PASSWORD = password;
        return instance.signPkcs7(msg, instance.setUpProvider(instance.loadKeyStore()));
    }

    public static String signPkcs7(String path, String password, String msg)
            throws IOException, GeneralSecurityException {
        // getBytes uses the platform default charset, so the signed bytes for non-ASCII text
        // depend on the platform; the Base64 output itself is plain ASCII.
        return new String(Base64.encode(signPkcs7(path, password, msg.getBytes())));
    }

}
