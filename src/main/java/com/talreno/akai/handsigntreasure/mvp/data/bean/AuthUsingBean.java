/*
 * Wraps one response payload, data, describing a single authorization record; the outer class
 * extends ErrorBean and adds only this field. The nested DataDTO mixes three kinds of fields:
 * Strings for names, times and numbers kept as text, ints for ids, status and total, and Object
 * for the certificate data, operate time and sign timestamp. Accessors pass values through
 * unchanged, so any interpretation of status codes or time strings happens in the caller.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;

public class AuthUsingBean extends ErrorBean {
    /**
     * data : {"authEndTime":"","authName":"","authStartTime":"","authStatus":0,"authTimeRange":"","authUserId":0,"authUserNo":"","authedName":"","authedUserId":0,"certificateSignedData":"","deptName":"","id":0,"idCard":"","operateTime":"","signTimestamp":"","total":0}
     */

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * DataDTO is declared Serializable, but Java serialization of an instance succeeds only when
     * the three Object fields hold serializable values or null. Any other value makes writeObject
     * throw NotSerializableException.
     */
    public static class DataDTO implements Serializable {
        /**
         * authEndTime :
         * authName :
         * authStartTime :
         * authStatus : 0
         * authTimeRange :
         * authUserId : 0
         * authUserNo :
         * authedName :
         * authedUserId : 0
         * certificateSignedData :
         * deptName :
         * id : 0
         * idCard :
         * operateTime :
         * signTimestamp :
         * total : 0
         */

        private String authEndTime;
        private String authName;
        private String authStartTime;
        /**
         * authStatus is an int with no named constants here, so its meaning is decided by whatever
         * reads it; an unset status reads as 0.
         */
        private int authStatus;
        /**
         * authTimeRange is stored independently of authStartTime and authEndTime. Setting either
         * time does not rebuild the range, and setting the range does not change the times.
         */
        private String authTimeRange;
        private int authUserId;
        /**
         * authUserNo is text while authUserId is an int, so the two identifiers differ in type and
         * in default: null versus 0.
         */
        private String authUserNo;
        private String authedName;
        private int authedUserId;
        /**
         * These Object-typed fields keep whatever runtime type their value was given. Callers must
         * test with instanceof before casting, since a cast to the wrong type throws
         * ClassCastException.
         */
        private Object certificateSignedData;
        private String deptName;
        private int id;
        private String idCard;
        private Object operateTime;
        private Object signTimestamp;
        /**
         * total sits on the single record rather than on a list wrapper, and nothing in this class
         * keeps it in step with any count.
         */
        private int total;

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

        public int getAuthUserId() {
            return authUserId;
        }

        public String getAuthUserNo() {
            return authUserNo;
        }

        public String getAuthedName() {
            return authedName;
        }

        public int getAuthedUserId() {
            return authedUserId;
        }

        /**
         * Returns the stored Object as is; no conversion to String or bytes happens here.
         */
        public Object getCertificateSignedData() {
            return certificateSignedData;
        }

        public String getDeptName() {
            return deptName;
        }

        public int getId() {
            return id;
        }

        public String getIdCard() {
            return idCard;
        }

        public Object getOperateTime() {
            return operateTime;
        }

        public Object getSignTimestamp() {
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

        public void setAuthUserId(int authUserId) {
            this.authUserId = authUserId;
        }

        public void setAuthUserNo(String authUserNo) {
            this.authUserNo = authUserNo;
        }

        public void setAuthedName(String authedName) {
            this.authedName = authedName;
        }

        public void setAuthedUserId(int authedUserId) {
            this.authedUserId = authedUserId;
        }

        public void setCertificateSignedData(Object certificateSignedData) {
            this.certificateSignedData = certificateSignedData;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setOperateTime(Object operateTime) {
            this.operateTime = operateTime;
        }

        public void setSignTimestamp(Object signTimestamp) {
            this.signTimestamp = signTimestamp;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

}
