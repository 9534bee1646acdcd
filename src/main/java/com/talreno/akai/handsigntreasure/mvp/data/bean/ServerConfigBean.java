/*
 * Carries a list of OrganBean entries under data, which stays null until set, next to the
 * inherited ErrorBean members.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.util.List;

public class ServerConfigBean extends ErrorBean {

    private List<OrganBean> data;

    public List<OrganBean> getData() {
        return data;
    }

    public void setData(List<OrganBean> data) {
        this.data = data;
    }

}
