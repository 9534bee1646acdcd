/*
 * Declares the authorization operations: submitting and saving authorization data, querying lists,
 * pages, details and status, revoking, cancelling and updating an authorization, requesting a
 * phone code, and signing files with or without a stamp. Every method returns void and reports
 * through a raw ResultCallback, so any ErrorBean subtype can reach onSuccess.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.bean.AppAuthParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

import java.util.List;

public interface AuthApi {
    void submitAppAuth(AppAuthParams params, ResultCallback callback);
    void saveAuthInfo(AuthInfoParams params, ResultCallback callback);
    void queryAuthList(String hospitalId, int userId, int i, ResultCallback callback);
    void queryAuthByUser(String authId, ResultCallback callback);
    void queryAuthPage(String hospitalId, int userId, int i, ResultCallback callback);
    void queryAuthDetail(String hospitalId, ResultCallback callback);
    void revokeAuth(String hospitalId, String authId, ResultCallback callback);
    void queryPagedRecords(int pageNum, String hospitalId, String authId, int userId, int i, ResultCallback callback);
    void cancelAuth(String hospitalId, ResultCallback callback);
    void requestPhoneCode(String phone,String opCodeType,ResultCallback callback);

    /**
     * Identifiers arrive as String here, while queryAuthList and queryAuthPage take userId as int.
     */
    void createAuthRequest(String hospitalId, String userId, String appId, String deptName, String staffName, int authType, int duration, ResultCallback callback);

    void queryAuthStatus(String hospitalId, ResultCallback callback);

    void updateAuth(String userId, String authId, ResultCallback callback);

    /**
     * Takes the files together with an AuthUsingBean.DataDTO and a department id;
     * signFilesWithStamp takes the same argument types.
     */
    void signFiles(List<SignFileBean> fileBeans, AuthUsingBean.DataDTO authUsingData, String deptId, ResultCallback callback);

    void signFilesWithStamp(List<SignFileBean> signFileBeans, AuthUsingBean.DataDTO data, String deptId, ResultCallback callback);

}
