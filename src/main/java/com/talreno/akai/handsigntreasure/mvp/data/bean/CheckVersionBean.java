/*
 * Wraps a version-check response whose data carries five Strings: an app version, a version code,
 * a URL string, a notice and a renewal value. The outer class extends ErrorBean and adds only
 * data.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class CheckVersionBean extends ErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String appVersion;
        /**
         * appVersionCode is a String, so comparing it with a numeric version needs parsing first;
         * compared as strings, "10" sorts before "9".
         */
        private String appVersionCode;
        private String applyUrl;
        private String notice;
        /**
         * renewal is a String rather than a boolean, so whatever flag it encodes is interpreted by
         * the caller, and an absent value reads as null.
         */
        private String renewal;

        public String getAppVersion() {
            return appVersion;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public String getApplyUrl() {
            return applyUrl;
        }

        public String getNotice() {
            return notice;
        }

        public String getRenewal() {
            return renewal;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppVersionCode(String appVersionCode) {
            this.appVersionCode = appVersionCode;
        }

        public void setApplyUrl(String applyUrl) {
            this.applyUrl = applyUrl;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setRenewal(String renewal) {
            this.renewal = renewal;
        }
    }

}
