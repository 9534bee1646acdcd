// Stand-in for Tencent Cloud HuiYan's com.tencent.cloud.huiyan.pub.api.HuiYanAuth (a commercial face-check SDK no
// registry serves). The app only releases it; nothing was started, so there is nothing to free.
package com.tencent.cloud.huiyan.pub.api;

public final class HuiYanAuth {

    private HuiYanAuth() {
    }

    public static void release() {
    }
}
