/*
 * Describes one navigation menu entry by its name and an optional login type. The one-argument
 * constructor leaves loginType null, so readers must handle that case. The fields are
 * package-private, so other classes in this package can also change them directly.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class NavMenuBean {
    String navMenuName;
    String loginType;
    int navMenuIconId;

    public NavMenuBean(String navMenuName) {
        this.navMenuName = navMenuName;
    }

    public NavMenuBean(String navMenuName, String loginType) {
        this.navMenuName = navMenuName;
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNavMenuName() {
        return navMenuName;
    }

    public void setNavMenuName(String navMenuName) {
        this.navMenuName = navMenuName;
    }
}
