/*
 * Declares a signature count query plus two paged log queries, one for signatures and one for
 * logins, that share the same user, page and time-window arguments. Results come through a raw
 * ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface SignLogApi {
    // 获取签名次数统计（/sysSignLog/getSysSignLogCount.do）
    void getSignCount(String hospitalId,
                      String userId,
                      ResultCallback callback);

    // 获取签名日志（/sysSignLog/getSysSignLogList.do）
    void getSignLogs(String userId,
                     int pageNum,
                     int pageSize,
                     String startTime,
                     String endTime,
                     ResultCallback callback);

    // 获取登录日志（/sysLoginLog/getLoginLogByUser.do）
    void getLoginLogs(String userId,
                      int pageNum,
                      int pageSize,
                      String startTime,
                      String endTime,
                      ResultCallback callback);
}
