/*
 * Models an app authorization response that extends ErrorBean with a token, its time and a
 * transaction id at the top level. The authorized identity is nested in DataDTO. Every accessor
 * stores and returns values without checks, so data, and each field inside it, stays null until
 * set. DataDTO.toString renders all of its fields as one line of text.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import androidx.annotation.NonNull;

public class AppAuthResultBean extends ErrorBean {

    private String token;
    private String tokenTime;
    /**
     * A String here, separate from the Object-typed transactionID inside DataDTO; setting one
     * leaves the other unchanged.
     */
    private String transactionID;
    private DataDTO data;


    public String getToken() {
        return token;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public DataDTO getData() {
        return data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested class, so its instances hold no reference to an enclosing AppAuthResultBean
     * and can be built and set on their own.
     */
    public static class DataDTO {
        /**
         * Fields typed Object keep whatever value is set, of any type, and callers must check or
         * cast before use; only the String fields are limited to text.
         */
        private Object appId;
        private Object appKey;
        private Object authEndTime;
        private Object authStartTime;
        private String hospitalId;
        private String idCard;
        private Object signData;
        private Object transactionID;
        private String userId;
        private Object userName;
        private String userNo;

        public Object getAppId() {
            return appId;
        }

        public Object getAppKey() {
            return appKey;
        }

        public Object getAuthEndTime() {
            return authEndTime;
        }

        public Object getAuthStartTime() {
            return authStartTime;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public String getIdCard() {
            return idCard;
        }

        public Object getSignData() {
            return signData;
        }

        public Object getTransactionID() {
            return transactionID;
        }

        public String getUserId() {
            return userId;
        }

        public Object getUserName() {
            return userName;
        }

        public String getUserNo() {
            return userNo;
        }

        public void setAppId(Object appId) {
            this.appId = appId;
        }

        public void setAppKey(Object appKey) {
            this.appKey = appKey;
        }

        public void setAuthEndTime(Object authEndTime) {
            this.authEndTime = authEndTime;
        }

        public void setAuthStartTime(Object authStartTime) {
            this.authStartTime = authStartTime;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setSignData(Object signData) {
            this.signData = signData;
        }

        public void setTransactionID(Object transactionID) {
            this.transactionID = transactionID;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        @NonNull
        @Override
        public String toString() {
            // String fields are wrapped in single quotes and Object fields are not, and nulls
            // print as null. For example, userId "u1" with a null userName gives userId='u1',
            // userName=null. The fields appear in a different order from their declarations.
            return "AppAuthResultBean.DataDTO{" +
                    "userId='" + userId + '\'' +
                    ", userName=" + userName +
                    ", hospitalId='" + hospitalId + '\'' +
                    ", appId=" + appId +
                    ", appKey=" + appKey +
                    ", transactionID=" + transactionID +
                    ", signData=" + signData +
                    ", authStartTime=" + authStartTime +
                    ", authEndTime=" + authEndTime +
                    ", userNo='" + userNo + '\'' +
                    ", idCard='" + idCard + '\'' +
                    '}';
        }
    }
}
