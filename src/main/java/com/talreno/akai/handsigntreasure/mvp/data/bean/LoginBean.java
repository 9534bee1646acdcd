/*
 * Pairs the inherited ErrorBean members with one AccountInfoBean, which stays null until the data
 * field is set.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class LoginBean extends ErrorBean {

    private AccountInfoBean data;

    public AccountInfoBean getData() {
        return data;
    }

    public void setData(AccountInfoBean data) {
        this.data = data;
    }
}
