/*
 * One entry of the server list, mapped by Gson. Unlike the other beans it does not extend
 * ErrorBean, so it has no code or msg. getPickerViewText lets a picker show the server name
 * directly.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One deployment of the backend ("服务选择"): its address becomes AppConfig.signToken.
 */
public class OrganBean implements IPickerViewData {
    /**
     * Primitive, so it is 0 when the field is missing.
     */
    private int id;
    private String serverName;//服务名称
    private String serverAddress;//服务地址
    private String systemType;//typt / luohe / 其他

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    @Override
    public String getPickerViewText() {
        // Returns null if serverName was not sent.
        return serverName;
    }
}
