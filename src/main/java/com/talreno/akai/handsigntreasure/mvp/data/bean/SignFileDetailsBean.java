/*
 * Wraps one document response: the ErrorBean status fields plus a nested DataBean whose single
 * string holds the file content as Base64. A caller reaches it through getData().getFileDetails()
 * and has to decode it before showing or saving it.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Answer of getSignFileDetails.do: the document as Base64 PDF in data.fileDetails.
 */
public class SignFileDetailsBean extends ErrorBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String fileDetails;//文件内容（Base64）

        public String getFileDetails() {
            return fileDetails;
        }

        public void setFileDetails(String fileDetails) {
            this.fileDetails = fileDetails;
        }
    }
}
