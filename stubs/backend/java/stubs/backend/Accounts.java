package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import static stubs.backend.BackendServer.Fail;
import static stubs.backend.BackendServer.Req;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.Db.str;

/**
 * The backend stand-in's accounts, hospitals, login logs, QR login and third-party app login endpoints
 * (/sysUser/*, /sysAuth/grantAuth.do, /sysHospital/*, /sysLoginLog/*, /loginQrResult/*). The login logs are the
 * logins the app grants to other systems (the home page's scan records): QR (login_type "2") and app ("3").
 */
final class Accounts {
    private static final long DAY = 24 * 3600_000L;

    private Accounts() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.route(true, "/sysUser/login.do", r -> {
            JsonObject u = find(db, r.s("hospitalId"), r.s("loginName"));
            if (u == null || !str(u, "password").equals(r.s("password"))) throw new Fail("用户名或密码错误");
            return login(db, u, "密码登录");
        });
        s.route(true, "/sysUser/loginByCode.do", r -> {
            JsonObject u = find(db, r.s("hospitalId"), r.s("userPhone"));
            if (u == null) throw new Fail("该手机号未开通账号");
            useSms(db, r.s("userPhone"), r.s("hospitalId"), "1", r.s("msgCode"));
            return login(db, u, "验证码登录");
        });
        s.route(true, "/sysUser/fingerMarkFaceLogin.do", r -> {
            JsonObject u = db.user(r.s("userId"));
            if (u == null || !str(u, "hospitalId").equals(r.s("hospitalId")) || !str(u, "loginName").equals(r.s("loginName"))) {
                throw new Fail("指纹登录信息无效，请使用密码登录");
            }
            return login(db, u, "指纹登录");
        });
        s.route(true, "/sysUser/centMsgByPhoneNum.do", r -> {
            String phone = r.need("userPhone"), op = r.need("opTypeCode");
            if (find(db, r.s("hospitalId"), phone) == null) throw new Fail("该手机号未开通账号");
            String code = BackendServer.digits(6);
            JsonObject c = new JsonObject();
            c.addProperty("code", code);
            c.addProperty("expires", System.currentTimeMillis() + r.i("invalidTime", 3) * 60_000L);
            db.smsCodes.put(phone + "|" + r.s("hospitalId") + "|" + op, c);
            s.sentSms(phone, code, op);
            return ok();
        });
        s.route(false, "/sysUser/checkCodeByPhoneNum.do", r -> {
            useSms(db, r.s("userPhone"), r.s("hospitalId"), r.need("opTypeCode"), r.s("msgCode"));
            return ok();
        });
        s.route(true, "/sysUser/modifyPassWordByCode.do", r -> {
            JsonObject u = find(db, r.s("hospitalId"), r.s("userPhone"));
            if (u == null) throw new Fail("该手机号未开通账号");
            String pw = r.need("password");
            useSms(db, r.s("userPhone"), r.s("hospitalId"), "2", r.s("msgCode"));
            u.addProperty("password", pw);
            u.remove("_token");
            return ok();
        });
        s.route(true, "/sysUser/loginOut.do", r -> {
            if (r.user != null) r.user.remove("_token");
            return ok();
        });
        s.route(false, "/sysUser/getUserInfoByUser.do", r -> {
            JsonObject u = find(db, r.s("hospitalId"), r.s("loginName"));
            if (u != r.user) throw new Fail("用户信息不匹配");
            return ok(account(db, u));
        });
        s.route(false, "/sysUser/getUserNoList.do", r -> {
            JsonObject u = user(db, r);
            JsonArray nos = db.userNos(u);
            List<String> texts = new ArrayList<>();
            for (JsonElement e : nos) {
                texts.add(str(e.getAsJsonObject(), "deptName") + " " + str(e.getAsJsonObject(), "userNo"));
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", str(u, "userId"));
            d.addProperty("userNoStr", String.join("，", texts));
            d.add("userNoList", nos);
            return ok(d);
        });
        s.route(false, "/sysUser/saveSignInfoByUser.do", r -> {
            JsonObject u = user(db, r);
            String pic = r.need("signPicture");
            try {
                java.util.Base64.getMimeDecoder().decode(pic);
            } catch (IllegalArgumentException e) {
                throw new Fail("签名图片格式错误");
            }
            u.addProperty("signPicture", pic);
            u.addProperty("signStatus", "1");
            return ok();
        });
        s.route(false, "/sysUser/getCheckCode.do", r -> {
            JsonObject u = user(db, r);
            String code = BackendServer.digits(6);
            JsonObject c = new JsonObject();
            c.addProperty("userId", str(u, "userId"));
            c.addProperty("expires", System.currentTimeMillis() + 5 * 60_000L);
            db.checkCodes.values().removeIf(o -> str(o, "userId").equals(str(u, "userId")));
            db.checkCodes.put(code, c);
            JsonObject d = new JsonObject();
            d.addProperty("code", 0);
            d.addProperty("checkCode", code);
            d.addProperty("msg", "5分钟内有效");
            return ok(d);
        });
        s.route(true, "/sysUser/verifyCheckCode.do", r -> {
            // The other terminal's side of the temporary code: single use, within its 5 minutes.
            JsonObject c = db.checkCodes.remove(r.s("checkCode"));
            if (c == null || c.get("expires").getAsLong() < System.currentTimeMillis()) throw new Fail("认证码无效或已过期");
            JsonObject u = db.user(str(c, "userId"));
            JsonObject d = new JsonObject();
            for (String k : new String[]{"userId", "userName", "hospitalId", "userNo"}) d.addProperty(k, str(u, k));
            return ok(d);
        });
        s.route(true, "/sysUser/receiveCid.do", r -> {
            JsonObject u = db.user(r.s("userId"));
            if (u != null) u.addProperty("_cid", r.s("cid"));
            return ok();
        });
        s.route(false, "/sysAuth/grantAuth.do", r -> {
            JsonObject u = user(db, r);
            Calendar end = Calendar.getInstance();
            end.add(Calendar.MONTH, 60);
            u.addProperty("grantStatus", "1");
            u.addProperty("certVelidateStart", Db.now());
            u.addProperty("certVelidateEnd", Db.format(end.getTimeInMillis()));
            if (!r.s("userNo").isEmpty()) u.addProperty("_grantUserNo", r.s("userNo"));
            s.log("certificate granted to user " + str(u, "userId"));
            return ok();
        });
        s.route(true, "/sysHospital/getHospitalListByName.do", r -> {
            String name = r.need("loginName");
            JsonArray list = new JsonArray();
            for (JsonObject h : db.hospitals) {
                if (find(db, str(h, "hospitalId"), name) != null) list.add(Db.pub(h));
            }
            return ok(list);
        });
        s.route(true, "/sysHospital/getHospitalListById.do", r -> {
            JsonObject h = db.hospital(r.s("hospitalId"));
            if (h == null) throw new Fail("医院不存在");
            return ok(Db.pub(h));
        });
        s.route(false, "/sysLoginLog/getLoginLogByUser.do", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : db.loginLogs) {
                if (str(l, "user_id").equals(r.s("userId")) && Db.inRange(str(l, "login_time"), r.s("startTime"), r.s("endTime"))) {
                    rows.add(0, l);
                }
            }
            return ok(Documents.totalRows(rows, r.i("page", 1), r.i("pageSize", 10)));
        });
        s.route(false, "/sysLoginLog/getLastDynamic.do", r -> {
            int logins = 0, signs = 0;
            for (JsonObject l : db.loginLogs) {
                if (str(l, "user_id").equals(r.s("userId")) && Db.inRange(str(l, "login_time"), r.s("startTime"), r.s("endTime"))) logins++;
            }
            for (JsonObject l : db.signLogs) {
                if (str(l, "user_id").equals(r.s("userId")) && Db.inRange(str(l, "operate_time"), r.s("startTime"), r.s("endTime"))) signs++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("loginCount", logins);
            d.addProperty("signCount", signs);
            return ok(d);
        });
        s.route(true, "/loginQrResult/createQr.do", r -> {
            String url = s.newQrLogin(r.need("hospitalId"), r.s("osName").isEmpty() ? "网页端" : r.s("osName"));
            JsonObject d = new JsonObject();
            d.addProperty("qrUrl", url);
            d.addProperty("transactionID", url.substring(url.indexOf("transactionID=") + 14, url.indexOf('&')));
            return ok(d);
        });
        s.route(true, "/loginQrResult/qrState.do", r -> {
            JsonObject q = s.qrLogin(r.s("transactionID"));
            if (q == null) throw new Fail("二维码不存在");
            return ok(q);
        });
        s.route(false, "/loginQrResult/scanLogin.do", r -> scanLogin(db, r));
        s.route(false, "/loginQrResult/appAuth.do", r -> {
            JsonObject u = r.user;
            JsonObject h = db.hospital(str(u, "hospitalId"));
            if (!str(u, "userId").equals(r.s("userId")) || !str(u, "idCard").equalsIgnoreCase(r.s("IdCard"))
                    || !str(u, "hospitalId").equals(r.s("hospitalId"))) {
                throw new Fail("用户信息不匹配");
            }
            if (!r.s("hospitalNo").isEmpty() && !r.s("hospitalNo").equals(str(h, "hospitalNo"))) throw new Fail("医院编码不匹配");
            String token = UUID.randomUUID().toString().replace("-", "");
            String tokenTime = Db.format(System.currentTimeMillis() + 2 * 3600_000L);
            String tx = UUID.randomUUID().toString().replace("-", "");
            JsonObject t = new JsonObject();
            t.addProperty("userId", str(u, "userId"));
            t.addProperty("userNo", r.s("userNo"));
            t.addProperty("hospitalNo", str(h, "hospitalNo"));
            t.addProperty("type", r.s("type"));
            t.addProperty("tokenTime", tokenTime);
            db.appTokens.put(token, t);
            loginLog(db, u, "3", "第三方应用", null, r.s("userNo"));
            JsonObject o = ok(null);
            o.addProperty("token", token);
            o.addProperty("tokenTime", tokenTime);
            o.addProperty("transactionID", tx);
            JsonObject d = new JsonObject();
            d.addProperty("userId", str(u, "userId"));
            d.addProperty("userName", str(u, "userName"));
            d.addProperty("hospitalId", str(u, "hospitalId"));
            d.addProperty("transactionID", tx);
            d.addProperty("userNo", r.s("userNo"));
            d.addProperty("idCard", str(u, "idCard"));
            o.add("data", d);
            return o;
        });
        s.route(true, "/loginQrResult/checkAppToken.do", r -> {
            JsonObject t = db.appTokens.get(r.s("token"));
            if (t == null || Db.parse(str(t, "tokenTime")) < System.currentTimeMillis()) throw new Fail("令牌无效");
            return ok(t);
        });
    }

    /** The active user of a hospital whose login name or phone is {@code name}. */
    static JsonObject find(Db db, String hospitalId, String name) {
        if (name.isEmpty()) return null;
        return Db.first(db.users, u -> str(u, "hospitalId").equals(hospitalId) && !"1".equals(str(u, "status"))
                && (str(u, "loginName").equals(name) || str(u, "userPhone").equals(name)));
    }

    /** The user named by the userId parameter; it must be the token's user. */
    static JsonObject user(Db db, Req r) {
        JsonObject u = db.user(r.s("userId"));
        if (u == null) throw new Fail("用户不存在");
        if (u != r.user) throw new Fail("用户信息不匹配");
        return u;
    }

    private static JsonObject login(Db db, JsonObject u, String how) {
        u.addProperty("_token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("_lastLogin", Db.now() + " " + how);
        return ok(account(db, u));
    }

    /** The AccountInfoBean of a user, with the current token and the certificate's remaining days. */
    static JsonObject account(Db db, JsonObject u) {
        JsonObject h = db.hospital(str(u, "hospitalId"));
        int due = 0;
        if ("1".equals(str(u, "grantStatus")) || "2".equals(str(u, "grantStatus"))) {
            long end = Db.parse(str(u, "certVelidateEnd"));
            due = (int) Math.ceil((end - System.currentTimeMillis()) / (double) DAY);
            u.addProperty("grantStatus", due > 0 ? "1" : "2");
        }
        JsonObject a = Db.pub(u);
        a.remove("password");
        a.remove("userNos");
        a.remove("authTime");
        a.addProperty("token", str(u, "_token"));
        a.addProperty("certDueDays", Math.max(due, 0));
        a.addProperty("isCertDelay", str(h, "isCertDelay"));
        a.addProperty("hospitalNo", str(h, "hospitalNo"));
        a.add("userNoList", db.userNos(u));
        return a;
    }

    static void loginLog(Db db, JsonObject u, String type, String osName, JsonObject operator, String userNo) {
        JsonObject l = new JsonObject();
        l.addProperty("login_log_id", db.newId());
        l.addProperty("user_id", str(u, "userId"));
        l.addProperty("user_name", str(u, "userName"));
        l.addProperty("user_no", userNo);
        l.addProperty("id_card", str(u, "idCard"));
        l.addProperty("ip", "127.0.0.1");
        l.addProperty("login_hospital_name", str(db.hospital(str(u, "hospitalId")), "hospitalName"));
        l.addProperty("login_status", "0");
        l.addProperty("login_time", Db.now());
        l.addProperty("login_type", type);
        l.addProperty("login_user", str(u, "loginName"));
        l.addProperty("operate_type", operator == null ? "0" : "1");
        l.addProperty("operator_name", str(operator == null ? u : operator, "userName"));
        l.addProperty("operator_no", str(operator == null ? u : operator, "userNo"));
        l.addProperty("os_name", osName);
        db.loginLogs.add(l);
    }

    private static void useSms(Db db, String phone, String hospitalId, String op, String code) {
        JsonObject c = db.smsCodes.get(phone + "|" + hospitalId + "|" + op);
        if (c == null || code.isEmpty() || !str(c, "code").equals(code) || c.get("expires").getAsLong() < System.currentTimeMillis()) {
            throw new Fail("验证码错误或已失效");
        }
        db.smsCodes.remove(phone + "|" + hospitalId + "|" + op);
    }

    /** The GET the app sends to the URL of a scanned QR code: confirms the pending web login. */
    private static JsonObject scanLogin(Db db, Req r) {
        JsonObject q = db.qrLogins.get(r.s("transactionID"));
        if (q == null || !"0".equals(str(q, "state")) || q.get("_expires").getAsLong() < System.currentTimeMillis()) {
            throw new Fail("二维码已失效，请刷新后重试");
        }
        JsonObject me = r.user;
        if (!str(q, "hospitalId").equals(r.s("hospitalId")) || !str(me, "hospitalId").equals(r.s("hospitalId"))) {
            throw new Fail("无效二维码");
        }
        JsonObject signer;
        JsonObject operator = null;
        if ("2".equals(r.s("type"))) {
            if (!str(me, "userId").equals(r.s("loginUserId"))) throw new Fail("用户信息不匹配");
            signer = db.user(r.s("userId"));
            JsonObject a = Db.first(db.auths, x -> str(x, "authUserId").equals(r.s("userId"))
                    && str(x, "authedUserId").equals(str(me, "userId")) && Authorisations.usable(db, x) == null);
            if (signer == null || a == null) throw new Fail("授权无效或已过期");
            operator = me;
        } else {
            if (!str(me, "userId").equals(r.s("userId"))) throw new Fail("用户信息不匹配");
            signer = me;
        }
        if (!r.s("IdCard").isEmpty() && !r.s("IdCard").equalsIgnoreCase(str(signer, "idCard"))) throw new Fail("身份证号不匹配");
        q.addProperty("state", "1");
        q.addProperty("userId", str(signer, "userId"));
        q.addProperty("userNo", r.s("userNo"));
        q.addProperty("type", r.s("type").isEmpty() ? "1" : r.s("type"));
        q.addProperty("loginUserId", str(me, "userId"));
        q.addProperty("signData", r.s("signData"));
        q.addProperty("confirmTime", Db.now());
        loginLog(db, signer, "2", str(q, "osName"), operator, r.s("userNo"));
        return ok();
    }
}
