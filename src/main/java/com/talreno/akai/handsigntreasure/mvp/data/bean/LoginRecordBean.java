/*
 * Holds a list of login-history rows under data, next to the inherited ErrorBean members. Each
 * DataBean row keeps snake_case field names so that a reflection-based mapper binds the matching
 * keys directly, and the getters carry the same underscores. A row records who logged in, from
 * where, when, how and with what outcome. Every value is text except login_log_id and TOTAL, which
 * are ints.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

public class LoginRecordBean extends ErrorBean {
    /**
     * Null until filled. A null list and an empty list are different states, so check for both
     * before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id_card;
        private String ip;
        private String login_hospital_name;
        /**
         * As a primitive int, a missing key leaves 0, which cannot be told apart from a real id of
         * 0.
         */
        private int login_log_id;
        /**
         * login_status, login_type and operate_type are free strings that no enumeration limits,
         * so comparisons must match the exact text.
         */
        private String login_status;
        /**
         * Kept as the raw string from the reply; no parsing or time-zone handling happens here.
         */
        private String login_time;
        private String login_type;
        private String login_user;
        private String operate_type;
        private String operator_name;
        private String operator_no;
        private String os_name;
        /**
         * Repeated on every row instead of being held once for the list, so it is read from a row
         * such as data.get(0).getTOTAL(). An empty list has no row and therefore no total, and a
         * missing key reads as 0.
         */
        private int TOTAL;
        private String user_id;
        private String user_name;
        private String user_no;

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getLogin_hospital_name() {
            return login_hospital_name;
        }

        public void setLogin_hospital_name(String login_hospital_name) {
            this.login_hospital_name = login_hospital_name;
        }

        public int getLogin_log_id() {
            return login_log_id;
        }

        public void setLogin_log_id(int login_log_id) {
            this.login_log_id = login_log_id;
        }

        public String getLogin_status() {
            return login_status;
        }

        public void setLogin_status(String login_status) {
            this.login_status = login_status;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public String getLogin_type() {
            return login_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public String getLogin_user() {
            return login_user;
        }

        public void setLogin_user(String login_user) {
            this.login_user = login_user;
        }

        public String getOperate_type() {
            return operate_type;
        }

        public void setOperate_type(String operate_type) {
            this.operate_type = operate_type;
        }

        public String getOperator_name() {
            return operator_name;
        }

        public void setOperator_name(String operator_name) {
            this.operator_name = operator_name;
        }

        public String getOperator_no() {
            return operator_no;
        }

        public void setOperator_no(String operator_no) {
            this.operator_no = operator_no;
        }

        public String getOs_name() {
            return os_name;
        }

        public void setOs_name(String os_name) {
            this.os_name = os_name;
        }

        public int getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(int TOTAL) {
            this.TOTAL = TOTAL;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_no() {
            return user_no;
        }

        public void setUser_no(String user_no) {
            this.user_no = user_no;
        }
    }
}
