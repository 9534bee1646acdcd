/*
 * Wraps the app's private "userdata" SharedPreferences behind a lazily created singleton, with
 * typed setters and getters for session, hospital, account and configuration values plus generic
 * key-based access. init(Context) must run first: until it does, every setter does nothing and
 * every getter returns a fallback value without reading. All writes go through one editor created
 * in init and are committed synchronously, so each value is persisted before its setter returns.
 * Objects such as account info and server config are stored as Gson JSON strings and rebuilt on
 * read.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.OrganBean;

public class PreferenceHelper {

    /**
     * Created lazily on the first getInstance call; the same instance then serves every caller.
     */
    private static PreferenceHelper instance;
    private SharedPreferences preferences;

    /**
     * A single editor is shared by every setter, created once in init and reused for each put and
     * commit.
     */
    private SharedPreferences.Editor editor;

    private PreferenceHelper() {

    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
        if (preferences != null) {
            editor = preferences.edit();
            editor.apply();
        }
    }

    /************* String set *************/

    public void setToken(String token) {
        // Each setter follows this pattern: put one key, then commit at once. The commit's boolean
        // result is ignored, and before init the value is silently dropped.
        if (editor != null) {
            editor.putString("token", token);
            editor.commit();
        }
    }

    public void setBjFile(String bj_file) {
        if (editor != null) {
            editor.putString("bj_file", bj_file);
            editor.commit();
        }
    }

    public void setBaseUrl(String baseurl) {
        if (editor != null) {
            editor.putString("baseurl",baseurl);
            editor.commit();
        }
    }

    public void setUserId(String userId) {
        if (editor != null) {
            editor.putString("userId", userId);
            editor.commit();
        }
    }

    public void setCertificateType(String certificateType) {
        if (editor != null) {
            editor.putString("certificateType", certificateType);
            editor.commit();
        }
    }

    public void setHospitalName(String hospitalName) {
        if (editor != null) {
            editor.putString("hospital_name", hospitalName);
            editor.commit();
        }
    }

    public void setHospitalPhone(String hospitalPhone) {
        if (editor != null) {
            editor.putString("hospital_phone", hospitalPhone);
            editor.commit();
        }
    }

    public void setHospitalId(String hospitalId) {
        if (editor != null) {
            editor.putString("hospital_id", hospitalId);
            editor.commit();
        }
    }

    public void setXcFile(String xc_file) {
        if (editor != null) {
            editor.putString("xc_file", xc_file);
            editor.commit();
        }
    }

    public void setLastUpdateVCode(int lastUpdateVCode) {
        if (editor != null) {
            editor.putInt("lastUpdateVCode", lastUpdateVCode);
            editor.commit();
        }
    }

    /**
     * 存储用户名称
     */
    public void setUserName(String user_name) {
        if (editor != null) {
            editor.putString("user_name", user_name);
            editor.commit();
        }
    }

    public void setAccountInfo(AccountInfoBean accountInfoBean) {
        // Serialization happens before the editor check, so it runs even when nothing can be
        // saved. A null bean serializes to the text "null", which getAccountInfo later turns back
        // into null.
        String json = new Gson().toJson(accountInfoBean);
        if (editor != null) {
            editor.putString("roleinfobean", json);
            editor.commit();
        }
    }

    public void saveString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Returns def both when the key is absent and before init.
     */
    public String getString(String key, String def) {
        if (preferences != null) {
            return preferences.getString(key, def);
        }
        return def;
    }

    /************* String get *************/
    public String getToken() {
        // A missing token reads as an empty string, which uploadClientId then sends as its token
        // header.
        if (preferences != null) {
            return preferences.getString("token", "");
        }
        return "";
    }

    public String getBaseUrl() {
        if (preferences != null) {
            // Falls back to the same built-in base URL both when the key is unset and before init.
            return preferences.getString("baseurl", "https://server.example:18088/sqbAdmin");
        }
        return "https://server.example:18088/sqbAdmin";
    }

    public String getBjFile() {
        if (preferences != null) {
            return preferences.getString("bj_file", "");
        }
        return "";
    }

    public String getUserId() {
        if (preferences != null) {
            return preferences.getString("userId", "");
        }
        return "";
    }

    public String getHospitalName() {
        if (preferences != null) {
            return preferences.getString("hospital_name", "");
        }
        return "";
    }

    public String getHospitalPhone() {
        if (preferences != null) {
            return preferences.getString("hospital_phone", "");
        }
        return "";
    }

    public String getHospitalId() {
        if (preferences != null) {
            return preferences.getString("hospital_id", "");
        }
        return "";
    }

    public String getXcFile() {
        if (preferences != null) {
            return preferences.getString("xc_file", "");
        }
        return "";
    }

    /**
     * 获取用户名称
     */
    public String getUserName() {
        if (preferences != null) {
            return preferences.getString("user_name", "");
        }
        return "";
    }

    /**
     * 返回账户信息
     */
    public AccountInfoBean getAccountInfo() {
        // Missing or empty JSON yields null; otherwise Gson rebuilds the bean, and malformed JSON
        // makes Gson throw JsonSyntaxException.
        String json;
        AccountInfoBean accountInfoBean = null;
        if (preferences != null) {
            json = preferences.getString("roleinfobean", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            if (json.length() > 0) {
                accountInfoBean = new Gson().fromJson(json, AccountInfoBean.class);
            }
        }
        return accountInfoBean;
    }

    /************* boolean set *************/
    public void saveBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public boolean getBoolean(String key, boolean def) {
        if (preferences != null) {
            return preferences.getBoolean(key, def);
        }
        return def;
    }

    public void setFirstIn(boolean isFirstIn) {
        if (editor != null) {
            editor.putBoolean("isFirstIn", isFirstIn);
            editor.commit();
        }
    }

    /**
     * After init, a key that was never written reads as true, so a fresh install counts as first
     * entry until setFirstIn(false) is stored.
     */
    public boolean isFirstIn() {
        if (preferences != null) {
            return preferences.getBoolean("isFirstIn", true);
        }
        return false;
    }

    public int getLastUpdateVCode() {
        if (preferences != null) {
            // Reads 0 when no version code has been stored.
            return preferences.getInt("lastUpdateVCode", 0);
        }
        return 0;
    }

    /**
     * SQBIntentService uses this for the "badge_count" key; each call commits immediately.
     */
    public void saveInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * After init, a missing key yields def.
     */
    public int getInt(String key, int def) {
        if (preferences != null) {
            return preferences.getInt(key, def);
        }
        return 0;
    }

    /************* Integer set *************/
    public void setLogType(int log_type) {
        if (editor != null) {
            editor.putInt("log_type", log_type);
            editor.commit();
        }
    }

    /************* Integer get *************/

    public int getLogType() {
        if (preferences != null) {
            // Defaults to 1 when the key is unset and before init.
            return preferences.getInt("log_type", 1);
        }
        return 1;
    }

    /**
     * Stored as Gson JSON under "serverConfigBean" and read back by getServerConfig.
     */
    public void setServerConfig(OrganBean OrganBean) {
        String json = new Gson().toJson(OrganBean);
        if (editor != null) {
            editor.putString("serverConfigBean", json);
            editor.commit();
        }
    }

    /**
     * Follows the same rules as getAccountInfo: missing or empty JSON yields null, otherwise Gson
     * rebuilds an OrganBean.
     */
    public OrganBean getServerConfig() {
        String json;
        OrganBean OrganBean = null;
        if (preferences != null) {
            json = preferences.getString("serverConfigBean", "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            if (json.length() > 0) {
                OrganBean = new Gson().fromJson(json, OrganBean.class);
            }
        }
        return OrganBean;
    }

    /**
     * Stored as a string under "phyIdenCheck"; it can be read back through getString with that
     * key.
     */
    public void setPhyIdenCheck(String phyIdenCheck) {
        if (editor != null) {
            editor.putString("phyIdenCheck", phyIdenCheck);
            editor.commit();
        }
    }
    /******************** clear ********************/

    public void clearSession() {
        // Removes only the token and user id, in one commit; hospital values, account info and
        // other keys survive. The trailing library call also runs only when init has happened.
        if (editor != null) {
            editor.remove("token");
            editor.remove("userId");
            editor.commit();
            com.codersun.fingerprintcompat.g.g();
        }
    }

    public void clearHospital() {
        // Removes the three hospital keys in one commit, after which their getters return empty
        // strings.
        if (editor != null) {
            editor.remove("hospital_name");
            editor.remove("hospital_phone");
            editor.remove("hospital_id");
            editor.commit();
        }
    }
}
