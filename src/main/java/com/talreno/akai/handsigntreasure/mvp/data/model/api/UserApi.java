/*
 * Declares user operations: registration with profile and password fields, updating phone-linked
 * info with a code, resetting a password, binding a user and fetching user info. All arguments are
 * strings, and results come through a raw ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface UserApi {
    /**
     * Every registration field, age included, is passed as a String.
     */
    void registerUser(String phone,
                      String age,
                      String deptId,
                      String hospitalName,
                      String deptName,
                      String userState,
                      String password,
                      String nickName,
                      ResultCallback callback);

    void updateUserInfo(String phone,
                       String hospitalId,
                       String password,
                       String code,
                       ResultCallback callback);

    /**
     * resetPassword and bindUser take the same dataId and hospitalId pair.
     */
    void resetPassword(String dataId,
                     String hospitalId,
                     ResultCallback callback);

    void bindUser(String dataId,
                  String hospitalId,
                  ResultCallback callback);

    void getUserInfo(String userId,
                   ResultCallback callback);
}
