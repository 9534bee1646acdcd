/*
 * Holds one signing-file record as decoded from a reply, plus a selected flag that starts false.
 * It implements Serializable, so a whole record can be written to and read back from a Java
 * serialization stream. Field names follow the reply's snake_case keys and Gson binds them by
 * field name; only tOTAL names its key explicitly through @SerializedName. Every value is stored
 * as received, with no parsing of times, statuses or identifiers.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field therefore makes streams written before the change fail to read.
 */
public class SignFileBean implements Serializable{

    private String create_time;
    private String file_id;
    private String file_name;
    private String file_status;
    private String hospital_name;
    private String id;
    private String operate_type;
    private String operate_user_name;
    private String original_text;
    private String os_name;
    private String os_no;
    private String sign_time;
    private String sign_user_id;
    private String sign_user_name;
    /**
     * Maps the JSON key "TOTAL" onto tOTAL. Without the annotation, Gson would look for the key
     * "tOTAL" and leave the field at 0. Because the field is an int, a missing key also reads as
     * 0.
     */
    @SerializedName("TOTAL")
    private int tOTAL;


    private String initiation_time;
    private String file_details;
    private String remark;
    private String user_id_card;


    private String initiator;
    private String operate_user_id;

    private String user_no;

    /**
     * patient and signTime are camelCase, unlike most fields, so they bind to camelCase keys.
     * signTime and sign_time are separate fields filled from different keys, and either may be
     * null when the reply sends only the other.
     */
    private String patient;
    private String signTime;
    private String businessGUID;
    private String user_id;
    private String hospital_id;
    /**
     * Starts false through its initializer, which Gson honours because the class has an implicit
     * no-argument constructor. The field is not transient, so both Java serialization and Gson
     * write it out.
     */
    private boolean selected = false;


    /**
     * The accessors are named getFileType and setFileType, but the bound key follows the field
     * name file_type. Renaming the field, not the accessors, changes which key fills it.
     */
    private String file_type;

    public String getFileType() {
        return file_type;
    }

    public void setFileType(String file_type) {
        this.file_type = file_type;
    }


    public String getBusinessGUID() {
        return businessGUID;
    }

    public void setBusinessGUID(String businessGUID) {
        this.businessGUID = businessGUID;
    }

    public String getInitiation_time() {
        return initiation_time;
    }

    public String getFile_details() {
        return file_details;
    }

    public String getRemark() {
        return remark;
    }

    public String getUser_id_card() {
        return user_id_card;
    }

    public String getInitiator() {
        return initiator;
    }

    public String getOperate_user_id() {
        return operate_user_id;
    }

    public String getUser_no() {
        return user_no;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_status() {
        return file_status;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getId() {
        return id;
    }

    public String getOperate_type() {
        return operate_type;
    }

    public String getOperate_user_name() {
        return operate_user_name;
    }

    public String getOriginal_text() {
        return original_text;
    }

    public String getOs_name() {
        return os_name;
    }

    public String getOs_no() {
        return os_no;
    }

    public String getSign_time() {
        return sign_time;
    }

    public String getSign_user_id() {
        return sign_user_id;
    }

    public String getSign_user_name() {
        return sign_user_name;
    }

    public int getTOTAL() {
        return tOTAL;
    }

    public String getPatient() {
        return patient;
    }


    public String getSignTime() {
        return signTime;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_status(String file_status) {
        this.file_status = file_status;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperate_type(String operate_type) {
        this.operate_type = operate_type;
    }

    public void setOperate_user_name(String operate_user_name) {
        this.operate_user_name = operate_user_name;
    }

    public void setOriginal_text(String original_text) {
        this.original_text = original_text;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public void setOs_no(String os_no) {
        this.os_no = os_no;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public void setSign_user_id(String sign_user_id) {
        this.sign_user_id = sign_user_id;
    }

    public void setSign_user_name(String sign_user_name) {
        this.sign_user_name = sign_user_name;
    }

    public void setTOTAL(int tOTAL) {
        this.tOTAL = tOTAL;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setInitiation_time(String initiation_time) {
        this.initiation_time = initiation_time;
    }

    public void setFile_details(String file_details) {
        this.file_details = file_details;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUser_id_card(String user_id_card) {
        this.user_id_card = user_id_card;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setOperate_user_id(String operate_user_id) {
        this.operate_user_id = operate_user_id;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }
}
