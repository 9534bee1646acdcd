/*
 * Carries four String identifiers (business GUID, hospital id, file id and user id) as one
 * Serializable object. It has only the implicit constructor, so each field is null until its
 * setter runs. Because every field is a String, Java serialization of an instance needs no further
 * work.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;

public class GTPayloadBean implements Serializable {

    private String businessGUID;
    private String hospitalId;
    private String fileId;
    private String userId;

    public String getBusinessGUID() {
        return businessGUID;
    }

    public String getFileId() {
        return fileId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setBusinessGUID(String businessGUID) {
        this.businessGUID = businessGUID;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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
