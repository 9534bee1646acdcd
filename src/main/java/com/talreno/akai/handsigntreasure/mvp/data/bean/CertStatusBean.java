/*
 * Maps the ErrorBean envelope plus one DataBean holding the number of documents waiting to be
 * signed and whether the certificate has expired.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Answer of getToBeSignedNumCertStatus.do: pending count and certificate expiry state.
 */
public class CertStatusBean extends ErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both values arrive as strings. The count must be parsed before any arithmetic and is
         * null when the field is missing from the answer.
         */
        private String toBeSignedNum;//待签文件数
        private String isExpire;//证书是否过期

        public String getToBeSignedNum() {
            return toBeSignedNum;
        }

        public void setToBeSignedNum(String toBeSignedNum) {
            this.toBeSignedNum = toBeSignedNum;
        }

        public String getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(String isExpire) {
            this.isExpire = isExpire;
        }
    }
}
