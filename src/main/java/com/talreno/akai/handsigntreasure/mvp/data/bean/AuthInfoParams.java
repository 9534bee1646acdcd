/*
 * Holds the string parameters of one authorization record: a user number, an authed-side group
 * (authedUserId, authedUserNo, authedName, hospitalId), an auth-side group (authName, authUserId,
 * authDeptId, idCard), a start and end time with free-text authInfo, and a department name and
 * phone. It has only the implicit constructor, so every field starts null and is filled through
 * setters. Getters return the stored reference unchanged, and no setter validates, trims or
 * cross-checks anything. Unlike the response beans beside it, it neither extends ErrorBean nor
 * implements Serializable.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class AuthInfoParams {

    private String userNo;

    /**
     * authedUserId is a String here, while AuthUsingBean.DataDTO and AuthedUserListBean rows carry
     * authedUserId as an int. Copying between them means formatting or parsing the number, for
     * example int 42 becomes "42".
     */
    private String authedUserId;
    private String authedUserNo;
    private String authedName;
    private String hospitalId;

    private String authName;
    /**
     * authUserId is likewise a String, unlike the int authUserId in AuthUserBean.DataDTO.
     */
    private String authUserId;
    private String authDeptId;
    private String idCard;

    /**
     * Both times are free-form strings: no format is imposed, and nothing checks that
     * authStartTime precedes authEndTime, so any such check is the caller's job.
     */
    private String authStartTime;
    private String authEndTime;
    private String authInfo;

    private String deptName;
    private String userPhone;

    public String getAuthDeptId() {
        return authDeptId;
    }

    public String getAuthEndTime() {
        return authEndTime;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthStartTime() {
        return authStartTime;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public String getAuthedName() {
        return authedName;
    }

    public String getAuthedUserId() {
        return authedUserId;
    }

    public String getAuthedUserNo() {
        return authedUserNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setAuthDeptId(String authDeptId) {
        this.authDeptId = authDeptId;
    }

    public void setAuthEndTime(String authEndTime) {
        this.authEndTime = authEndTime;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthStartTime(String authStartTime) {
        this.authStartTime = authStartTime;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public void setAuthedName(String authedName) {
        this.authedName = authedName;
    }

    public void setAuthedUserId(String authedUserId) {
        this.authedUserId = authedUserId;
    }

    public void setAuthedUserNo(String authedUserNo) {
        this.authedUserNo = authedUserNo;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
