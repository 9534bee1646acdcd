/*
 * Holds one banner image given either as an int resource id or as a URL string. Each constructor
 * sets one field and leaves the other at its default, 0 or null.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class HomeBannerBean {
    /**
     * The fields are package-private, so classes in this package can read them without the
     * getters.
     */
    int resource;
    String url;

    public HomeBannerBean(int resource) {
        this.resource = resource;
    }

    public HomeBannerBean(String url) {
        this.url = url;
    }

    public int getResource() {
        return resource;
    }

    public String getUrl() {
        return url;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
