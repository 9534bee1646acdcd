package softkey.engine;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.util.encoders.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the electronic-seal reader inside the native soft-key library seldebex-lib
 * (ksGetInfoFromSeal). A seal is Base64 DER of a GM/T 0031 SESeal, as the seal server sends it:
 * <pre>
 * SESeal ::= SEQUENCE { esealInfo SES_SealInfo, signInfo SEQUENCE { cert OCTET STRING,
 *                       signatureAlgorithm OBJECT IDENTIFIER, signData BIT STRING } }
 *   (the 2020 form with cert, signAlgID, signedValue directly in SESeal is read too)
 * SES_SealInfo ::= SEQUENCE { header SEQUENCE { ID IA5String, version INTEGER, Vid IA5String },
 *                             esID IA5String, property SES_ESPropertyInfo, picture SES_ESPictrueInfo, ... }
 * SES_ESPropertyInfo ::= SEQUENCE { type INTEGER, name UTF8String, [certListType INTEGER,]
 *                                   certList SEQUENCE OF OCTET STRING, createDate, validStart, validEnd }
 *   (dates UTCTime or GeneralizedTime)
 * SES_ESPictrueInfo ::= SEQUENCE { type IA5String, data OCTET STRING, width INTEGER, height INTEGER }
 * </pre>
 * Items: 1 picture (Base64), 2 picture type, 3 maker certificate (Base64), 4 maker signature
 * algorithm (OID), 5 maker signature (Base64), 6 seal type, 7 name, 8 certificate list (Base64,
 * comma separated), 9 create date, 10 valid start, 11 valid end (dates as yyyy-MM-dd HH:mm:ss),
 * 12 esID, 13 SES_SealInfo (Base64 DER).
 */
final class Seal {
    private final ASN1Sequence info;
    private final ASN1Sequence property;
    private final ASN1Sequence picture;
    private final byte[] makerCert;
    private final ASN1ObjectIdentifier makerAlgorithm;
    private final byte[] makerSignature;

    Seal(byte[] der) throws Exception {
        ASN1Sequence seal = ASN1Sequence.getInstance(der);
        info = ASN1Sequence.getInstance(seal.getObjectAt(0));
        ASN1Sequence sign = seal.size() == 2 ? ASN1Sequence.getInstance(seal.getObjectAt(1)) : seal;
        int at = seal.size() == 2 ? 0 : 1;
        makerCert = ASN1OctetString.getInstance(sign.getObjectAt(at)).getOctets();
        makerAlgorithm = ASN1ObjectIdentifier.getInstance(sign.getObjectAt(at + 1));
        makerSignature = DERBitString.getInstance(sign.getObjectAt(at + 2)).getBytes();
        property = ASN1Sequence.getInstance(info.getObjectAt(2));
        picture = ASN1Sequence.getInstance(info.getObjectAt(3));
        if (property.size() < 6) {
            throw new SoftKey.KsError(SoftKey.ERR_PARAM, "印章属性不完整");
        }
    }

    String esId() {
        return text(info.getObjectAt(1));
    }

    String item(int item) throws Exception {
        int n = property.size();
        switch (item) {
            case 1: return Base64.toBase64String(ASN1OctetString.getInstance(picture.getObjectAt(1)).getOctets());
            case 2: return text(picture.getObjectAt(0));
            case 3: return Base64.toBase64String(makerCert);
            case 4: return makerAlgorithm.getId();
            case 5: return Base64.toBase64String(makerSignature);
            case 6: return property.getObjectAt(0).toString();
            case 7: return text(property.getObjectAt(1));
            case 8: return certList(ASN1Sequence.getInstance(property.getObjectAt(n - 4)));
            case 9: case 10: case 11: return date(property.getObjectAt(n - 12 + item));
            case 12: return esId();
            case 13: return Base64.toBase64String(info.getEncoded("DER"));
            default: throw new SoftKey.KsError(SoftKey.ERR_PARAM, "不支持的印章信息项" + item);
        }
    }

    private static String text(ASN1Encodable value) {
        return ((ASN1String) value).getString();
    }

    private static String certList(ASN1Sequence list) throws Exception {
        List<String> certs = new ArrayList<>();
        for (ASN1Encodable cert : list) {
            certs.add(Base64.toBase64String(cert instanceof ASN1OctetString
                    ? ((ASN1OctetString) cert).getOctets() : cert.toASN1Primitive().getEncoded("DER")));
        }
        return String.join(",", certs);
    }

    private static String date(ASN1Encodable value) throws Exception {
        ASN1Primitive time = value.toASN1Primitive();
        Date date = time instanceof ASN1UTCTime ? ((ASN1UTCTime) time).getAdjustedDate()
                : ((ASN1GeneralizedTime) time).getDate();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
