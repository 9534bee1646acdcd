/*
 * Static helpers for the account screens. They read trimmed text from input views, check phone
 * numbers, passwords and PINs by regular expression, and mask phone and ID numbers for display.
 * They store the account bean in the PreferenceHelper singleton, read the app's version and
 * foreground state, and move signature images between files and Base64 strings. Many public
 * methods are one-line aliases of a single implementation, so a change to that implementation
 * reaches every alias.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 账户相关工具：输入框取值与校验、脱敏显示、账户保存、签名图片读写
 */
public class AccountUtils {

    /************* 输入框 *************/

    public static String getText(EditText editText) {
        // Trims leading and trailing whitespace, so a field holding only spaces reads as empty and
        // isEmpty reports true. Every EditText getter here goes through this method.
        return editText.getText().toString().trim();
    }

    public static String text(EditText editText) {
        return getText(editText);
    }

    public static String getPin(EditText editText) {
        return getText(editText);
    }

    public static String getTextViewText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(getText(editText));
    }

    /************* 校验 *************/

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isMobileNumber(String phone) {
        // A null phone gives false instead of throwing. The anchored pattern rejects spaces or a
        // country prefix: "12345678901" passes, while "2345678901" (10 digits, no leading 1)
        // fails.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static boolean isPhoneValid(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isMobileNumber(phone);
    }

    /**
     * 6-16 位，同时含字母和数字
     */
    public static boolean isPasswordValid(String password) {
        // Each lookahead requires at least one digit and one letter somewhere in the string, and
        // the character class forbids anything else. So "abc123" passes, while "abcdef" (no digit)
        // and "abc12!" (a symbol) fail.
        return password != null && password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");
    }

    /**
     * PIN 码为 6 位数字
     */
    public static boolean isValidPin(String pin) {
        return pin != null && pin.matches("^\\d{6}$");
    }

    public static boolean isPinValid(String pin) {
        return isValidPin(pin);
    }

    /************* 脱敏 *************/

    public static String maskPhone(String phone) {
        // Null or anything shorter than 11 characters comes back unchanged. Otherwise the
        // characters at index 3 to 6 become four stars, so "12345678901" becomes "123****8901". A
        // longer input keeps everything from index 7 on.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    public static String maskIdCard(String idCard) {
        // Inputs under 8 characters are returned as they are, because keeping four characters at
        // each end would overlap. An 18-character number keeps its first and last four characters,
        // with 10 stars between them.
        if (idCard == null || idCard.length() < 8) {
            return idCard;
        }
        StringBuilder builder = new StringBuilder(idCard.substring(0, 4));
        for (int i = 4; i < idCard.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(idCard.substring(idCard.length() - 4)).toString();
    }

    /************* 提示 *************/

    public static void showTip(String msg, Context context) {
        ToastUtils.show(msg);
    }

    public static void showTip(int resId, Context context) {
        ToastUtils.show(context.getString(resId));
    }

    public static void showTipResource(int resId, Context context) {
        showTip(resId, context);
    }

    public static void showAccountTip(int resId, Context context) {
        showTip(resId, context);
    }

    /************* 账户 *************/

    /**
     * 保存账户：PreferenceHelper 中的账户信息及其用户 ID、姓名、头像、背景图
     */
    public static void saveAccountInfo(Context context, AccountInfoBean accountInfoBean) {
        // Besides the whole bean, the user ID, name, XcFile and BjFile are saved again under their
        // own preference entries, so both copies change together only through this method. A null
        // bean fails with NullPointerException at the first getter.
        PreferenceHelper.getInstance().setAccountInfo(accountInfoBean);
        PreferenceHelper.getInstance().setUserId(accountInfoBean.getUserId());
        PreferenceHelper.getInstance().setUserName(accountInfoBean.getUserName());
        PreferenceHelper.getInstance().setXcFile(accountInfoBean.getXcFile());
        PreferenceHelper.getInstance().setBjFile(accountInfoBean.getBjFile());
    }

    public static void saveAccount(Context context, AccountInfoBean accountInfoBean) {
        saveAccountInfo(context, accountInfoBean);
    }

    /************* 应用 *************/

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An empty name here, and 0 in getVersionCode, mean the package lookup failed.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is checked, and only
            // IMPORTANCE_FOREGROUND counts. Any other importance, such as visible, returns false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /************* 签名图片 *************/

    public static String imageToBase64(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized once from the file length. The loop keeps reading because read
            // may return fewer bytes than asked for. If the stream ends early, only the bytes
            // actually read are encoded, on one line because of NO_WRAP.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveBase64ToFile(String base64, String path) {
        try {
            // DEFAULT decoding also accepts wrapped input with line breaks. Malformed Base64
            // throws IllegalArgumentException, which makes the method return false, just like a
            // write error.
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Missing parent directories are created first, so a save into a new folder works.
                // An existing file at the path is overwritten.
                file.getParentFile().mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean saveSignaturePicture(String base64, String path) {
        return saveBase64ToFile(base64, path);
    }

    /**
     * 以文件中的图片为准；文件不可读时返回传入的图片
     */
    public static Bitmap adjustBitmap(String path, Bitmap bitmap) {
        Bitmap fromFile = BitmapFactory.decodeFile(path);
        return fromFile != null ? fromFile : bitmap;
    }

    public static Bitmap loadSignatureBitmap(String path, Bitmap bitmap) {
        return adjustBitmap(path, bitmap);
    }
}
