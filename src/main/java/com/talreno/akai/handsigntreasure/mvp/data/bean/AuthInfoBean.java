/*
 * Holds one authorization record as a mutable bean with plain getters and setters. The granting
 * and granted users are kept as ids and names, alongside separate fields for timing, status and
 * signature data. Nothing in the class ties these fields to one another.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class AuthInfoBean {

    private String authedUserId;
    private String authName;
    private String authedName;
    private String authUserId;
    /**
     * Starts as an empty string, as deptName does, so both getters return "" rather than null when
     * the value was never set; calling the setter with null still stores null.
     */
    private String authUserNo = "";
    private String operateTime;
    private String signTimestamp;
    private String certificateSignedData;
    /**
     * Kept as its own string; setting authStartTime or authEndTime does not update it, and the
     * reverse holds too.
     */
    private String authTimeRange;
    /**
     * The int fields (this one, id and total) default to 0 when never set, so 0 cannot be told
     * apart from an unset value.
     */
    private int authStatus;
    private String authStartTime;
    private String authEndTime;
    private String deptName = "";
    private int id;
    private int total;
    /**
     * Distinct from authEndTime; each setter writes only its own field.
     */
    private String endTime;

    public String getAuthEndTime() {
        return authEndTime;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthStartTime() {
        return authStartTime;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getAuthTimeRange() {
        return authTimeRange;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public String getAuthUserNo() {
        return authUserNo;
    }

    public String getAuthedName() {
        return authedName;
    }

    public String getAuthedUserId() {
        return authedUserId;
    }

    public String getCertificateSignedData() {
        return certificateSignedData;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getSignTimestamp() {
        return signTimestamp;
    }

    public int getTotal() {
        return total;
    }

    public void setAuthEndTime(String authEndTime) {
        this.authEndTime = authEndTime;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthStartTime(String authStartTime) {
        this.authStartTime = authStartTime;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setAuthTimeRange(String authTimeRange) {
        this.authTimeRange = authTimeRange;
    }

    public void setAuthUserId(String authUserId) {
        this.authUserId = authUserId;
    }

    public void setAuthUserNo(String authUserNo) {
        this.authUserNo = authUserNo;
    }

    public void setAuthedName(String authedName) {
        this.authedName = authedName;
    }

    public void setAuthedUserId(String authedUserId) {
        this.authedUserId = authedUserId;
    }

    public void setCertificateSignedData(String certificateSignedData) {
        this.certificateSignedData = certificateSignedData;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setSignTimestamp(String signTimestamp) {
        this.signTimestamp = signTimestamp;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
