/*
 * Holds the server's per-day signature counts as a list of date and count pairs, on top of the
 * ErrorBean status fields. Both values arrive as strings, so a caller that sums or charts the
 * counts has to parse count itself, and data is null until it is set.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

/**
 * Answer of getSysSignLogCount.do: signatures per day.
 */
public class SignCountBean extends ErrorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String operateTime;//日期
        private String count;//次数

        public String getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
