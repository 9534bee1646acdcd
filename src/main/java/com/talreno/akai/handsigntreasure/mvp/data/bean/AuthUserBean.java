/*
 * Wraps one response payload, data, holding a single user's auth details; the outer class extends
 * ErrorBean and adds only this field, which stays null until set. The nested DataDTO is
 * Serializable, so it can still be passed on through Java serialization once the outer wrapper is
 * dropped.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;
import java.util.List;

public class AuthUserBean extends ErrorBean {
    /**
     * data : {"authName":"","authTime":"","authUserId":"","idCard":"","roleValue":"","userNoList":[{"userNo":""}],"userPhone":""}
     */

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO implements Serializable {
        /**
         * authName :
         * authTime :
         * authUserId :
         * idCard :
         * roleValue :
         * userNoList : [{"userNo":""}]
         * userPhone :
         */

        private String authName;
        /**
         * authTime and authUserId are primitive ints, so a never-set value reads as 0 and cannot
         * be told apart from a real 0; the String fields read as null instead.
         */
        private int authTime;
        private int authUserId;
        private String idCard;
        private String roleValue;
        private String userPhone;
        /**
         * Java serialization of a DataDTO succeeds only if this list and each UserNoBean in it are
         * serializable. The getter hands out this same list, so changes made through it change
         * this object.
         */
        private List<UserNoBean> userNoList;

        public String getAuthName() {
            return authName;
        }

        public int getAuthTime() {
            return authTime;
        }

        public int getAuthUserId() {
            return authUserId;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getRoleValue() {
            return roleValue;
        }

        public List<UserNoBean> getUserNoList() {
            return userNoList;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setAuthName(String authName) {
            this.authName = authName;
        }

        public void setAuthTime(int authTime) {
            this.authTime = authTime;
        }

        public void setAuthUserId(int authUserId) {
            this.authUserId = authUserId;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setRoleValue(String roleValue) {
            this.roleValue = roleValue;
        }

        public void setUserNoList(List<UserNoBean> userNoList) {
            this.userNoList = userNoList;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

    }

}
