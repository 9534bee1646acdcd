package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import static stubs.backend.BackendServer.Fail;
import static stubs.backend.BackendServer.Req;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.Db.str;

/**
 * The backend stand-in's documents and sign logs (/sysSignFile/*, /sysSignLog/*) and the documents signed under an
 * authorisation (/authSignFile/*). A document's file_status: "0" pending, "1" signed, "3" refused. Signing stamps
 * the PDF, sets the per-file result (sign_status "0" ok, "1" failed) and writes a sign log.
 */
final class Documents {
    private static final long DAY = 24 * 3600_000L;

    private Documents() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.route(false, "/sysSignFile/getToBeSignedNumCertStatus.do", r -> {
            JsonObject u = Accounts.user(db, r);
            JsonObject a = Accounts.account(db, u);
            String grant = str(u, "grantStatus");
            int due = a.get("certDueDays").getAsInt();
            JsonObject d = new JsonObject();
            d.addProperty("toBeSignedNum", String.valueOf(pending(db, str(u, "userId")).size()));
            d.addProperty("isExpire", "2".equals(grant) ? "2" : "1".equals(grant) && due <= 5 ? "1" : "0");
            return ok(d);
        });
        s.route(false, "/sysSignFile/getToBeSignedNum.do", r -> {
            // The app also posts record ids here as "userId" before signing: those are checked like getFileStatus.do.
            JsonObject d = new JsonObject();
            if (r.s("userId").equals(str(r.user, "userId"))) {
                d.addProperty("toBeSignedNum", String.valueOf(pending(db, r.s("userId")).size()));
            } else {
                signable(db, r.s("userId"), str(r.user, "userId"));
                d.addProperty("toBeSignedNum", "0");
            }
            return ok(d);
        });
        s.route(false, "/sysSignFile/getSignFileList.do", r -> {
            Accounts.user(db, r);
            return ok(list(db, r.s("userId"), r.s("fileStatus"), r.s("selectName"), r.s("startTime"), r.s("endTime"),
                    r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.route(false, "/sysSignFile/getFileDetailForMsg.do", r -> {
            JsonObject f = db.fileByGuid(r.s("businessGUID"));
            if (f == null || !str(f, "hospital_id").equals(r.s("hospitalId"))) throw new Fail("文件不存在");
            JsonObject d = new JsonObject();
            String[][] names = {{"id", "id"}, {"businessGUID", "businessGUID"}, {"hospitalId", "hospital_id"},
                    {"userId", "user_id"}, {"userIdCard", "user_id_card"}, {"userNo", "user_no"}, {"fileId", "file_id"},
                    {"fileName", "file_name"}, {"fileStatus", "file_status"}, {"fileType", "file_type"},
                    {"osName", "os_name"}, {"initiator", "initiator"}, {"initiationTime", "initiation_time"},
                    {"createTime", "create_time"}, {"patient", "patient"}, {"originalText", "original_text"},
                    {"operateType", "operate_type"}, {"operateUserId", "operate_user_id"},
                    {"operateUserName", "operate_user_name"}, {"remark", "remark"}, {"signStatus", "sign_status"},
                    {"signTime", "sign_time"}, {"signUserId", "sign_user_id"}, {"signUserName", "sign_user_name"}};
            for (String[] n : names) d.addProperty(n[0], str(f, n[1]));
            return ok(d);
        });
        s.route(false, "/sysSignFile/getSignFileDetails.do", r -> {
            JsonObject f = db.fileByGuid(r.s("businessGUID"));
            if (f == null || !str(f, "user_id").equals(str(r.user, "userId"))) throw new Fail("文件不存在");
            return ok(details(f));
        });
        s.route(false, "/sysSignFile/signFile.do", r ->
                signAll(s, r.need("sysSignFileList"), r.user, null, r.s("remark"), null));
        s.route(false, "/sysSignFile/refuseSignFile.do", r -> {
            JsonObject f = db.file(r.s("id").isEmpty() ? r.s("fileId") : r.s("id"));
            if (f == null || !str(f, "user_id").equals(str(r.user, "userId"))) throw new Fail("文件不存在");
            refuse(f, r.user, null, r.s("remark"));
            return ok();
        });
        s.route(false, "/sysSignFile/getFileStatus.do", r -> {
            signable(db, r.need("ids"), str(r.user, "userId"));
            return ok();
        });
        s.route(false, "/sysSignFile/getFileSignStatus.do", r -> ok(results(db, r)));
        s.route(false, "/sysSignLog/getSysSignLogCount.do", r -> {
            JsonArray days = new JsonArray();
            long now = System.currentTimeMillis();
            for (int i = 6; i >= 0; i--) {
                String day = Db.format(now - i * DAY).substring(0, 10);
                int n = 0;
                for (JsonObject l : db.signLogs) {
                    if (str(l, "user_id").equals(r.s("userId")) && str(l, "operate_time").startsWith(day)) n++;
                }
                JsonObject d = new JsonObject();
                d.addProperty("operateTime", day);
                d.addProperty("count", n);
                days.add(d);
            }
            return ok(days);
        });
        s.route(false, "/sysSignLog/getSysSignLogList.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : db.signLogs) {
                if (str(l, "user_id").equals(r.s("userId")) && Db.inRange(str(l, "operate_time"), r.s("startTime"), r.s("endTime"))) {
                    rows.add(0, l);
                }
            }
            return ok(totalRows(rows, r.i("page", 1), r.i("pageSize", 10)));
        });

        s.route(false, "/authSignFile/getAuthSignFileList.do", r -> {
            JsonObject a = Authorisations.mine(db, r, r.s("id"));
            return ok(list(db, str(a, "authUserId"), "0", "", "", "", r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.route(false, "/authSignFile/getAuthSignFileDetails.do", r -> {
            JsonObject f = db.fileByGuid(r.s("businessGUID"));
            JsonObject a = f == null ? null : Db.first(db.auths, x -> str(x, "authUserId").equals(str(f, "user_id"))
                    && str(x, "authedUserId").equals(str(r.user, "userId")) && Authorisations.usable(db, x) == null);
            if (a == null) throw new Fail("文件不存在或授权无效");
            return ok(details(f));
        });
        s.route(false, "/authSignFile/getAuthFileStatus.do", r -> {
            JsonObject a = Authorisations.mine(db, r, r.s("authId"));
            signable(db, r.need("ids"), str(a, "authUserId"));
            return ok();
        });
        s.route(false, "/authSignFile/authSign.do", r -> {
            JsonObject a = inUse(db, r);
            return signAll(s, r.need("sysSignFileList"), db.user(str(a, "authUserId")), r.user, r.s("remark"), a);
        });
        s.route(false, "/authSignFile/authRefuseSignFile.do", r -> {
            JsonObject a = inUse(db, r);
            JsonObject f = db.file(r.s("id"));
            if (f == null || !str(f, "user_id").equals(str(a, "authUserId"))) throw new Fail("文件不存在");
            refuse(f, db.user(str(a, "authUserId")), r.user, r.s("remark"));
            return ok();
        });
        s.route(false, "/authSignFile/getAuthFileSignStatus.do", r -> ok(results(db, r)));
    }

    private static List<JsonObject> pending(Db db, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : db.files) {
            if (str(f, "user_id").equals(userId) && "0".equals(str(f, "file_status"))) out.add(f);
        }
        return out;
    }

    /** {total, count (risk files), rows} of a user's documents in one status, newest first. */
    private static JsonObject list(Db db, String userId, String status, String name, String start, String end, int pageNum, int pageSize) {
        List<JsonObject> all = new ArrayList<>();
        int risk = 0;
        for (JsonObject f : db.files) {
            String time = str(f, "0".equals(status) ? "initiation_time" : "sign_time");
            if (!str(f, "user_id").equals(userId) || !str(f, "file_status").equals(status) || !Db.inRange(time, start, end)) continue;
            if (!name.isEmpty() && !str(f, "file_name").contains(name) && !str(f, "patient").contains(name)) continue;
            all.add(f);
            if ("1".equals(str(f, "file_type"))) risk++;
        }
        all.sort(Comparator.comparing((JsonObject f) -> str(f, "initiation_time")).reversed());
        JsonObject o = BackendServer.page(all, pageNum, pageSize);
        o.addProperty("count", risk);
        return o;
    }

    private static JsonObject details(JsonObject f) {
        JsonObject d = new JsonObject();
        d.addProperty("businessGUID", str(f, "businessGUID"));
        d.addProperty("fileName", str(f, "file_name"));
        d.addProperty("fileStatus", str(f, "file_status"));
        d.addProperty("fileDetails", str(f, "_pdf"));
        return d;
    }

    /** Fails unless every record id in the comma list is a pending document of {@code ownerId}. */
    private static void signable(Db db, String ids, String ownerId) {
        for (String id : ids.split(",")) {
            JsonObject f = db.file(id.trim());
            if (f == null || !str(f, "user_id").equals(ownerId)) throw new Fail("文件不存在");
            if (!"0".equals(str(f, "file_status"))) throw new Fail("文件“" + str(f, "file_name") + "”已处理，不能签署");
        }
    }

    /** The authorisation named by authId: it must be the caller's one in use and still valid. */
    private static JsonObject inUse(Db db, Req r) {
        JsonObject a = Authorisations.mine(db, r, r.s("authId"));
        if (a.get("authStatus").getAsInt() != 2) throw new Fail("该授权未在使用中");
        if (!r.s("operateUserId").isEmpty() && !r.s("operateUserId").equals(str(r.user, "userId"))) throw new Fail("用户信息不匹配");
        return a;
    }

    /** Signs each listed row (sysSignFileList: a JSON array as text) as {@code signer}; "0" when one at least was signed. */
    private static JsonObject signAll(BackendServer s, String list, JsonObject signer, JsonObject operator, String remark, JsonObject auth) {
        Db db = s.db;
        if (signer == null) throw new Fail("授权人账号异常");
        if (!"1".equals(str(Accounts.account(db, signer), "grantStatus"))) throw new Fail("证书未申请或已过期，无法签署");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(list).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("文件列表格式错误");
        }
        int signed = 0;
        String why = "没有可签署的文件";
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject f = db.file(str(row, "id"));
            if (f == null) continue;
            if (!str(f, "user_id").equals(str(signer, "userId")) || !"0".equals(str(f, "file_status"))) {
                if (str(f, "user_id").equals(str(signer, "userId"))) f.addProperty("sign_status", "1");
                why = "文件“" + str(f, "file_name") + "”已处理或无权签署";
                continue;
            }
            sign(db, f, signer, operator, remark, auth);
            signed++;
            s.log("document " + str(f, "id") + " signed by user " + str(signer, "userId"));
        }
        if (signed == 0) throw new Fail(why);
        return ok();
    }

    private static void sign(Db db, JsonObject f, JsonObject signer, JsonObject operator, String remark, JsonObject auth) {
        String time = Db.now();
        List<String> stamp = new ArrayList<>(Arrays.asList("Signed: " + str(signer, "userNo") + " " + str(signer, "loginName"), time));
        if (operator != null) stamp.add("By authorisation " + str(auth, "id") + ": " + str(operator, "userNo"));
        f.addProperty("_pdf", Base64.getEncoder().encodeToString(Pdf.make(Arrays.asList(str(f, "_lines").split("\n")), stamp)));
        f.addProperty("file_status", "1");
        f.addProperty("sign_status", "0");
        f.addProperty("sign_time", time);
        f.addProperty("signTime", time);
        f.addProperty("sign_user_id", str(signer, "userId"));
        f.addProperty("sign_user_name", str(signer, "userName"));
        setOperator(f, signer, operator, remark);
        JsonObject l = new JsonObject();
        l.addProperty("id", db.newId());
        l.addProperty("user_id", str(signer, "userId"));
        l.addProperty("user_name", str(signer, "userName"));
        l.addProperty("user_no", str(f, "user_no"));
        l.addProperty("idcard", str(signer, "idCard"));
        l.addProperty("operate_time", time);
        l.addProperty("operate_status", "0");
        l.addProperty("sign_type", "1");
        l.addProperty("self_type", operator == null ? "0" : "1");
        l.addProperty("os_name", str(f, "os_name"));
        l.addProperty("file_name", str(f, "file_name"));
        l.addProperty("_file", str(f, "id"));
        db.signLogs.add(l);
    }

    private static void refuse(JsonObject f, JsonObject owner, JsonObject operator, String remark) {
        if (!"0".equals(str(f, "file_status"))) throw new Fail("文件已处理，不能拒签");
        if (remark.length() > 500) throw new Fail("拒签原因不能超过500字");
        f.addProperty("file_status", "3");
        f.addProperty("sign_time", Db.now());
        f.addProperty("signTime", Db.now());
        f.addProperty("sign_user_id", str(owner, "userId"));
        f.addProperty("sign_user_name", str(owner, "userName"));
        setOperator(f, owner, operator, remark);
    }

    private static void setOperator(JsonObject f, JsonObject owner, JsonObject operator, String remark) {
        JsonObject op = operator == null ? owner : operator;
        f.addProperty("operate_type", operator == null ? "0" : "1");
        f.addProperty("operate_user_id", str(op, "userId"));
        f.addProperty("operate_user_name", str(op, "userName"));
        f.addProperty("remark", remark);
    }

    /** FileSignStatusBean data of the ids listed: the result of each one's last sign attempt. */
    private static JsonObject results(Db db, Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : r.need("ids").split(",")) {
            JsonObject f = db.file(id.trim());
            if (f == null) continue;
            JsonObject row = Db.pub(f);
            row.addProperty("id", Integer.parseInt(str(f, "id")));
            if (!row.has("sign_status")) row.addProperty("sign_status", "1".equals(str(f, "file_status")) ? "0" : "1");
            rows.add(row);
        }
        return BackendServer.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
    }

    /** A page of log rows (newest first), each carrying TOTAL = the number of rows in all pages. */
    static JsonArray totalRows(List<JsonObject> rows, int page, int pageSize) {
        JsonArray out = new JsonArray();
        for (JsonElement e : BackendServer.page(rows, page, pageSize).getAsJsonArray("rows")) {
            e.getAsJsonObject().addProperty("TOTAL", rows.size());
            out.add(e);
        }
        return out;
    }
}
