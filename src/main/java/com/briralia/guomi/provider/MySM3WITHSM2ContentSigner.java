/*
 * Signs content with SM2 using a Bouncy Castle low-level private key. Callers write the bytes to
 * be signed into the stream from getOutputStream, then call getSignature. getSignature feeds the
 * whole buffer to a new SM2Signer and returns the signature. It then empties the buffer, so the
 * same instance can sign again.
 */
package com.briralia.guomi.provider;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.operator.ContentSigner;

/**
 * SM3WITHSM2 内容签名器：对写入的数据做 SM2 签名（SM2Signer 内含 Z 值与 SM3 摘要）
 */
public class MySM3WITHSM2ContentSigner implements ContentSigner {
    private final ECPrivateKeyParameters privateKey;
    /**
     * Holds every byte written since the last getSignature, in memory, so the size of the content
     * is limited by the heap.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private MySM3WITHSM2ContentSigner(ECPrivateKeyParameters privateKey) {
        this.privateKey = privateKey;
    }

    public static ContentSigner getInstance(ECPrivateKeyParameters privateKey) {
        return new MySM3WITHSM2ContentSigner(privateKey);
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
    }

    @Override
    public OutputStream getOutputStream() {
        return out;
    }

    @Override
    public byte[] getSignature() {
        SM2Signer signer = new SM2Signer();
        // The signer gets only the private key, with no user ID or random source, so the library's
        // defaults apply to the Z value and the nonce.
        signer.init(true, privateKey);
        byte[] data = out.toByteArray();
        signer.update(data, 0, data.length);
        try {
            return signer.generateSignature();
        } catch (CryptoException e) {
            // ContentSigner.getSignature declares no checked exception, so a signing failure is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } finally {
            // The reset runs on success and on failure, so data from a failed attempt is never
            // prefixed to the next signature.
            out.reset();
        }
    }
}
