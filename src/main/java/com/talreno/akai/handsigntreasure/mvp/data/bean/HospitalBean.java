/*
 * Maps the ErrorBean envelope plus a list of DataBean entries, one per hospital. Each entry
 * implements the pickerview library's IPickerViewData, so the list can be handed directly to a
 * picker, which shows the hospital name.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Hospitals in which a login name has an account; the picker shows the hospital name.
 */
public class HospitalBean extends ErrorBean {

    /**
     * Null when the answer has no data field; an empty JSON array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements IPickerViewData {
        /**
         * The id stays a String as sent by the backend.
         */
        private String hospitalId;//医院ID
        private String hospitalName;//医院名称
        private String hospitalPhone;//医院电话

        public String getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getHospitalPhone() {
            return hospitalPhone;
        }

        public void setHospitalPhone(String hospitalPhone) {
            this.hospitalPhone = hospitalPhone;
        }

        @Override
        public String getPickerViewText() {
            // Only the name is shown in the picker. The id and phone stay on the picked entry for
            // later use.
            return hospitalName;
        }
    }
}
