/*
 * Holds one button's icon resource id, label text, optional displayed count and array index. The
 * fields are public, so they can be read directly as well as through the accessors.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

/**
 * Button信息实体类
 */
public class ButtonInfo {
    /**
     * 数组下标
     */
    public int dataId;
    /**
     * 设置按钮显示数字大小[可选]
     */
    public int count;
    /**
     * 设置按钮图标id
     */
    public int imageId;
    /**
     * 设置按钮文字内容
     */
    public String info;

    /**
     * Leaves dataId and count at 0, so a button built this way has index 0 until setPosition is
     * called.
     */
    public ButtonInfo(int imageId, String info) {
        this.imageId = imageId;
        this.info = info;
    }

    public int getCount() {
        return count;
    }

    /**
     * Position is not a separate field: getPosition reads dataId, and setPosition overwrites it.
     */
    public int getPosition() {
        return dataId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPosition(int position) {
        this.dataId = position;
    }

    public ButtonInfo(int dataId, int count, int imageId, String info) {
        this.dataId = dataId;
        this.count = count;
        this.imageId = imageId;
        this.info = info;
    }
}
