package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Identity saved for fingerprint login. JsonUtils.objectToMap reads every field as a String, so
 * it holds String fields only.
 */
public class UserBeanLogin {
    private String loginName;//登录名
    private String hospitalId;//医院ID
    private String userId;//用户ID

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
