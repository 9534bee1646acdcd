/*
 * Holds the fields of one QR code payload, including a nested extent object that carries a uid.
 * Unlike most beans in this package, it neither extends ErrorBean nor implements Serializable. So
 * it carries no error members and cannot be written to a Java serialization stream as it is.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class QRCodeBean {

    private String codeuuid;
    private String content;
    /**
     * Null until set, so getExtent().getUid() throws NullPointerException when the payload had no
     * extent.
     */
    private ExtentBean extent;
    private String systemid;
    private String type;
    private String userid;
    private String way;

    public String getCodeuuid() {
        return codeuuid;
    }

    public void setCodeuuid(String codeuuid) {
        this.codeuuid = codeuuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ExtentBean getExtent() {
        return extent;
    }

    public void setExtent(ExtentBean extent) {
        this.extent = extent;
    }

    public String getSystemid() {
        return systemid;
    }

    public void setSystemid(String systemid) {
        this.systemid = systemid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    /**
     * Declared static so a mapper can instantiate it without a QRCodeBean.
     */
    public static class ExtentBean {

        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
