/*
 * Stores and reads per-account boolean and string preferences through PreferenceHelper. Each key
 * is either a caller-supplied str or the stored account's phone, hospital id and user id joined
 * together, followed by a fixed suffix (A, l, oa, Ad or ld). Every setter and getter loads the
 * account info first. When it is null, setters write nothing and getters return false or "", even
 * if a str was supplied. The build*Key methods apply the same key rule but still return
 * prefix-plus-suffix when no account exists. A setter and its getter must receive the same str to
 * reach the same entry.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.text.TextUtils;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;

public class AccountKeyHelper {

    public static void resetFingerprint() {
        com.codersun.fingerprintcompat.g.g();
    }

    /**
     * Writes a boolean under the A key. With phone "138", hospital id "7" and user id "42", an
     * empty str gives "138742A", while str "abc" gives "abcA". A null str takes the same account
     * branch as "", since TextUtils.isEmpty treats both alike.
     */
    public static void setAFlag(String str, boolean value) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        // With no stored account nothing is written, not even under an explicit str key.
        if (accountInfo == null) {
            return;
        }
        String key;
        if (TextUtils.isEmpty(str)) {
            key = String.format("%s%s%sA", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            key = String.format("%sA", str);
        }
        PreferenceHelper.getInstance().saveBoolean(key, value);
    }

    /**
     * Same key rule as setAFlag but with suffix l, so the same account and str give "138742l"
     * instead of "138742A".
     */
    public static void setLFlag(String str, boolean value) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String key;
        if (TextUtils.isEmpty(str)) {
            key = String.format("%s%s%sl", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            key = String.format("%sl", str);
        }
        PreferenceHelper.getInstance().saveBoolean(key, value);
    }

    /**
     * Same key rule with the two-letter suffix oa, for example "138742oa" or "abcoa".
     */
    public static void setOaFlag(String str, boolean value) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String key;
        if (TextUtils.isEmpty(str)) {
            key = String.format("%s%s%soa", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            key = String.format("%soa", str);
        }
        PreferenceHelper.getInstance().saveBoolean(key, value);
    }

    /**
     * Stores a string under the Ad key. "138742Ad" shares its start with the A flag key "138742A"
     * but is a different key string.
     */
    public static void setAdString(String str, String value) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String key;
        if (TextUtils.isEmpty(str)) {
            key = String.format("%s%s%sAd", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            key = String.format("%sAd", str);
        }
        PreferenceHelper.getInstance().saveString(key, value);
    }

    public static void setLdString(String str, String value) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String key;
        if (TextUtils.isEmpty(str)) {
            key = String.format("%s%s%sld", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            key = String.format("%sld", str);
        }
        PreferenceHelper.getInstance().saveString(key, value);
    }

    /**
     * Returns "" both when no account is stored and when nothing was saved under the key, so
     * callers cannot tell these cases apart.
     */
    public static String getAdString(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String key;
            if (TextUtils.isEmpty(str)) {
                key = String.format("%s%s%sAd", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
            } else {
                key = String.format("%sAd", str);
            }
            return PreferenceHelper.getInstance().getString(key, "");
        }
        return "";
    }

    /**
     * Reads the entry written by setAFlag with the same str, defaulting to false when it was never
     * written.
     */
    public static boolean getAFlag(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String key;
            if (TextUtils.isEmpty(str)) {
                key = String.format("%s%s%sA", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
            } else {
                key = String.format("%sA", str);
            }
            return PreferenceHelper.getInstance().getBoolean(key, false);
        }
        return false;
    }

    /**
     * Unlike the getters, this still yields a key when no account is stored. It is then just str
     * plus A, so "" gives "A" and a null str gives "nullA" through String.format.
     */
    public static String buildAKey(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return String.format("%sA", str);
        }
        // With an account present, the result matches the key that setAFlag and getAFlag build for
        // the same str, for example "138742A".
        if (TextUtils.isEmpty(str)) {
            return String.format("%s%s%sA", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            return String.format("%sA", str);
        }
    }

    /**
     * Counterpart of setLdString. It falls back to "" for both a missing account and a missing
     * entry.
     */
    public static String getLdString(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String key;
            if (TextUtils.isEmpty(str)) {
                key = String.format("%s%s%sld", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
            } else {
                key = String.format("%sld", str);
            }
            return PreferenceHelper.getInstance().getString(key, "");
        }
        return "";
    }

    /**
     * Counterpart of setLFlag. It falls back to false for both a missing account and a missing
     * entry.
     */
    public static boolean getLFlag(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String key;
            if (TextUtils.isEmpty(str)) {
                key = String.format("%s%s%sl", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
            } else {
                key = String.format("%sl", str);
            }
            return PreferenceHelper.getInstance().getBoolean(key, false);
        }
        return false;
    }

    /**
     * Same rules as buildAKey, with suffix "l": a null str and no account gives "nulll".
     */
    public static String buildLKey(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return String.format("%sl", str);
        }
        if (TextUtils.isEmpty(str)) {
            return String.format("%s%s%sl", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        } else {
            return String.format("%sl", str);
        }
    }

    /**
     * Uses the bare account prefix with no suffix and no str variant, for example "138742".
     */
    public static void setAccountFlag(boolean value) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        String key = String.format("%s%s%s", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
        PreferenceHelper.getInstance().saveBoolean(key, value);
    }

    /**
     * Defaults to true both when no account is stored and when the key was never written, unlike
     * the other getters, which default to false. Only an earlier setAccountFlag(false) for the
     * same account makes this return false.
     */
    public static boolean isAccountFlagSet() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String key = String.format("%s%s%s", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
            return PreferenceHelper.getInstance().getBoolean(key, true);
        }
        return true;
    }

    /**
     * Counterpart of setOaFlag. It falls back to false when there is no account or no saved value.
     */
    public static boolean getOaFlag(String str) {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo != null) {
            String key;
            if (TextUtils.isEmpty(str)) {
                key = String.format("%s%s%soa", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getUserId());
            } else {
                key = String.format("%soa", str);
            }
            return PreferenceHelper.getInstance().getBoolean(key, false);
        }
        return false;
    }
}
