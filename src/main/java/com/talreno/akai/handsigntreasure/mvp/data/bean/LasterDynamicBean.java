/*
 * Maps the ErrorBean envelope plus one DataBean holding two counters: scan logins and signatures.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Answer of getLastDynamic.do: scan logins and signatures in the chosen period.
 */
public class LasterDynamicBean extends ErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * These are primitive ints, so a missing field reads as 0 rather than null, unlike the
         * string count in CertStatusBean.
         */
        private int loginCount;//扫码登录次数
        private int signCount;//签名次数

        public int getLoginCount() {
            return loginCount;
        }

        public void setLoginCount(int loginCount) {
            this.loginCount = loginCount;
        }

        public int getSignCount() {
            return signCount;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }
    }
}
