/*
 * Holds a user's work-number list: the ErrorBean parent supplies the status part, and data carries
 * the user id, a work-number label and one entry per work number with its hospital area and
 * department. Each entry formats itself into one line of picker text from its number, area name
 * and department name.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import android.text.TextUtils;

import i.b.b.a;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 用户工号列表
 */
public class UserNosBean extends ErrorBean {

    /**
     * Null until set from outside, and the class has no setter for it, so callers must check
     * getData() for null before reading the list.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    /**
     * Payload of the response; unlike the entries in userNoList it is not Serializable.
     */
    public static class DataDTO {
        /**
         * userId
         */
        private String userId;
        /**
         * 工号名称
         */
        private String userNoStr;
        /**
         * 工号列表
         */
        private List<UserNoListDTO> userNoList;

        public String getUserId() {
            return userId;
        }

        /**
         * May return null if the list was never set; nothing here replaces it with an empty list.
         */
        public List<UserNoListDTO> getUserNoList() {
            return userNoList;
        }

        public String getUserNoStr() {
            return userNoStr;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserNoList(List<UserNoListDTO> userNoList) {
            this.userNoList = userNoList;
        }

        public void setUserNoStr(String userNoStr) {
            this.userNoStr = userNoStr;
        }

        /**
         * One work number with its area and department ids and names. It is Serializable, so an
         * entry can be put into an Intent or Bundle as a whole, and all its fields have getters
         * only.
         */
        public static class UserNoListDTO implements a, Serializable {
            /**
             * 所属院区id
             */
            private String areaId;
            /**
             * 院区名称
             */
            private String areaName;
            /**
             * 所属科室id
             */
            private String deptId;
            /**
             * 科室名称
             */
            private String deptName;
            private String userNo;

            public String getAreaId() {
                return areaId;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getDeptId() {
                return deptId;
            }

            public String getDeptName() {
                return deptName;
            }

            @Override
            public String getPickerViewText() {
                // Joins number, area name and department name with two spaces each, and turns a
                // null or empty field into an empty string. For userNo "1001", areaName null and
                // deptName "ICU", the text is "1001    ICU": four spaces, because the empty middle
                // field keeps both separators.
                return String.format("%s  %s  %s",
                        TextUtils.isEmpty(userNo) | userNo == null ? "" : userNo,
                        TextUtils.isEmpty(areaName) | areaName == null ? "" : areaName,
                        TextUtils.isEmpty(deptName) | deptName == null ? "" : deptName);
            }

            public String getUserNo() {
                return userNo;
            }
        }
    }
}
