package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * In-memory store of the stand-in for the app's backend (see {@link BackendServer}): tables are lists of JSON objects
 * whose keys are the field names the app's beans read; keys starting with "_" are the server's own and never sent.
 * Filled from stubs/backend/seed.json at start; each document's PDF is made from its "text" lines at seed time.
 */
final class Db {
    final List<JsonObject> servers = new ArrayList<>();
    final List<JsonObject> hospitals = new ArrayList<>();
    final List<JsonObject> depts = new ArrayList<>();
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> files = new ArrayList<>();
    final List<JsonObject> signLogs = new ArrayList<>();
    final List<JsonObject> loginLogs = new ArrayList<>();
    final List<JsonObject> auths = new ArrayList<>();
    final Map<String, JsonObject> qrLogins = new ConcurrentHashMap<>();
    final Map<String, JsonObject> appTokens = new ConcurrentHashMap<>();
    /** phone|hospitalId|opTypeCode -> {code, expires} */
    final Map<String, JsonObject> smsCodes = new ConcurrentHashMap<>();
    final Map<String, JsonObject> checkCodes = new ConcurrentHashMap<>();
    final Map<String, String> pages = new ConcurrentHashMap<>();
    JsonObject version = new JsonObject();
    private int nextId = 1000;

    static Db load(Path seed) throws IOException {
        JsonObject s = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        Db db = new Db();
        addAll(db.servers, s, "servers");
        addAll(db.hospitals, s, "hospitals");
        addAll(db.depts, s, "depts");
        addAll(db.users, s, "users");
        addAll(db.auths, s, "auths");
        addAll(db.loginLogs, s, "loginLogs");
        // a seeded log is "days_ago" days older than the start
        for (JsonObject l : db.loginLogs) l.addProperty("login_time", format(System.currentTimeMillis() - l.remove("days_ago").getAsLong() * 86_400_000L));
        if (s.has("version")) db.version = s.getAsJsonObject("version");
        if (s.has("pages")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("pages").entrySet()) {
                db.pages.put(e.getKey(), e.getValue().getAsString());
            }
        }
        for (JsonElement e : s.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject h = db.hospital(str(f, "hospital_id"));
            JsonObject u = db.user(str(f, "user_id"));
            f.addProperty("hospital_name", h == null ? "" : str(h, "hospitalName"));
            if (u != null) {
                f.addProperty("user_id_card", str(u, "idCard"));
                f.addProperty("user_no", str(u, "userNo"));
            }
            if (!f.has("businessGUID")) f.addProperty("businessGUID", UUID.randomUUID().toString());
            if (!f.has("file_id")) f.addProperty("file_id", "F" + str(f, "id"));
            if (!f.has("file_status")) f.addProperty("file_status", "0");
            List<String> lines = new ArrayList<>();
            if (f.has("text")) for (JsonElement l : f.remove("text").getAsJsonArray()) lines.add(l.getAsString());
            f.addProperty("_lines", String.join("\n", lines));
            List<String> stamp = "1".equals(str(f, "file_status"))
                    ? List.of("Signed: " + str(u, "userNo") + " " + str(u, "loginName"), str(f, "sign_time")) : null;
            f.addProperty("_pdf", Base64.getEncoder().encodeToString(Pdf.make(lines, stamp)));
            db.files.add(f);
        }
        return db;
    }

    private static void addAll(List<JsonObject> to, JsonObject seed, String key) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) to.add(e.getAsJsonObject());
    }

    synchronized int newId() {
        return ++nextId;
    }

    JsonObject user(String userId) {
        return first(users, u -> str(u, "userId").equals(userId) && !userId.isEmpty());
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return first(users, u -> token.equals(str(u, "_token")));
    }

    JsonObject hospital(String id) {
        return first(hospitals, h -> str(h, "hospitalId").equals(id));
    }

    JsonObject dept(String id) {
        return first(depts, d -> str(d, "deptId").equals(id));
    }

    JsonObject file(String id) {
        return first(files, f -> str(f, "id").equals(id));
    }

    JsonObject fileByGuid(String guid) {
        return first(files, f -> str(f, "businessGUID").equals(guid));
    }

    JsonObject auth(String id) {
        return first(auths, a -> str(a, "id").equals(id));
    }

    /** Work numbers of a user as UserNoBean rows (userNo, deptId, deptName, areaId, areaName). */
    JsonArray userNos(JsonObject u) {
        JsonArray out = new JsonArray();
        if (!u.has("userNos")) return out;
        for (JsonElement e : u.getAsJsonArray("userNos")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            JsonObject d = dept(str(n, "deptId"));
            if (d != null) {
                n.addProperty("deptName", str(d, "deptName"));
                n.addProperty("areaId", str(d, "areaId"));
                n.addProperty("areaName", str(d, "areaName"));
            }
            out.add(n);
        }
        return out;
    }

    static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy without the server's own "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue());
        }
        return c;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long parse(String time) {
        try {
            String t = time.trim();
            return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** True when the date part of {@code time} lies in [start, end] (yyyy-MM-dd; an empty bound is open). */
    static boolean inRange(String time, String start, String end) {
        String d = time.length() >= 10 ? time.substring(0, 10) : time;
        return (start.isEmpty() || d.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                && (end.isEmpty() || d.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0);
    }
}
