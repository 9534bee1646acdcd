/*
 * Tells Bouncy Castle's CMS code which signature algorithm identifier to record for a signer:
 * whatever signature algorithm is passed in, it returns the SM2 signing OID with no parameters.
 */
package com.briralia.guomi.provider;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSSignatureEncryptionAlgorithmFinder;

/**
 * CMS 签名信息中的签名算法：SM2（1.2.156.10197.1.301.1）
 */
public class MySM3WITHSM2CMSSignatureEncryptionAlgorithmFinder implements CMSSignatureEncryptionAlgorithmFinder {
    @Override
    public AlgorithmIdentifier findEncryptionAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
        return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign);
    }
}
