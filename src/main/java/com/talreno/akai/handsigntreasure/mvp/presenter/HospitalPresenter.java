/*
 * Looks up hospitals through a HospitalApi built as HospitalApiImpl, either one by id or a list by
 * name, and reports to a HospitalView. loadHospitalInfo shows the hospital only when the response
 * carries data, and otherwise stays silent. loadHospitals treats a null or empty list as an error
 * and sends a fixed message to showHospitalsError, the same method that receives request failures.
 * loadHospitalInfo has an empty onFinish, and loadHospitals has an empty onMessage.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.HospitalApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.HospitalApiImpl;

public class HospitalPresenter extends BasePresenter<HospitalView> {

    private HospitalView view;
    private HospitalApi model;

    public HospitalPresenter(HospitalView view) {
        this.view = view;
        this.model = new HospitalApiImpl();
    }

    public void loadHospitalInfo(String hospitalId) {
        model.getHospitalById(hospitalId, new ResultCallback<HospitalInfoBean>() {
            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(HospitalInfoBean result) {
                // With null data the view gets nothing from onSuccess. Because onFinish is empty
                // as well, a loading state started by the caller has no signal to end on in that
                // case.
                if (result.getData() != null) {
                    view.showHospitalInfo(result.getData());
                }
            }

            @Override
            public void onFailed(String message) {
                view.showHospitalInfoError(message);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void loadHospitals(String hospitalName) {
        model.searchHospitalsByName(hospitalName, new ResultCallback<HospitalBean>() {
            @Override
            public void onFinish() {
                view.onHospitalsFinished();
            }

            @Override
            public void onSuccess(HospitalBean result) {
                // size() is reached only after the null check, so a null list and a list of size 0
                // both take the else branch, while a list of one hospital is shown.
                if (result.getData() != null && result.getData().size() > 0) {
                    view.showHospitals(result.getData());
                } else {
                    view.showHospitalsError("您暂未开通任何医院");
                }
            }

            @Override
            public void onFailed(String message) {
                view.showHospitalsError(message);
            }

            // Messages from the model during the search are dropped here, whereas loadHospitalInfo
            // forwards them to onMessage.
            @Override
            public void onMessage(String message) {
            }
        });
    }
}
