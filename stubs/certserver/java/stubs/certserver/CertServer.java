package stubs.certserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the certificate authority and seal server the SDK calls (ServerConfig baseUrl/apiUrl, through
 * commonlibsinterface HttpsClient): HTTPS on a loopback port with a self-made TLS certificate (HttpsClient, as the
 * code stands, does not verify the server: isVerifyHttps is false at every call site). Form POSTs; every answer is
 * HTTP 200 with {result_code ("0" success, "1" failure), msg, data}.
 * - B1 new_RA_certService_applyCert: checks the PKCS#10 (SM2 key, valid SM3withSM2 signature) and issues, from its
 *   own SM2 CA (made at first start in the data folder), data.signCert and data.encCert (Base64 DER X.509) and
 *   data.encKey = Base64 of the encryption private key (its 32-byte value) encrypted with SM2 to the signing public
 *   key of the request, GM/T 0009 DER SEQUENCE{x, y, hash, cipher} (what the soft-key stand-in's ksSaveCert reads).
 *   author_code is recorded, not checked against any key list.
 * - B2 up_terminal_info binds an issued certificate to its container and app user; B3 receiveData logs signatures;
 *   B4 check_new_cert / B5 cert_disable find / disable what B1 issued; B6 check_address_code reads
 *   stubs/certserver/cities.json.
 * - B7-B10 seals: product_application.do stores an application (status "0" pending, "1" granted, "2" refused),
 *   status.do / check_out.do report it, download.do hands back a GM/T 0031 SESeal once granted with the
 *   application's verification code. Granting is the office's step: {@link #auditSeal(String, boolean)} or
 *   POST /certifyServer/impression/audit.do (uu_id, pass=1|0).
 * State (issued certificates, terminals, logs, seals) is kept in state.json of the data folder.
 * Start alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.certserver.CertServer -Dcertserver.port=9443}
 */
public final class CertServer {
    interface Handler {
        JsonObject handle(Map<String, String> p) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final File dir;
    private final Ca ca;
    private final JsonObject state;
    private final JsonArray cities;
    private HttpsServer https;

    private CertServer(File dir) throws Exception {
        this.dir = dir;
        this.ca = Ca.loadOrCreate(dir);
        File f = new File(dir, "state.json");
        state = f.exists() ? JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"issued", "terminals", "signLogs", "seals"}) if (!state.has(k)) state.add(k, new JsonArray());
        Path c = Paths.get("stubs/certserver/cities.json");
        String base = System.getProperty("basedir");
        if (base != null && !c.toFile().exists()) c = Paths.get(base).resolve(c);
        cities = JsonParser.parseString(Files.readString(c, StandardCharsets.UTF_8)).getAsJsonArray();
        routes.put("/certifyServer/services/new_RA_certService_applyCert", this::applyCert);
        routes.put("/certifyServer/services/up_terminal_info", this::terminal);
        routes.put("/authorService/author/receiveData", this::receiveData);
        routes.put("/certifyServer/xasv/check_new_cert", p -> {
            JsonObject r = latest(p);
            if (r == null) return fail("未找到有效证书");
            JsonObject d = new JsonObject();
            for (String k : new String[]{"serial", "signCert", "encCert", "notBefore", "notAfter"}) d.add(k, r.get(k));
            return ok(d);
        });
        routes.put("/certifyServer/xasv/cert_disable", p -> {
            JsonObject r = latest(p);
            if (r == null) return fail("未找到有效证书");
            r.addProperty("status", "1");
            r.addProperty("disableTime", now());
            log("certificate " + r.get("serial").getAsString() + " disabled");
            return ok(null);
        });
        routes.put("/certifyServer/switchs/check_address_code", p -> {
            String parent = p.getOrDefault("parentId", "").isEmpty() ? "0" : p.get("parentId");
            JsonArray list = new JsonArray();
            for (JsonElement e : cities) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "parentId").equals(parent)) {
                    JsonObject c2 = new JsonObject();
                    c2.add("ID", o.get("ID"));
                    c2.add("AREANAME", o.get("AREANAME"));
                    list.add(c2);
                }
            }
            JsonObject d = new JsonObject();
            d.add("cityList", list);
            return ok(d);
        });
        routes.put("/certifyServer/impression/product_application.do", this::sealApply);
        routes.put("/certifyServer/impression/status.do", p -> {
            JsonObject s = seal(p.getOrDefault("uuid", ""));
            if (s == null) return fail("无制章申请");
            JsonObject o = ok(null);
            o.add("status", s.get("status"));
            o.add("shenqingTime", s.get("shenqingTime"));
            o.add("chuliTime", s.get("chuliTime"));
            return o;
        });
        routes.put("/certifyServer/impression/check_out.do", p -> {
            JsonObject s = seal(p.getOrDefault("uu_id", ""));
            JsonObject d = new JsonObject();
            d.addProperty("seal_version", s == null ? "0" : str(s, "sealVersion"));
            d.addProperty("new_time", s == null ? "" : str(s, "chuliTime"));
            return ok(d);
        });
        routes.put("/certifyServer/impression/download.do", p -> {
            JsonObject s = seal(p.getOrDefault("uu_id", ""));
            if (s == null || str(s, "sealData").isEmpty()) return fail("印章未审核通过");
            if (!str(s, "verificationCode").equals(p.getOrDefault("verification_code", ""))) return fail("验证码错误");
            JsonObject d = new JsonObject();
            d.add("sealData", s.get("sealData"));
            d.addProperty("sealVersion", s.get("sealVersion").getAsInt());
            return ok(d);
        });
        routes.put("/certifyServer/impression/audit.do", p -> {
            auditSeal(p.getOrDefault("uu_id", ""), "1".equals(p.get("pass")));
            return ok(null);
        });
    }

    /** Starts on 127.0.0.1:{@code port} (0 = a free port) with its data (CA, state) in target/certserver. */
    public static CertServer start(int port) throws Exception {
        String base = System.getProperty("basedir", ".");
        return start(port, new File(base, "target/certserver"));
    }

    public static CertServer start(int port, File dataDir) throws Exception {
        CertServer s = new CertServer(dataDir);
        s.https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(Ca.tls()));
        s.https.createContext("/", s::serve);
        s.https.setExecutor(Executors.newCachedThreadPool(t -> {
            Thread th = new Thread(t, "cert-server-stub");
            th.setDaemon(true);
            return th;
        }));
        s.https.start();
        s.log("certificate server listening on " + s.baseUrl());
        return s;
    }

    /** Runs until killed, on the port of the first argument or of the property certserver.port (default 9443). */
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("certserver.port", "9443")));
        new java.util.concurrent.CountDownLatch(1).await();
    }

    public void stop() {
        https.stop(0);
    }

    /** The address for ServerConfig's baseUrl and apiUrl, e.g. https://127.0.0.1:PORT. */
    public String baseUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Grants (makes the seal) or refuses the pending seal application of {@code uuId}. */
    public synchronized void auditSeal(String uuId, boolean pass) throws Exception {
        JsonObject s = seal(uuId);
        if (s == null || !"0".equals(str(s, "status"))) throw new IllegalStateException("无待审核的制章申请");
        s.addProperty("status", pass ? "1" : "2");
        s.addProperty("chuliTime", now());
        if (pass) {
            int version = 0;
            for (JsonElement e : state.getAsJsonArray("seals")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "uuId").equals(uuId) && o.has("sealVersion")) version = Math.max(version, o.get("sealVersion").getAsInt());
            }
            X509Certificate owner = Ca.x509(Base64.getMimeDecoder().decode(str(s, "userSignCert")));
            String name = Ca.cn(X500Name.getInstance(owner.getSubjectX500Principal().getEncoded()));
            byte[] der = ca.seal(uuId + "-" + (version + 1), owner, name, Base64.getMimeDecoder().decode(str(s, "sealPic")),
                    str(s, "sealPicType"));
            s.addProperty("sealVersion", version + 1);
            s.addProperty("sealData", Base64.getEncoder().encodeToString(der));
        }
        save();
        log("seal of " + uuId + (pass ? " granted" : " refused"));
    }

    private JsonObject applyCert(Map<String, String> p) throws Exception {
        String container = p.getOrDefault("serial", "");
        if (container.isEmpty()) return fail("容器名不能为空");
        PKCS10CertificationRequest req;
        try {
            req = Ca.request(p.getOrDefault("p10", ""));
        } catch (Ca.CaError e) {
            return fail(e.getMessage());
        }
        int months;
        try {
            months = Integer.parseInt(p.getOrDefault("monthCount", "12"));
        } catch (NumberFormatException e) {
            months = -1;
        }
        if (months < 1 || months > 60) return fail("证书有效期无效");
        X500Name subject = req.getSubject();
        if (Ca.cn(subject).isEmpty()) {
            if (p.getOrDefault("cn", "").isEmpty()) return fail("证书主题缺少CN");
            subject = new X500Name("CN=" + p.get("cn") + (p.getOrDefault("ou", "").isEmpty() ? "" : ",OU=" + p.get("ou")) + ",C=CN");
        }
        X509Certificate sign = ca.issueSign(subject, req.getSubjectPublicKeyInfo(), months);
        KeyPair enc = Ca.sm2KeyPair();
        X509Certificate encCert = ca.issueEnc(subject, enc.getPublic(), months);
        Base64.Encoder b64 = Base64.getEncoder();
        JsonObject r = new JsonObject();
        r.addProperty("serial", sign.getSerialNumber().toString(16).toUpperCase());
        r.addProperty("container", container);
        r.addProperty("cn", Ca.cn(subject));
        for (String k : new String[]{"ou", "phone", "man", "certType", "packageName", "author_code"}) r.addProperty(k, p.getOrDefault(k, ""));
        r.addProperty("signCert", b64.encodeToString(sign.getEncoded()));
        r.addProperty("encCert", b64.encodeToString(encCert.getEncoded()));
        r.addProperty("notBefore", format(sign.getNotBefore()));
        r.addProperty("notAfter", format(sign.getNotAfter()));
        r.addProperty("status", "0");
        r.addProperty("time", now());
        state.getAsJsonArray("issued").add(r);
        save();
        log("issued certificate " + str(r, "serial") + " to " + subject + " (container " + container + ")");
        JsonObject d = new JsonObject();
        d.add("signCert", r.get("signCert"));
        d.add("encCert", r.get("encCert"));
        d.addProperty("encKey", b64.encodeToString(Ca.wrapKey(enc.getPrivate(), req.getSubjectPublicKeyInfo())));
        d.addProperty("isAlert", "0");
        d.addProperty("alertMSG", "");
        return ok(d);
    }

    private JsonObject terminal(Map<String, String> p) throws Exception {
        JsonObject r = byCert(p.getOrDefault("credentials", ""));
        if (r == null || !str(r, "container").equals(p.getOrDefault("container_name", ""))) return fail("证书不存在或与容器不符");
        if (!"0".equals(str(r, "status"))) return fail("证书已注销");
        JsonObject t = new JsonObject();
        for (String k : new String[]{"container_name", "user_id", "terminal_info", "app_user_package", "app_user_id", "author_code"}) {
            t.addProperty(k, p.getOrDefault(k, ""));
        }
        t.add("serial", r.get("serial"));
        t.addProperty("time", now());
        state.getAsJsonArray("terminals").add(t);
        r.addProperty("app_user_package", p.getOrDefault("app_user_package", ""));
        r.addProperty("app_user_id", p.getOrDefault("app_user_id", ""));
        save();
        return ok(null);
    }

    private JsonObject receiveData(Map<String, String> p) throws Exception {
        X509Certificate c;
        try {
            c = Ca.x509(Base64.getMimeDecoder().decode(p.getOrDefault("cert", "")));
        } catch (Exception e) {
            return fail("证书格式错误");
        }
        JsonObject l = new JsonObject();
        l.addProperty("serial", c.getSerialNumber().toString(16).toUpperCase());
        l.addProperty("subject", c.getSubjectX500Principal().getName());
        l.addProperty("packageName", p.getOrDefault("packageName", ""));
        l.addProperty("authCode", p.getOrDefault("authCode", ""));
        l.addProperty("time", now());
        state.getAsJsonArray("signLogs").add(l);
        save();
        return ok(null);
    }

    private JsonObject sealApply(Map<String, String> p) throws Exception {
        String uuId = p.getOrDefault("uu_id", ""), code = p.getOrDefault("verification_code", "");
        if (uuId.isEmpty() || code.isEmpty()) return fail("参数不完整");
        JsonObject r = byCert(p.getOrDefault("user_sign_cert", ""));
        if (r == null || !"0".equals(str(r, "status"))) return fail("用户证书无效");
        JsonObject old = seal(uuId);
        if (old != null && "0".equals(str(old, "status"))) return fail("已有制章申请正在审核");
        byte[] pic;
        try {
            pic = p.getOrDefault("seal_pic", "").isEmpty() ? defaultPicture() : Base64.getMimeDecoder().decode(p.get("seal_pic"));
        } catch (IllegalArgumentException e) {
            return fail("印章图片格式错误");
        }
        JsonObject s = new JsonObject();
        s.addProperty("uuId", uuId);
        s.addProperty("appKey", p.getOrDefault("Appkey", ""));
        s.addProperty("verificationCode", code);
        s.addProperty("sealPic", Base64.getEncoder().encodeToString(pic));
        s.addProperty("sealPicType", p.getOrDefault("seal_pic", "").isEmpty() ? "png" : p.getOrDefault("seal_pic_type", "png"));
        s.addProperty("userSignCert", str(r, "signCert"));
        s.addProperty("status", "0");
        s.addProperty("shenqingTime", now());
        s.addProperty("chuliTime", "");
        state.getAsJsonArray("seals").add(s);
        save();
        log("seal application of " + uuId);
        return ok(null);
    }

    /** The newest seal application of {@code uuId}. */
    private JsonObject seal(String uuId) {
        JsonObject found = null;
        for (JsonElement e : state.getAsJsonArray("seals")) {
            if (str(e.getAsJsonObject(), "uuId").equals(uuId)) found = e.getAsJsonObject();
        }
        return found;
    }

    /** The issued record of a Base64 certificate. */
    private JsonObject byCert(String b64) {
        byte[] der;
        try {
            der = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray("issued")) {
            JsonObject r = e.getAsJsonObject();
            if (java.util.Arrays.equals(Base64.getDecoder().decode(str(r, "signCert")), der)) return r;
        }
        return null;
    }

    /** The newest valid, unexpired certificate of app_user_package with cn (or app_user_id). */
    private JsonObject latest(Map<String, String> p) {
        String pkg = p.getOrDefault("app_user_package", ""), cn = p.getOrDefault("cn", ""), id = p.getOrDefault("app_user_id", "");
        if (cn.isEmpty() && id.isEmpty()) return null;
        JsonObject found = null;
        String today = now();
        for (JsonElement e : state.getAsJsonArray("issued")) {
            JsonObject r = e.getAsJsonObject();
            if (!"0".equals(str(r, "status")) || str(r, "notAfter").compareTo(today) < 0) continue;
            if (!pkg.isEmpty() && !pkg.equals(str(r, "app_user_package")) && !pkg.equals(str(r, "packageName"))) continue;
            if (cn.isEmpty() ? id.equals(str(r, "app_user_id")) : cn.equals(str(r, "cn"))) found = r;
        }
        return found;
    }

    private static byte[] defaultPicture() throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.setStroke(new java.awt.BasicStroke(8));
        g.drawOval(8, 8, 144, 144);
        g.fillOval(64, 64, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void save() throws IOException {
        // Written aside and moved in whole, as Ca's file: another test JVM may read it meanwhile.
        Path tmp = File.createTempFile("state", ".tmp", dir).toPath();
        Files.writeString(tmp, state.toString(), StandardCharsets.UTF_8);
        Files.move(tmp, new File(dir, "state.json").toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String raw : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (raw == null) continue;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Handler h = routes.get(path);
        JsonObject answer;
        int status = 200;
        if (h == null) {
            status = 404;
            answer = fail("not found: " + path);
        } else {
            try {
                synchronized (this) {
                    answer = h.handle(p);
                }
            } catch (Exception e) {
                answer = fail("服务器异常: " + e);
            }
        }
        log("POST " + path + " " + p.keySet() + " -> " + str(answer, "result_code") + " " + str(answer, "msg"));
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[certserver] " + line);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", "0");
        o.addProperty("msg", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", "1");
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }
}
