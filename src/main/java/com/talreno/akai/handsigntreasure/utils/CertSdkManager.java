/*
 * Wraps a certificate client SDK for the stored account: fetching the certificate, signing data in
 * two formats, applying for a certificate, and verifying or changing its PIN. Each operation
 * builds a fresh SDK instance through createSdk. When no account is stored, createSdk returns null
 * and the operation reports failure at once. Otherwise the SDK answers through one asynchronous
 * handler, which maps result codes onto the caller's callback, toasts and error reports. The
 * handler then releases the instance in a finally block, so the instance lives until the SDK
 * replies.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.seldebex.hnxacasdk.ClientSDKBase;
import com.seldebex.hnxacasdk.ClientSDKFactory;
import com.seldebex.hnxacasdk.bean.UserCertInfo;
import com.seldebex.hnxacasdk.interfaces.ClientCertApplyCallback;
import com.seldebex.hnxacasdk.interfaces.ClientCertOperateCallback;
import com.seldebex.hnxacasdk.interfaces.ClientCertSignCallback;
import com.talreno.akai.handsigntreasure.utils.report.AnalyticsLogger;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;
import org.jetbrains.annotations.NotNull;

public class CertSdkManager {
    public static CertSdkManager instance;

    /**
     * Double-checked creation: the outer test skips the lock once the manager exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static CertSdkManager getInstance() {
        if (instance == null) {
            synchronized (CertSdkManager.class) {
                if (instance == null) {
                    instance = new CertSdkManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    /**
     * 构建 ClientSDKBase 实例
     *
     * @param accountKey 账户唯一标识，为空时使用账户信息拼接的标识
     */
    public ClientSDKBase createSdk(Context context, String accountKey) {
        // Returns null when no account is stored; each caller in this class turns that into its
        // own failure callback rather than touching the SDK.
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return null;
        }
        // The default key is the three fields joined with no separator, e.g. phone "P1", hospital
        // id "H2" and ID card "C3" give "P1H2C3"; a null field is formatted as the text null.
        String accountKeyLocal = String.format("%s%s%s", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getIdCard());
        // An empty or null key falls back to the account key; every caller here passes "", so the
        // stored account always decides the key.
        accountKey = TextUtils.isEmpty(accountKey) ? accountKeyLocal : accountKey;

        // The public key and supplier come from AppConfig, so instances differ only in their
        // account key.
        return ClientSDKFactory.INSTANCE.createClientSDKInstance(context, AppConfig.publicKeyHex, accountKey, AppConfig.softKeySupplier);
    }

    /**
     * Rebuilds the same joined key that createSdk uses by default, or "" without an account; it is
     * used only to tag error reports.
     */
    private String getAccountKey() {
        AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return "";
        }
        String accountKey = String.format("%s%s%s", accountInfo.getUserPhone(), accountInfo.getHospitalId(), accountInfo.getIdCard());
        return accountKey;
    }

    /**
     * Business numbers sent to the SDK and echoed in its replies, which handlers compare to skip
     * replies for other operations, plus the Bundle keys read by applyCert.
     */
    public static class CertConstants {
        public static String businessNoCert = "10004";
        public static String businessNoPin = "10005";
        public static String businessNoSign = "100010";

        public static String bundleCertOu = "certOU";
        public static String bundleCertCn = "certCN";
        public static String bundleCertPhone = "certPhone";
    }

    /**
     * Filled by fetchCert from the certificate string; setCertExpiry stores into endTime, which
     * getEndTime reads back.
     */
    public static class CertInfo {
        String certData;
        String certName;
        String certPhone;
        String endTime;

        public String getCertData() {
            return certData;
        }

        public String getCertName() {
            return certName;
        }

        public String getCertPhone() {
            return certPhone;
        }

        public void setCertData(String certData) {
            this.certData = certData;
        }

        public void setCertName(String certName) {
            this.certName = certName;
        }

        public void setCertPhone(String certPhone) {
            this.certPhone = certPhone;
        }

        public void setCertIssuer(String certIssuer) {
        }

        public void setCertExpiry(String certExpiry) {
            this.endTime = certExpiry;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    /**
     * 查询证书
     */
    public static void fetchCert(Context context, CertFetchCallback callback) {
        // Without an account, onError gets the fixed text "account_null" in place of an SDK result
        // code.
        ClientSDKBase sdk = getInstance().createSdk(context, "");
        if (sdk == null) {
            if (callback != null) {
                callback.onError("account_null");
            }
            return;
        }

        sdk.getCertNoPage(CertConstants.businessNoCert, 1, new ClientCertOperateCallback() {
            @Override
            public void resultCallback(@NonNull String flag, @NonNull String businessNo,
                                       @NonNull String resultCode, @NonNull String resultDesc,
                                       @NonNull String result) {
                try {
                    // Returning here still runs the finally, so the instance is released even when
                    // the reply is for another operation and no callback fires.
                    if (!CertConstants.businessNoCert.equals(businessNo)) return;

                    // On "0", result is kept as certData and fed back to sdk.getCertInfo with one
                    // numeric index per field before onSuccess runs.
                    if ("0".equals(resultCode)) {
                        CertInfo certInfo = new CertInfo();
                        certInfo.setCertData(result);
                        certInfo.setCertExpiry(sdk.getCertInfo(result, 12));
                        certInfo.setCertIssuer(sdk.getCertInfo(result, 17));
                        certInfo.setCertName(sdk.getCertInfo(result, 11));
                        certInfo.setCertPhone(sdk.getCertInfo(result, 12));

                        // 回调成功
                        if (callback != null) {
                            callback.onSuccess(certInfo);
                        }
                    } else if ("4360".equals(resultCode)) {
                        if (callback != null) {
                            callback.onLocked();
                        }
                    } else {
                        // 其他错误情况
                        if (callback != null) {
                            callback.onError(resultCode);
                        }
                    }
                } finally {
                    sdk.release();
                }
            }
        });
    }

    /**
     * Plain signing path chosen by signDispatch when type is 1; flag is that type and is only
     * passed on to SignResult.
     */
    private void signData(Context context, String password, String businessNo,
                          String signDataContent, int flag, SignCallback callback) {
        ClientSDKBase sdk = getInstance().createSdk(context, "");
        // This early return calls onError with code "sdk_null" but not onFinish, which runs only
        // once the SDK replies.
        if (sdk == null) {
            if (callback != null) {
                String errorMsg = "sdk实例创建失败";
                CertError error = new CertError("", businessNo, "sdk_null", errorMsg);
                callback.onError(error);
            }
            return;
        }

        sdk.signDataNoPage(password, businessNo, signDataContent, new ClientCertSignCallback() {
            @Override
            public void resultCallback(@NotNull String resultFlag, @NotNull String resultBusinessNo,
                                       @NotNull String resultCode, @NotNull String resultDesc,
                                       @NotNull String resultD, @NotNull String result,
                                       @NotNull String errorMSG) {
                try {
                    // Every reply is logged before the business-number check, so replies for other
                    // operations are logged as well.
                    AnalyticsLogger.log("TAG_SIGN_1", String.format("flag/businessNo/resultCode/resultDesc：%s/%s/%s/%s"
                            , resultFlag, resultBusinessNo, resultCode, resultDesc + "__" + resultD));
                    // A mismatched business number returns early, but the finally still calls
                    // onFinish and releases the instance.
                    if (!resultBusinessNo.equals(businessNo)) return;
                    switch (resultCode) {
                        case "0":
                            // SignResult keeps only its second argument, so the signature here is
                            // the result string.
                            SignResult signResult = new SignResult(flag, result, resultD);
                            if (callback != null) {
                                callback.onSignSuccess(signResult);
                            }
                            break;
                        // These two codes only toast; apart from onFinish in the finally, the
                        // caller gets no callback for them.
                        case "8276": // 密码错误
                        case "8260": // 密码错误
                            ToastUtils.show("证书口令错误");
                            break;
                        // Reports pass the stack trace of a new Throwable, which records where
                        // this handler raised the report.
                        case "4360":
                            if (callback != null) {
                                callback.onCertInvalid();
                            }
                            Map<String, String> errorLog_signDataWithoutPage_P1 = new LinkedHashMap<>();
                            errorLog_signDataWithoutPage_P1.put("resultCode", resultCode);
                            errorLog_signDataWithoutPage_P1.put("resultDesc", resultDesc + "__" + resultD);
                            AnalyticsLogger.reportError("Error_signDataWithoutPage_P1", resultDesc + "__" + resultD, Log.getStackTraceString(new Throwable()), errorLog_signDataWithoutPage_P1);
                            break;
                        // Code "8242" toasts and reports, but apart from onFinish no callback
                        // method runs.
                        case "8242": // 证书已被锁定，请重新申请证书
                            ToastUtils.show("证书已被锁定，请重新申请证书");
                            Map<String, String> errorLog_signDataWithoutPage_P77 = new LinkedHashMap<>();
                            errorLog_signDataWithoutPage_P77.put("resultCode", resultCode);
                            errorLog_signDataWithoutPage_P77.put("resultDesc", resultDesc + "__" + resultD);
                            AnalyticsLogger.reportError("Error_signDataWithoutPage_P1", resultDesc + "__" + resultD, Log.getStackTraceString(new Throwable()), errorLog_signDataWithoutPage_P77);
                            break;
                        // Other codes reach onError with the description and resultD joined by
                        // "__".
                        default:
                            if (callback != null) {
                                callback.onError(new CertError(resultFlag, resultBusinessNo, resultCode, resultDesc + "__" + resultD));
                            }
                            break;
                    }
                } finally {
                    // Runs after every SDK reply, matched or not, and before the instance is
                    // released.
                    if (callback != null) {
                        callback.onFinish();
                    }
                    sdk.release();
                }
            }
        });
    }

    /**
     * P7 path used for every type other than 1. Its reply carries one result string, which becomes
     * the signature. Unlike signData, a wrong PIN and a locked PIN also reach the caller, through
     * onPinError and onCertLocked.
     */
    private void signDataP7(Context context, String password, String businessNo,
                            String signDataContent, int flag, SignCallback callback) {
        ClientSDKBase sdk = getInstance().createSdk(context, "");
        if (sdk == null) {
            if (callback != null) {
                String errorMsg = "sdk实例创建失败";
                CertError error = new CertError("", businessNo, "sdk_null", errorMsg);
                callback.onError(error);
            }
            return;
        }

        sdk.signDataP7NoPage(password, businessNo, signDataContent, new ClientCertOperateCallback() {

            @Override
            public void resultCallback(@NotNull String resultFlag, @NotNull String resultBusinessNo, @NotNull String resultCode, @NotNull String resultDesc, @NotNull String result) {
                try {
                    // Each reply goes to both the local log and analytics before the
                    // business-number check.
                    LogUtils2.logErrorWithTag("签名", String.format("flag/businessNo/resultCode/resultDesc\nresult：%s/%s/%s/%s/%s", resultFlag, resultBusinessNo, resultCode, resultDesc, result));
                    AnalyticsLogger.log("TAG_SIGN_7", String.format("flag/businessNo/resultCode/resultDesc：%s/%s/%s/%s"
                            , resultFlag, resultBusinessNo, resultCode, resultDesc + "__" + result));
                    if (!resultBusinessNo.equals(businessNo)) return;
                    switch (resultCode) {
                        case "0":
                            // The third argument is empty on this path because the reply has no
                            // separate second value.
                            SignResult signResult = new SignResult(flag, result, "");
                            if (callback != null) {
                                callback.onSignSuccess(signResult);
                            }
                            break;
                        case "8276": // 密码错误
                        case "8260": // 密码错误
                            // Wrong-PIN codes here also call onPinError, so the caller can react
                            // beyond the toast.
                            ToastUtils.show("密码错误，请重试");
                            if (callback != null) {
                                callback.onPinError();
                            }
                            break;
                        case "4360":
                            if (callback != null) {
                                callback.onCertInvalid();
                            }
                            Map<String, String> errorLog_signDataWithoutPage_P1 = new LinkedHashMap<>();
                            // Reports on this path add the account key, Base64-encoded from its
                            // default-charset bytes, and the signed content.
                            errorLog_signDataWithoutPage_P1.put("request_containid", Base64.toBase64String(getAccountKey().getBytes()));
                            errorLog_signDataWithoutPage_P1.put("request_transactionID", signDataContent);
                            errorLog_signDataWithoutPage_P1.put("resultCode", resultCode);
                            errorLog_signDataWithoutPage_P1.put("resultDesc", resultDesc + "__" + result);
                            AnalyticsLogger.reportError("Error_signDataWithoutPage_P7", resultDesc + "__" + result, Log.getStackTraceString(new Throwable()), errorLog_signDataWithoutPage_P1);

                            break;
                        // Calls onCertLocked and reports with a fixed description instead of the
                        // SDK's own text.
                        case "8242": // 密码已锁死，请重新申请证书
                            ToastUtils.show("密码已锁死，请重新申请证书");
                            if (callback != null) {
                                callback.onCertLocked();
                            }
                            Map<String, String> errorLog_signDataWithoutPage_P77 = new LinkedHashMap<>();
                            errorLog_signDataWithoutPage_P77.put("request_containid", Base64.toBase64String(getAccountKey().getBytes()));
                            errorLog_signDataWithoutPage_P77.put("request_transactionID", signDataContent);
                            errorLog_signDataWithoutPage_P77.put("resultCode", resultCode);
                            errorLog_signDataWithoutPage_P77.put("resultDesc", resultDesc + "__" + result);
                            AnalyticsLogger.reportError("Error_signDataWithoutPage_P7", "密码被锁定，请重新申请证书", Log.getStackTraceString(new Throwable()), errorLog_signDataWithoutPage_P77);
                            break;
                        // Unlisted codes are reported first and then passed to onError.
                        default:
                            Map<String, String> errorLog_signDataWithoutPage_default_PP7 = new LinkedHashMap<>();
                            errorLog_signDataWithoutPage_default_PP7.put("request_containid", Base64.toBase64String(getAccountKey().getBytes()));
                            errorLog_signDataWithoutPage_default_PP7.put("request_transactionID", signDataContent);
                            errorLog_signDataWithoutPage_default_PP7.put("resultCode", resultCode);
                            errorLog_signDataWithoutPage_default_PP7.put("resultDesc", resultDesc + "__" + result);
                            AnalyticsLogger.reportError("Error_signDataWithoutPage_P7", "获取签名值错误", Log.getStackTraceString(new Throwable()), errorLog_signDataWithoutPage_default_PP7);
                            if (callback != null) {
                                callback.onError(new CertError(resultFlag, resultBusinessNo, resultCode, resultDesc + "__" + result));
                            }

                            break;
                    }
                } finally {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    sdk.release();
                }
            }
        });
    }

    /**
     * 证书签名调度
     *
     * @param context    Context
     * @param password   证书口令
     * @param businessNo 业务编号
     * @param dataToSign 待签名数据
     * @param type       签名类型 1：signDataNoPage 签名，其他：P7 签名
     * @param callback   签名结果回调
     */
    public void signDispatch(Context context, String password, String businessNo, String dataToSign,
                             int type, SignCallback callback) {
        // Only the exact value 1 selects signData; 0, 2 or any other value goes to the P7 path,
        // and type is forwarded as the flag.
        if (type == 1) {
            signData(context, password, businessNo, dataToSign, type, callback);
        } else {
            signDataP7(context, password, businessNo, dataToSign, type, callback);
        }
    }

    /**
     * Each handled fetchCert reply calls one of these methods; a reply for another business number
     * calls none.
     */
    public interface CertFetchCallback {
        void onSuccess(CertInfo certInfo);

        void onLocked();

        void onError(String errorCode);
    }

    public void applyCert(Context context, String businessNo, Bundle data, CertApplyCallback callback) {
        // A null Bundle, or an empty or missing OU, CN or phone, returns with no callback at all.
        if (data == null) return;
        String ou = data.getString(CertConstants.bundleCertOu, "");
        String cn = data.getString(CertConstants.bundleCertCn, "");
        String phone = data.getString(CertConstants.bundleCertPhone, "");
        if (TextUtils.isEmpty(ou) || TextUtils.isEmpty(cn) || TextUtils.isEmpty(phone)) return;

        // The OU value fills both user name and manager, and CN fills the card number; the
        // certificate type is fixed to "1".
        UserCertInfo userCertInfo = new UserCertInfo();
        userCertInfo.setUserName(ou);
        userCertInfo.setCardNum(cn);
        userCertInfo.setMobilePhone(phone);
        userCertInfo.setManager(ou);
        userCertInfo.setCertificateType("1");

        ClientSDKBase clientSDKBase = getInstance().createSdk(context, "");
        if (clientSDKBase == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // This reply carries no business number, so every reply is handled without a match check.
        clientSDKBase.applyCertNoPage(businessNo, userCertInfo, new ClientCertApplyCallback() {
            @Override
            public void resultCallback(String s, @NonNull String resultCode, String resultDesc, String resultD) {
                try {
                    LogUtils2.logDebugWithTag("申请证书：", "flag=" + s + "\n resultCode="
                            + resultCode + "\n resultDesc=" + resultDesc + "\n result=" + resultD);
                    if ("0".equals(resultCode)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        // On failure the caller hears onFailure first; the report then
                        // Base64-encodes the account key, the text of userCertInfo and the
                        // business number.
                        if (callback != null) {
                            callback.onFailure();
                        }
                        Map<String, String> errorLog_applyCertNoPage_P2 = new LinkedHashMap<>();
                        errorLog_applyCertNoPage_P2.put("request_containid", Base64.toBase64String(getAccountKey().getBytes()));
                        errorLog_applyCertNoPage_P2.put("request_applyInfo", Base64.toBase64String(userCertInfo.toString().getBytes()));
                        errorLog_applyCertNoPage_P2.put("request_p", Base64.toBase64String(businessNo.getBytes()));
                        errorLog_applyCertNoPage_P2.put("resultCode", resultCode);
                        errorLog_applyCertNoPage_P2.put("resultDesc", resultDesc);
                        errorLog_applyCertNoPage_P2.put("resultD", resultD);
                        AnalyticsLogger.reportError("Error_applyCertNoPage", resultDesc, Log.getStackTraceString(new Throwable()), errorLog_applyCertNoPage_P2);
                        AnalyticsLogger.log("TAG_APPLY", "resultCode=" + resultCode + "/" + " resultDesc=" + resultDesc);
                    }
                } finally {
                    clientSDKBase.release(); // 确保资源释放
                }
            }
        });
    }

    /**
     * Adapts the caller's callback for checkPin. It forwards success, failure, lock and PIN-error
     * events, but swallows onFinish and onCertInvalid, so the caller never receives those two.
     */
    public static void verifyPin(Context context, String pin, PinVerifyCallback callback) {
        checkPin(context, pin, CertConstants.businessNoPin, new PinVerifyCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }


            @Override
            public void onCertLocked() {
                if (callback != null) {
                    callback.onCertLocked();
                }
            }

            @Override
            public void onPinError() {
                if (callback != null) {
                    callback.onPinError();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCertInvalid() {
            }
        });
    }

    private static void checkPin(Context context, String pin, String businessNo, PinVerifyCallback callback) {
        ClientSDKBase clientSDKBase = getInstance().createSdk(context, "");
        if (clientSDKBase == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        clientSDKBase.checkPinNoPage(pin, businessNo, new ClientCertOperateCallback() {
            @Override
            public void resultCallback(@NotNull String s, @NotNull String result, @NotNull String resultCode, @NotNull String resultDesc, @NotNull String resultD) {
                try {
                    // The whole handling, match check included, sits inside this null test, so a
                    // null callback goes straight to release.
                    if (callback != null) {
                        // Fires before the match check, so it runs even for a reply meant for
                        // another business number.
                        callback.onFinish();
                        LogUtils2.logDebug("验证PIN码 —— " + resultCode + "_" + resultDesc);

                        // The second argument sits where the other handlers of this callback type
                        // receive businessNo, and is compared with the number sent.
                        if (!result.equals(businessNo)) return;

                        switch (resultCode) {
                            case "0": // 校验证书密码正确
                                callback.onSuccess();
                                break;
                            case "8276": // 密码错误
                            case "8260": // 密码错误
                                ToastUtils.show("密码错误，请重试");
                                callback.onPinError();
                                break;
                            case "8242": // 密码已锁死，请重新申请证书
                                ToastUtils.show("密码已锁死，请重新申请证书");
                                callback.onCertLocked();
                                break;
                            default:
                                LogUtils2.logDebug("验证PIN码 —— " + resultCode + "_" + resultDesc);
                                // Code "-10" fails silently; every other unlisted code toasts a
                                // PIN error before onFailure.
                                if (!"-10".equals(resultCode)) {
                                    ToastUtils.show("密码错误，请重试");
                                }
                                callback.onFailure();
                                break;
                        }
                    }
                } finally {
                    clientSDKBase.release(); // 确保资源释放
                }
            }
        });
    }

    public void modifyPin(Context context, String oldPin, String newPin, PinModifyCallback callback) {
        ClientSDKBase clientSDKBase = getInstance().createSdk(context, "");
        if (clientSDKBase == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // No business number is sent here, and the reply is not matched against one.
        clientSDKBase.motifyPinNoPage(oldPin, newPin, new ClientCertOperateCallback() {
            @Override
            public void resultCallback(@NotNull String s, @NotNull String result
                    , @NotNull String resultCode, @NotNull String resultDesc
                    , @NotNull String resultD) {
                try {
                    if (callback != null) {
                        // Runs for every reply while a callback is set, before the code is
                        // inspected.
                        callback.onFinish();
                        LogUtils2.logDebug("修改PIN码 —— " + resultCode + "_" + resultDesc);

                        if ("0".equals(resultCode)) {
                            callback.onSuccess();
                        } else if ("167772161".equals(resultCode)) {
                            // 原密码错误
                            ToastUtils.show("原密码错误");
                        } else if ("167772197".equals(resultCode) || "8242".equals(resultCode)) { // 密码已锁死，请重新申请证书
                            ToastUtils.show("密码已锁死，请重新申请证书");
                        } else {
                            callback.onFailure();
                        }
                    }
                } finally {
                    clientSDKBase.release(); // 确保资源释放
                }
            }
        });
    }

    /**
     * A non-static inner class, so it is built inside the manager's instance methods. It keeps
     * only the signature string.
     */
    public class SignResult {
        String signature;

        public SignResult(int flag, String resultD, String certType) {
            this.signature = resultD;
        }

        public String getSignature() {
            return signature;
        }
    }

    /**
     * Non-static inner class built only by the two signing paths for onError.
     */
    public class CertError {
        public CertError(String flag, String businessNo, String resultCode, String resultDesc) {

        }
    }

    /**
     * Events shared by the sign and PIN callbacks. Implementers must provide onFinish; the other
     * three do nothing unless overridden.
     */
    private interface CertOperateListener {
        void onFinish();
        default void onCertInvalid() {}
        default void onPinError() {}
        default void onCertLocked() {}
    }

    /**
     * Per reply: onSignSuccess or onError for some codes, and onFinish after every SDK reply, but
     * not when the SDK could not be built.
     */
    public interface SignCallback extends CertOperateListener {
        void onSignSuccess(SignResult signResult);

        void onError(CertError error);
    }

    /**
     * Implemented both by verifyPin's callers and by the adapter that verifyPin passes into
     * checkPin.
     */
    public interface PinVerifyCallback extends CertOperateListener{
        void onSuccess();

        void onFailure();
    }

    /**
     * Apart from onFinish, modifyPin uses only onSuccess and onFailure; the default lock and
     * PIN-error events never fire from it.
     */
    public interface PinModifyCallback extends CertOperateListener{
        void onSuccess();

        void onFailure();
    }

    /**
     * Does not extend CertOperateListener, so applyCert gives no finish event.
     */
    public interface CertApplyCallback {
        void onSuccess();

        void onFailure();
    }


}
