/*
 * Wraps a list response of authed users: data holds a total count and the rows. Each row carries
 * one user's name, numeric id, user number, ID card and phone. The outer class extends ErrorBean
 * and adds only data, which is null until set.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;
import java.util.List;

public class AuthedUserListBean extends ErrorBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * DataDTO itself is not Serializable, while each AuthedUserBean row is. A single row can
     * therefore be serialized on its own, but the wrapper with its list cannot.
     */
    public static class DataDTO {

        /**
         * total is stored separately from rows and never recomputed, so nothing forces it to equal
         * rows.size(); a total of 25 alongside 10 rows is kept exactly as given.
         */
        private int total;
        private List<AuthedUserBean> rows;

        public List<AuthedUserBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public void setRows(List<AuthedUserBean> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class AuthedUserBean implements Serializable {

            private String authedName;
            /**
             * authedUserId is an int, so it defaults to 0 when unset, while the four String fields
             * default to null.
             */
            private int authedUserId;
            private String authedUserNo;
            private String authedUserIdCard;
            private String authedUserPhone;

            public String getAuthedName() {
                return authedName;
            }

            public int getAuthedUserId() {
                return authedUserId;
            }

            public String getAuthedUserNo() {
                return authedUserNo;
            }

            public String getAuthedUserIdCard() {
                return authedUserIdCard;
            }

            public String getAuthedUserPhone() {
                return authedUserPhone;
            }

            public void setAuthedName(String authedName) {
                this.authedName = authedName;
            }

            public void setAuthedUserId(int authedUserId) {
                this.authedUserId = authedUserId;
            }

            public void setAuthedUserIdCard(String authedUserIdCard) {
                this.authedUserIdCard = authedUserIdCard;
            }

            public void setAuthedUserNo(String authedUserNo) {
                this.authedUserNo = authedUserNo;
            }

            public void setAuthedUserPhone(String authedUserPhone) {
                this.authedUserPhone = authedUserPhone;
            }
        }
    }
}
