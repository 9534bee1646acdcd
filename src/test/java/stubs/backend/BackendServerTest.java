package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class BackendServerTest {
    private final OkHttpClient client = new OkHttpClient();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String path, String token, String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        return send(path, token, b.build());
    }

    private JsonObject json(String path, String token, JsonObject body) throws Exception {
        return send(path, token, RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body.toString()));
    }

    private JsonObject send(String path, String token, RequestBody body) throws Exception {
        Request req = new Request.Builder().url(server.baseUrl() + path).header("token", token).post(body).build();
        try (okhttp3.Response res = client.newCall(req).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    private String login(String loginName) throws Exception {
        JsonObject r = call("/sysUser/login.do", "", "hospitalId", "1", "loginName", loginName, "password", "123456");
        assertEquals("0", r.get("code").getAsString());
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    @Test
    public void passwordLoginChecksThePassword() throws Exception {
        JsonObject bad = call("/sysUser/login.do", "", "hospitalId", "1", "loginName", "13800000001", "password", "x");
        assertEquals("1", bad.get("code").getAsString());
        JsonObject ok = call("/sysUser/login.do", "", "hospitalId", "1", "loginName", "13800000001", "password", "123456");
        assertEquals("1", ok.getAsJsonObject("data").get("userId").getAsString());
    }

    @Test
    public void tokenIsInvalidAfterLogout() throws Exception {
        String token = login("13800000001");
        assertEquals("0", call("/sysSignFile/getToBeSignedNum.do", token, "userId", "1").get("code").getAsString());
        call("/sysUser/loginOut.do", token, "userId", "1");
        assertEquals("2", call("/sysSignFile/getToBeSignedNum.do", token, "userId", "1").get("code").getAsString());
    }

    @Test
    public void smsLoginNeedsTheCodeSent() throws Exception {
        call("/sysUser/centMsgByPhoneNum.do", "", "invalidTime", "3", "userPhone", "13800000002", "opTypeCode", "1", "hospitalId", "1");
        String code = server.lastSmsCode("13800000002");
        String[] form = {"hospitalId", "1", "userPhone", "13800000002", "msgCode", code, "opTypeCode", "1"};
        assertEquals("0", call("/sysUser/loginByCode.do", "", form).get("code").getAsString());
        assertEquals("1", call("/sysUser/loginByCode.do", "", form).get("code").getAsString());
    }

    @Test
    public void signingChangesStateAndWritesALog() throws Exception {
        String token = login("13800000001");
        JsonObject row = call("/sysSignFile/getSignFileList.do", token, "fileStatus", "0", "userId", "1", "pageNum", "1",
                "pageSize", "10", "selectName", "入院", "startTime", "", "endTime", "").getAsJsonObject("data")
                .getAsJsonArray("rows").get(0).getAsJsonObject();
        String guid = row.get("businessGUID").getAsString();
        String before = call("/sysSignFile/getSignFileDetails.do", token, "businessGUID", guid, "hospitalId", "1")
                .getAsJsonObject("data").get("fileDetails").getAsString();
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject body = new JsonObject();
        body.addProperty("sysSignFileList", list.toString());
        body.addProperty("hospitalId", "1");
        body.addProperty("signUserName", "张明");
        assertEquals("0", json("/sysSignFile/signFile.do", token, body).get("code").getAsString());
        assertEquals("1", json("/sysSignFile/signFile.do", token, body).get("code").getAsString());

        JsonObject result = call("/sysSignFile/getFileSignStatus.do", token, "ids", row.get("id").getAsString(),
                "pageNum", "1", "pageSize", "10").getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("1", result.get("file_status").getAsString());
        String after = call("/sysSignFile/getSignFileDetails.do", token, "businessGUID", guid, "hospitalId", "1")
                .getAsJsonObject("data").get("fileDetails").getAsString();
        assertNotEquals(before, after);
        JsonArray logs = call("/sysSignLog/getSysSignLogList.do", token, "userId", "1", "page", "1", "pageSize", "10",
                "startTime", "", "endTime", "").getAsJsonArray("data");
        assertEquals(1, logs.size());
    }

    @Test
    public void authorisationIsLimitedToTheAuthorizersDays() throws Exception {
        String token = login("13800000001");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("authUserId", "1");
        body.addProperty("authedUserId", "2");
        body.addProperty("authStartTime", f.format(new Date(now)));
        body.addProperty("authEndTime", f.format(new Date(now + 31 * 86_400_000L)));
        JsonObject tooLong = json("/sysAuthInfo/saveAuthInfo.do", token, body);
        assertEquals("1", tooLong.get("code").getAsString());
        assertTrue(tooLong.get("msg").getAsString().contains("30"));
        body.addProperty("authEndTime", f.format(new Date(now + 7 * 86_400_000L)));
        assertEquals("0", json("/sysAuthInfo/saveAuthInfo.do", token, body).get("code").getAsString());

        String grantee = login("13800000002");
        JsonObject query = new JsonObject();
        query.addProperty("type", 1);
        query.addProperty("userId", "2");
        query.addProperty("pageNum", 1);
        query.addProperty("pageSize", 10);
        JsonObject data = json("/sysAuthInfo/getAuthInfoList.do", grantee, query).getAsJsonObject("data");
        assertEquals(1, data.get("total").getAsInt());
    }

    @Test
    public void scanningTheQrCodeCompletesTheWebLogin() throws Exception {
        String token = login("13800000001");
        String url = server.newQrLogin("1", "电子病历");
        String tx = url.substring(url.indexOf("transactionID=") + 14, url.indexOf('&'));
        Request req = new Request.Builder().url(url + "&type=1&userNo=A1001&IdCard=410101198001010011&userId=1")
                .header("token", token).get().build();
        try (okhttp3.Response res = client.newCall(req).execute()) {
            assertEquals("0", JsonParser.parseString(res.body().string()).getAsJsonObject().get("code").getAsString());
        }
        assertEquals("1", server.qrLogin(tx).get("userId").getAsString());
    }
}
