/*
 * Holds a list of signing-operation rows under data, next to the inherited ErrorBean members. Each
 * row's snake_case field names are the keys a reflection-based mapper binds. All values are kept
 * as received text except TOTAL and id, which are ints.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

public class SignRecordBean extends ErrorBean{

    /**
     * May be null or empty, so check for both before reading the first row.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String user_name;
        /**
         * operate_status, sign_type and self_type are unrestricted strings, so compare them by
         * exact text.
         */
        private String operate_status;
        /**
         * Repeated on each row instead of being held once for the list, so it is read from a row
         * such as data.get(0). An empty list gives no total, and a missing key reads as 0.
         */
        private int TOTAL;
        private String operate_time;
        private String sign_type;
        /**
         * A missing id reads as 0, so a row whose id was never sent cannot be told apart from a
         * row with id 0.
         */
        private int id;
        private String user_no;
        private String user_id;
        private String idcard;
        private String self_type;
        private String os_name;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getOperate_status() {
            return operate_status;
        }

        public void setOperate_status(String operate_status) {
            this.operate_status = operate_status;
        }

        public int getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(int TOTAL) {
            this.TOTAL = TOTAL;
        }

        public String getOperate_time() {
            return operate_time;
        }

        public void setOperate_time(String operate_time) {
            this.operate_time = operate_time;
        }

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_no() {
            return user_no;
        }

        public void setUser_no(String user_no) {
            this.user_no = user_no;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getSelf_type() {
            return self_type;
        }

        public void setSelf_type(String self_type) {
            this.self_type = self_type;
        }

        public String getOs_name() {
            return os_name;
        }

        public void setOs_name(String os_name) {
            this.os_name = os_name;
        }
    }
}
