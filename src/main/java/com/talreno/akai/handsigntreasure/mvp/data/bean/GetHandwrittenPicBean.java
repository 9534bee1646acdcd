/*
 * Extends ErrorBean and adds four fields: data as a String, and page, refreshToken and token as
 * Object.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class GetHandwrittenPicBean extends ErrorBean {

    private String data;
    /**
     * page, refreshToken and token are Object-typed, so their runtime type must be checked with
     * instanceof before any cast.
     */
    private Object page;
    private Object refreshToken;
    private Object token;

    public String getData() {
        return data;
    }

    public Object getPage() {
        return page;
    }

    public Object getRefreshToken() {
        return refreshToken;
    }

    public Object getToken() {
        return token;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public void setRefreshToken(Object refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(Object token) {
        this.token = token;
    }
}
