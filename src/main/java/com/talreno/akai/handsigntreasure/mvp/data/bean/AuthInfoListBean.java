/*
 * Maps, through Gson, the ErrorBean code and msg plus one page of authorisation entries. The page
 * is wrapped in DataDTO, which holds the overall total and the rows of this page.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

/**
 * Paged list of issued or received authorisations.
 */
public class AuthInfoListBean extends ErrorBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        /**
         * total counts all matching records, not the size of rows. A missing field leaves total at
         * 0 and rows at null.
         */
        private int total;
        private List<AuthInfoBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<AuthInfoBean> getRows() {
            return rows;
        }

        public void setRows(List<AuthInfoBean> rows) {
            this.rows = rows;
        }
    }
}
