/*
 * Callbacks for two requests: the hospitals of a phone number, which arrive as
 * HospitalBean.DataBean entries ready for a picker, and the details of one hospital. Each request
 * has its own error method.
 */
package com.talreno.akai.handsigntreasure.mvp.contract;

import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import java.util.List;

/**
 * Hospital list of a phone number and hospital details (HospitalPresenter).
 */
public interface HospitalView {
    void onMessage(String msg);

    void showHospitalInfo(HospitalInfoBean.DataDTO data);

    void showHospitals(List<HospitalBean.DataBean> list);

    void onHospitalsFinished();

    void showHospitalsError(String msg);

    void showHospitalInfoError(String msg);
}
