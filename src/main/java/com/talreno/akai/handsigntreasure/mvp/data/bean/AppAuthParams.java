/*
 * Carries the parameters of an app authorization request as plain strings: hospital id, hospital
 * number, identity card, user id, user number and a type.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class AppAuthParams {

    private String hospitalId;
    private String hospitalNo;
    /**
     * The field name starts with a capital letter, but its accessors are still getIdCard and
     * setIdCard.
     */
    private String IdCard;

    /**
     * Defaults to "1", so getType returns "1" unless setType replaces it, null included.
     */
    private String type = "1";
    private String userId;
    private String userNo;

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public String getIdCard() {
        return IdCard;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

    public void setIdCard(String IdCard) {
        this.IdCard = IdCard;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
