/*
 * Supplies SM3 digest calculators to Bouncy Castle operators such as CMS signature checks. Each
 * get call creates its own buffer and an anonymous calculator. Bytes written to that calculator's
 * stream are hashed with SM3 only when getDigest is called.
 */
package com.briralia.guomi.provider;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * SM3 摘要计算器提供者（签名者公钥随签名信息一起给出）
 */
public class MySM3WITHSM2DigestProvider implements DigestCalculatorProvider {
    private final ECPublicKeyParameters publicKey;

    public MySM3WITHSM2DigestProvider(ECPublicKeyParameters publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public DigestCalculator get(final AlgorithmIdentifier digestAlgorithmIdentifier) throws OperatorCreationException {
        // One buffer per calculator that is never reset, so a second getDigest call hashes the
        // same bytes plus anything written since.
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        return new DigestCalculator() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
            }

            @Override
            public OutputStream getOutputStream() {
                return out;
            }

            @Override
            public byte[] getDigest() {
                SM3Digest sm3 = new SM3Digest();
                byte[] data = out.toByteArray();
                sm3.update(data, 0, data.length);
                // SM3 has a 256-bit output, so getDigestSize gives 32 and the returned array is 32
                // bytes.
                byte[] hash = new byte[sm3.getDigestSize()];
                sm3.doFinal(hash, 0);
                return hash;
            }
        };
    }
}
