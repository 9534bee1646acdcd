/*
 * Wraps a check-code response whose data carries an int code, a checkCode string and a message;
 * the outer class extends ErrorBean and adds only data.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import com.google.gson.annotations.SerializedName;

public class CheckCodeBean extends ErrorBean {
    /**
     * data : {"code":1,"checkCode":"3","msg":"手机号已被注册"}
     */

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        /**
         * code : 1
         * checkCode : 3
         * msg : 手机号已被注册
         */

        @SerializedName("code")
        private int codeX;
        private String checkCode;
        @SerializedName("msg")
        private String msgX;

        public String getCheckCode() {
            return checkCode;
        }

        public int getCodeX() {
            return codeX;
        }

        public String getMsgX() {
            return msgX;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public void setMsgX(String msgX) {
            this.msgX = msgX;
        }
    }

}
