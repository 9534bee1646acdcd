package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Envelope of every backend answer: code "0" success, "2" logged in elsewhere, other codes a
 * failure described by msg.
 */
public class ErrorBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
