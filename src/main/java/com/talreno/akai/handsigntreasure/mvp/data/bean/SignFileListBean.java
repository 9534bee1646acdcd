/*
 * Wraps a page of SignFileBean rows with two counts under data, next to the inherited ErrorBean
 * members. total and count are stored as received and are never checked against rows.size().
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

/*****
 *
 * 签署文件列表
 *
 */
public class SignFileListBean extends ErrorBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private int total;
        private int count;
        /**
         * The getter returns this list itself, not a copy, and it is null when unset.
         */
        private List<SignFileBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<SignFileBean> getRows() {
            return rows;
        }

        public void setRows(List<SignFileBean> rows) {
            this.rows = rows;
        }
    }
}
