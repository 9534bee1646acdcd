/*
 * Declares two hospital lookups, one by name and one by id, each reporting through a raw
 * ResultCallback.
 */
package com.talreno.akai.handsigntreasure.mvp.data.model.api;

import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;

public interface HospitalApi {
    // 按名称查询医院列表（/sysHospital/getHospitalListByName.do）
    void searchHospitalsByName(String hospitalName,
                               ResultCallback callback);

    // 根据医院ID获取医院信息（/sysHospital/getHospitalListById.do）
    void getHospitalById(String hospitalId,
                         ResultCallback callback);
}
