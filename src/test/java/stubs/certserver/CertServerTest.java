package stubs.certserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class CertServerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private CertServer server;
    private OkHttpClient client;

    @Before
    public void start() throws Exception {
        server = CertServer.start(0, dir.getRoot());
        X509TrustManager any = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {
            }

            public void checkServerTrusted(X509Certificate[] c, String a) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{any}, new SecureRandom());
        client = new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), any).hostnameVerifier((h, s) -> true).build();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        try (okhttp3.Response r = client.newCall(new Request.Builder().url(server.baseUrl() + path).post(b.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static String p10(KeyPair kp, KeyPair signer) throws Exception {
        return Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(
                new X500Name("CN=张明,OU=410101198001010011,C=CN"), kp.getPublic())
                .build(new JcaContentSignerBuilder("SM3WITHSM2").setProvider(Ca.BC).build(signer.getPrivate())).getEncoded());
    }

    private JsonObject apply(String p10) throws Exception {
        return post("/certifyServer/services/new_RA_certService_applyCert", "serial", "box1", "cn", "张明",
                "ou", "410101198001010011", "monthCount", "60", "certType", "1", "phone", "13800000001", "p10", p10);
    }

    private static X509Certificate x509(String b64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509", Ca.BC)
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
    }

    @Test
    public void issuesSm2CertificatesForThePkcs10() throws Exception {
        KeyPair kp = Ca.sm2KeyPair();
        JsonObject data = apply(p10(kp, kp)).getAsJsonObject("data");

        X509Certificate sign = x509(data.get("signCert").getAsString());
        sign.verify(x509(server.caCert()).getPublicKey(), Ca.BC);
        assertEquals("1.2.156.10197.1.501", sign.getSigAlgOID());
        assertArrayEquals(kp.getPublic().getEncoded(), sign.getPublicKey().getEncoded());

        ASN1Sequence c = ASN1Sequence.getInstance(Base64.getDecoder().decode(data.get("encKey").getAsString()));
        byte[] raw = Arrays.concatenate(new byte[]{4},
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(c.getObjectAt(0)).getValue()),
                BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(c.getObjectAt(1)).getValue()),
                Arrays.concatenate(ASN1OctetString.getInstance(c.getObjectAt(2)).getOctets(), ASN1OctetString.getInstance(c.getObjectAt(3)).getOctets()));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, (ECPrivateKeyParameters) PrivateKeyFactory.createKey(kp.getPrivate().getEncoded()));
        byte[] d = engine.processBlock(raw, 0, raw.length);
        ECPublicKey encPub = (ECPublicKey) Ca.x509(Base64.getDecoder().decode(data.get("encCert").getAsString())).getPublicKey();
        assertEquals(encPub.getQ().normalize(), encPub.getParameters().getG().multiply(BigIntegers.fromUnsignedByteArray(d)).normalize());

        String[] terminal = {"user_id", "u1", "credentials", data.get("signCert").getAsString(), "app_user_package", "pkg", "app_user_id", "42"};
        assertEquals("1", post("/certifyServer/services/up_terminal_info", Arrays.append(Arrays.append(terminal, "container_name"), "other"))
                .get("result_code").getAsString());
        assertEquals("0", post("/certifyServer/services/up_terminal_info", Arrays.append(Arrays.append(terminal, "container_name"), "box1"))
                .get("result_code").getAsString());
    }

    @Test
    public void refusesARequestNotSignedByItsKey() throws Exception {
        assertEquals("1", apply(p10(Ca.sm2KeyPair(), Ca.sm2KeyPair())).get("result_code").getAsString());
    }

    @Test
    public void handsTheSealOutOnlyOnceGranted() throws Exception {
        KeyPair kp = Ca.sm2KeyPair();
        String cert = apply(p10(kp, kp)).getAsJsonObject("data").get("signCert").getAsString();
        assertEquals("0", post("/certifyServer/impression/product_application.do", "Appkey", "k", "uu_id", "42",
                "verification_code", "v1", "user_sign_cert", cert).get("result_code").getAsString());
        String[] download = {"Appkey", "k", "uu_id", "42", "verification_code", "v1"};
        assertEquals("1", post("/certifyServer/impression/download.do", download).get("result_code").getAsString());
        server.auditSeal("42", true);
        assertEquals("1", post("/certifyServer/impression/status.do", "appKey", "k", "uuid", "42").get("status").getAsString());
        JsonObject seal = post("/certifyServer/impression/download.do", download).getAsJsonObject("data");
        assertEquals(1, seal.get("sealVersion").getAsInt());
        ASN1Sequence.getInstance(Base64.getDecoder().decode(seal.get("sealData").getAsString()));
    }
}
