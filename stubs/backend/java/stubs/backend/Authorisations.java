package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.backend.BackendServer.Fail;
import static stubs.backend.BackendServer.Req;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.Db.str;

/**
 * The backend stand-in's authorisations (/sysAuthInfo/*): an authorizer (authUser*, allowed when isAuth is "1")
 * lets a colleague of the same hospital (authed*) sign in his name for at most his authTime days.
 * authStatus: 0 valid, 1 expired, 2 in use (the grantee's selected one), 3 ended.
 */
final class Authorisations {
    private static final long DAY = 24 * 3600_000L;

    private Authorisations() {
    }

    static void register(BackendServer s) {
        Db db = s.db;
        s.route(false, "/sysAuthInfo/getAuthUser.do", r -> {
            JsonObject u = authorizer(db, r, r.s("userId"));
            JsonObject d = new JsonObject();
            d.addProperty("authName", str(u, "userName"));
            d.addProperty("authTime", u.get("authTime").getAsInt());
            d.addProperty("authUserId", Integer.parseInt(str(u, "userId")));
            d.addProperty("idCard", str(u, "idCard"));
            d.addProperty("roleValue", str(u, "roleValue"));
            d.addProperty("userPhone", str(u, "userPhone"));
            d.add("userNoList", db.userNos(u));
            return ok(d);
        });
        s.route(false, "/sysAuthInfo/getAuthedUserList.do", r -> {
            JsonObject me = Accounts.user(db, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : db.users) {
                if (u == me || !str(u, "hospitalId").equals(str(me, "hospitalId")) || "1".equals(str(u, "status"))) continue;
                if (!r.s("roleValue").isEmpty() && !r.s("roleValue").equals(str(u, "roleValue"))) continue;
                if (!r.s("userName").isEmpty() && !str(u, "userName").contains(r.s("userName"))) continue;
                if (!r.s("deptId").isEmpty() && !db.userNos(u).toString().contains("\"deptId\":\"" + r.s("deptId") + "\"")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("authedName", str(u, "userName"));
                row.addProperty("authedUserId", Integer.parseInt(str(u, "userId")));
                row.addProperty("authedUserNo", str(u, "userNo"));
                row.addProperty("authedUserIdCard", str(u, "idCard"));
                row.addProperty("authedUserPhone", str(u, "userPhone"));
                rows.add(row);
            }
            return ok(BackendServer.page(rows, r.i("pageNum", 1), r.i("pageSize", 10)));
        });
        s.route(false, "/sysAuthInfo/saveAuthInfo.do", r -> {
            JsonObject u = authorizer(db, r, r.s("authUserId"));
            JsonObject to = db.user(r.s("authedUserId"));
            if (to == null || to == u || !str(to, "hospitalId").equals(str(u, "hospitalId"))) throw new Fail("被授权人无效");
            long start = Db.parse(r.need("authStartTime")), end = Db.parse(r.need("authEndTime"));
            if (start < 0 || end <= start) throw new Fail("授权时间无效");
            if (end < System.currentTimeMillis()) throw new Fail("授权结束时间已过");
            int max = u.get("authTime").getAsInt();
            if (end - start > max * DAY) throw new Fail("授权时长不能超过" + max + "天");
            JsonObject a = new JsonObject();
            a.addProperty("id", db.newId());
            a.addProperty("hospitalId", str(u, "hospitalId"));
            a.addProperty("authUserId", Integer.parseInt(str(u, "userId")));
            a.addProperty("authUserNo", r.s("authUserNo"));
            a.addProperty("authName", str(u, "userName"));
            a.addProperty("authDeptId", r.s("authDeptId"));
            a.addProperty("deptName", str(db.dept(r.s("authDeptId")), "deptName"));
            a.addProperty("idCard", str(u, "idCard"));
            a.addProperty("authedUserId", Integer.parseInt(str(to, "userId")));
            a.addProperty("authedName", str(to, "userName"));
            a.addProperty("authedUserNo", r.s("authedUserNo"));
            a.addProperty("authStartTime", Db.format(start));
            a.addProperty("authEndTime", Db.format(end));
            a.addProperty("authTimeRange", Db.format(start) + " 至 " + Db.format(end));
            a.addProperty("authStatus", 0);
            a.addProperty("operateTime", Db.now());
            a.addProperty("endTime", "");
            a.addProperty("signTimestamp", Db.now());
            a.addProperty("certificateSignedData", "");
            a.addProperty("authVersion", r.s("authVersion"));
            a.addProperty("_authInfo", r.s("authInfo"));
            db.auths.add(a);
            s.log("authorisation " + str(a, "id") + ": user " + str(u, "userId") + " -> user " + str(to, "userId"));
            return ok();
        });
        s.route(false, "/sysAuthInfo/getAuthInfoList.do", r -> {
            Accounts.user(db, r);
            boolean issued = r.i("type", 0) == 0;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : db.auths) {
                usable(db, a);
                if (!str(a, issued ? "authUserId" : "authedUserId").equals(r.s("userId"))) continue;
                if (!r.s("userName").isEmpty() && !str(a, issued ? "authedName" : "authName").contains(r.s("userName"))) continue;
                rows.add(0, a);
            }
            JsonObject page = BackendServer.page(rows, r.i("pageNum", 1), r.i("pageSize", 10));
            page.getAsJsonArray("rows").forEach(e -> e.getAsJsonObject().addProperty("total", rows.size()));
            return ok(page);
        });
        s.route(false, "/sysAuthInfo/getUsingOne.do", r -> {
            Accounts.user(db, r);
            JsonObject a = Db.first(db.auths, x -> str(x, "authedUserId").equals(r.s("userId")) && x.get("authStatus").getAsInt() == 2);
            return ok(a != null && usable(db, a) == null ? Db.pub(a) : null);
        });
        s.route(false, "/sysAuthInfo/updateAuthStatus.do", r -> {
            Accounts.user(db, r);
            JsonObject a = mine(db, r, r.s("id"));
            for (JsonObject x : db.auths) {
                if (x.get("authStatus").getAsInt() == 2 && str(x, "authedUserId").equals(r.s("userId"))) x.addProperty("authStatus", 0);
            }
            a.addProperty("authStatus", 2);
            return ok();
        });
        s.route(false, "/sysAuthInfo/validateAuthInfoNew.do", r -> {
            mine(db, r, r.s("id"));
            return ok();
        });
        s.route(false, "/sysAuthInfo/endAuthInfo.do", r -> {
            JsonObject a = db.auth(r.s("id"));
            if (a == null || !str(a, "authUserId").equals(str(r.user, "userId"))) throw new Fail("授权不存在");
            if (a.get("authStatus").getAsInt() == 3) throw new Fail("授权已终止");
            a.addProperty("authStatus", 3);
            a.addProperty("endTime", Db.now());
            return ok();
        });
    }

