/*
 * Carries the number of documents awaiting signature under the ErrorBean status fields. The number
 * comes as a string inside the nested DataBean and is reached through
 * getData().getToBeSignedNum(). data stays null until set.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Answer of getToBeSignedNum.do: number of documents waiting for signature.
 */
public class SignedNumBean extends ErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String toBeSignedNum;//待签文件数

        public String getToBeSignedNum() {
            return toBeSignedNum;
        }

        public void setToBeSignedNum(String toBeSignedNum) {
            this.toBeSignedNum = toBeSignedNum;
        }
    }
}
