/*
 * Plain holder for a text content plus either a string map or a position and flag, built through
 * one of five constructors and printed by toString.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean;

import java.util.HashMap;

public class MyBean {
    String content;
    /**
     * Set only by the (content, dataMap) constructor and has no setter, so it is null after every
     * other constructor.
     */
    private HashMap<String, String> dataMap;
    /**
     * Stays 0 unless set by a constructor taking pos or by setPos.
     */
    int pos;
    /**
     * Set only by the three-argument constructor; null otherwise.
     */
    String flag;

    public String getContent() {
        return this.content;
    }

    public HashMap<String, String> getDataMap() {
        return this.dataMap;
    }

    public String getFlag() {
        return this.flag;
    }

    public int getPos() {
        return this.pos;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        // Leaves out dataMap, so two beans that differ only in their maps print the same.
        return "MyBean{content='" + this.content + '\'' + ", pos=" + this.pos + ", flag='" + this.flag + '\'' + '}';
    }

    public MyBean(String content, HashMap<String, String> dataMap) {
        this.content = content;
        this.dataMap = dataMap;
    }

    public MyBean(String content, int pos, String flag) {
        this.content = content;
        this.pos = pos;
        this.flag = flag;
    }

    public MyBean() {
    }

    public MyBean(String content) {
        this.content = content;
    }

    public MyBean(String content, int pos) {
        this.content = content;
        this.pos = pos;
    }
}