    /** The user named by {@code userId}: the token's user, allowed to authorise. */
    private static JsonObject authorizer(Db db, Req r, String userId) {
        JsonObject u = db.user(userId);
        if (u == null || u != r.user) throw new Fail("用户信息不匹配");
        if (!"1".equals(str(u, "isAuth")) || !u.has("authTime")) throw new Fail("您没有授权权限");
        return u;
    }

    /** The authorisation {@code id} received by the token's user, usable now; fails with the reason otherwise. */
    static JsonObject mine(Db db, Req r, String id) {
        JsonObject a = db.auth(id);
        if (a == null || !str(a, "authedUserId").equals(str(r.user, "userId"))) throw new Fail("授权不存在");
        String why = usable(db, a);
        if (why != null) throw new Fail(why);
        return a;
    }

    /** Null when {@code a} may be used now, else why not (an authorisation past its end becomes expired). */
    static String usable(Db db, JsonObject a) {
        int status = a.get("authStatus").getAsInt();
        if (status == 3) return "授权已终止";
        long now = System.currentTimeMillis();
        if (status == 1 || Db.parse(str(a, "authEndTime")) < now) {
            a.addProperty("authStatus", 1);
            return "授权已过期";
        }
        if (Db.parse(str(a, "authStartTime")) > now) return "授权尚未生效";
        JsonObject u = db.user(str(a, "authUserId"));
        if (u == null || "1".equals(str(u, "status"))) return "授权人账号异常";
        return null;
    }
}
