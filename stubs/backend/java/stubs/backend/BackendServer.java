package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import static stubs.backend.Db.str;

/**
 * Stand-in for the app's backend (the "signToken" server whose base URL the app keeps as a setting, e.g.
 * http://127.0.0.1:PORT/sqbAdmin). Plain HTTP on a loopback port over an in-memory store seeded from
 * stubs/backend/seed.json. Answers {code, msg, data}: "0" success, "2" the token header is no longer valid (the app
 * logs out), "1" any other failure. The SMS codes it "sends" are written to its log ({@link #log()}, stdout) and
 * readable through {@link #lastSmsCode(String)}. The server list (getAllserverConfigList.do) points at this server.
 * QR login: {@link #newQrLogin(String, String)} (or GET /loginQrResult/createQr.do) makes the URL a QR code holds;
 * the app's GET to it completes the pending login.
 * Start alone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.backend.BackendServer -Dbackend.port=8080}
 */
public final class BackendServer {
    static final String CONTEXT = "/sqbAdmin";
    static final String TOKEN_INVALID = "登录状态已失效，请重新登录";
    static final SecureRandom RANDOM = new SecureRandom();

    interface Handler {
        JsonObject handle(Req r);
    }

    /** A failure answer: code "1" (or "2" for the token) with its message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String msg) {
            this("1", msg);
        }

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: form, JSON body and query parameters merged, and the user the token header belongs to. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        JsonObject user;
        String token = "";

        String s(String key) {
            String v = p.get(key);
            return v == null || "null".equals(v) ? "" : v.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String key) {
            String v = s(key);
            if (v.isEmpty()) throw new Fail("参数" + key + "不能为空");
            return v;
        }
    }

    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> withToken = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> sms = new HashMap<>();
    final Db db;
    private HttpServer http;

    private BackendServer(Db db) {
        this.db = db;
        Accounts.register(this);
        Documents.register(this);
        Authorisations.register(this);
        route(true, "/appButtInfo/checkVersion", r -> ok(db.version));
        route(true, "/sysServerConfig/getAllserverConfigList.do", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : db.servers) {
                JsonObject o = Db.pub(s);
                o.addProperty("serverAddress", baseUrl());
                o.addProperty("organName", str(s, "serverName"));
                o.addProperty("name", str(s, "serverName"));
                list.add(o);
            }
            return ok(list);
        });
    }

    /** Starts on 127.0.0.1:{@code port} (0 = a free port) with the seed data in stubs/backend/seed.json. */
    public static BackendServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        BackendServer s = new BackendServer(Db.load(seed));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(t -> {
            Thread th = new Thread(t, "backend-stub");
            th.setDaemon(true);
            return th;
        }));
        s.http.start();
        s.log("backend listening on " + s.baseUrl());
        return s;
    }

    static Path defaultSeed() {
        Path p = Paths.get("stubs/backend/seed.json");
        String base = System.getProperty("basedir");
        return base != null && !p.toFile().exists() ? Paths.get(base).resolve(p) : p;
    }

    /** Runs until killed, on the port of the first argument or of the property backend.port (default 8080). */
    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080")));
        System.out.println("Server list: " + s.serverListUrl());
        new java.util.concurrent.CountDownLatch(1).await();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app keeps as its backend setting (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public String serverListUrl() {
        return baseUrl() + "/sysServerConfig/getAllserverConfigList.do";
    }

    /**
     * Publishes an app version: /appButtInfo/checkVersion answers it from now on, and its package is served at its
     * applyUrl ({@code forced}: renewal "1", the app must update).
     */
    public void publishVersion(int versionCode, String version, String notice, boolean forced) {
        synchronized (db) {
            String apk = "handsign-" + version + ".apk";
            db.pages.put(apk, "APK " + version);
            JsonObject v = new JsonObject();
            v.addProperty("appType", "1");
            v.addProperty("appVersion", version);
            v.addProperty("appVersionCode", String.valueOf(versionCode));
            v.addProperty("applyUrl", baseUrl() + "/static/" + apk);
            v.addProperty("notice", notice);
            v.addProperty("renewal", forced ? "1" : "0");
            db.version = v;
        }
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last SMS code "sent" to {@code phone}, or null. */
    public String lastSmsCode(String phone) {
        synchronized (sms) {
            return sms.get(phone);
        }
    }

    /** Opens a pending web login for {@code hospitalId} and returns the URL its QR code shows. */
    public String newQrLogin(String hospitalId, String osName) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject q = new JsonObject();
        q.addProperty("transactionID", id);
        q.addProperty("hospitalId", hospitalId);
        q.addProperty("osName", osName);
        q.addProperty("state", "0");
        q.addProperty("_expires", System.currentTimeMillis() + 5 * 60_000L);
        db.qrLogins.put(id, q);
        return baseUrl() + "/loginQrResult/scanLogin.do?transactionID=" + id + "&hospitalId=" + hospitalId;
    }

    /** Adds a document pending for {@code userId}, initiated now (fileType "1": a risk file); returns its record id. */
    public String newDocument(String userId, String fileName, String fileType) {
        JsonObject u = db.user(userId);
        JsonObject f = new JsonObject();
        String id = String.valueOf(db.newId()), now = Db.now();
        String[][] values = {{"id", id}, {"hospital_id", str(u, "hospitalId")}, {"user_id", userId},
                {"user_id_card", str(u, "idCard")}, {"user_no", str(u, "userNo")}, {"file_name", fileName},
                {"patient", "测试患者"}, {"file_type", fileType}, {"os_name", "HIS"}, {"initiator", "护士站"},
                {"initiation_time", now}, {"create_time", now}, {"original_text", fileName}, {"file_status", "0"},
                {"businessGUID", UUID.randomUUID().toString()}, {"file_id", "F" + id}, {"_lines", "Document " + id}};
        for (String[] v : values) f.addProperty(v[0], v[1]);
        f.addProperty("_pdf", java.util.Base64.getEncoder().encodeToString(Pdf.make(List.of("Document " + id))));
        synchronized (db.files) {
            db.files.add(f);
        }
        return id;
    }

    /** The state of a QR login: state "0" pending, "1" confirmed (with userId, userNo, type), or null. */
    public JsonObject qrLogin(String transactionID) {
        JsonObject q = db.qrLogins.get(transactionID);
        return q == null ? null : Db.pub(q);
    }

    void sentSms(String phone, String code, String op) {
        synchronized (sms) {
            sms.put(phone, code);
        }
        log("SMS to " + phone + " (op " + op + "): " + code);
    }

    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    void route(boolean isOpen, String path, Handler h) {
        (isOpen ? open : withToken).put(path, h);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok() {
        return ok(null);
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** {total, rows} of the page {@code pageNum} (from 1) of {@code all}. */
    static JsonObject page(List<JsonObject> all, int pageNum, int pageSize) {
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        JsonArray rows = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) rows.add(Db.pub(all.get(i)));
        o.add("rows", rows);
        return o;
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject answer;
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String html = null;
        try {
            if (!path.startsWith(CONTEXT)) throw new IllegalArgumentException();
            path = path.substring(CONTEXT.length());
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                if (!text.isEmpty()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        r.p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else {
                parseForm(text, r.p);
            }
            r.token = String.valueOf(ex.getRequestHeaders().getFirst("token"));
            Handler h = open.get(path);
            synchronized (db) {
                r.user = db.userByToken(r.token);
                if (path.startsWith("/static/") && db.pages.containsKey(path.substring(8))) {
                    html = db.pages.get(path.substring(8));
                    answer = null;
                } else if (h != null) {
                    answer = h.handle(r);
                } else if ((h = withToken.get(path)) != null) {
                    answer = r.user == null ? fail("2", TOKEN_INVALID) : h.handle(r);
                } else {
                    throw new IllegalArgumentException();
                }
            }
            log(ex.getRequestMethod() + " " + path + " " + r.p.keySet() + " -> "
                    + (answer == null ? "page" : str(answer, "code") + " " + str(answer, "msg")));
        } catch (Fail f) {
            answer = fail(f.code, f.getMessage());
            log(ex.getRequestMethod() + " " + path + " -> " + f.code + " " + f.getMessage());
        } catch (IllegalArgumentException | IllegalStateException e) {
            status = 404;
            answer = fail("1", "not found: " + path);
        } catch (RuntimeException e) {
            answer = fail("1", "服务器异常: " + e);
            log(ex.getRequestMethod() + " " + path + " -> " + e);
        }
        byte[] out = (html != null ? html : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", html != null ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }
}
