/*
 * Holds a reply in which one data object describes a single hospital, next to the inherited
 * ErrorBean members. Its flat fields cover the hospital's identity, location, messaging settings,
 * status and audit stamps. Nothing here parses, validates or converts a value: each getter returns
 * exactly what its setter, or a reflection-based JSON mapper such as Gson, last stored. Such a
 * mapper binds keys to field names, not to accessor names, so renaming a field changes which key
 * fills it, while renaming a getter does not.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class HospitalInfoBean extends ErrorBean {

    /**
     * Stays null until it is set or filled, so callers must null-check getData() before reading
     * any hospital field.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Declared static so it can be created without an outer HospitalInfoBean instance, which lets
     * a mapper build the data object on its own.
     */
    public static class DataDTO {

        /**
         * Identifiers such as hospitalNo, hospitalId, areaId, cityId and provinceId are kept as
         * String, so they are compared as text: "007" and "7" are different values, and no numeric
         * range is enforced.
         */
        private String hospitalNo;
        private String areaId;
        private String cityId;
        /**
         * deleteTime, isSynSignPic, updateBy and deleteBy are typed Object, so each keeps whatever
         * runtime type the deserializer produced (a string, a number, a nested structure or null).
         * Check the type with instanceof before casting.
         */
        private Object deleteTime;
        private String appId;
        private String smsPass;
        private Object isSynSignPic;
        /**
         * Times are plain strings in whatever format the reply used and are never parsed here, so
         * sorting records by these fields only works if that format also sorts as text.
         */
        private String updateTime;
        private String createTime;
        private Object updateBy;
        private Object deleteBy;
        private String city;
        private String provinceId;
        private String createBy;
        private String hospitalPhone;
        private String appKey;
        private String area;
        private String smsName;
        /**
         * isCertDelay, isDelete and hospitalStatus are Strings rather than booleans, so any test
         * on them is a string comparison, and a missing key leaves them null, not false.
         */
        private String isCertDelay;
        private String isDelete;
        private String province;
        private String hospitalId;
        private String hospitalStatus;
        /**
         * Stored as received with no format check, so any code that builds a connection from it
         * must handle null or malformed text itself.
         */
        private String preServerIp;
        private String hospitalName;

        public String getHospitalNo() {
            return hospitalNo;
        }

        public void setHospitalNo(String hospitalNo) {
            this.hospitalNo = hospitalNo;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public Object getDeleteTime() {
            return deleteTime;
        }

        /**
         * Accepts any type, so readers must not assume the stored value always has the type the
         * deserializer would have produced.
         */
        public void setDeleteTime(Object deleteTime) {
            this.deleteTime = deleteTime;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSmsPass() {
            return smsPass;
        }

        public void setSmsPass(String smsPass) {
            this.smsPass = smsPass;
        }

        public Object getIsSynSignPic() {
            return isSynSignPic;
        }

        public void setIsSynSignPic(Object isSynSignPic) {
            this.isSynSignPic = isSynSignPic;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(Object updateBy) {
            this.updateBy = updateBy;
        }

        public Object getDeleteBy() {
            return deleteBy;
        }

        public void setDeleteBy(Object deleteBy) {
            this.deleteBy = deleteBy;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getHospitalPhone() {
            return hospitalPhone;
        }

        public void setHospitalPhone(String hospitalPhone) {
            this.hospitalPhone = hospitalPhone;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getSmsName() {
            return smsName;
        }

        public void setSmsName(String smsName) {
            this.smsName = smsName;
        }

        public String getIsCertDelay() {
            return isCertDelay;
        }

        public void setIsCertDelay(String isCertDelay) {
            this.isCertDelay = isCertDelay;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getHospitalStatus() {
            return hospitalStatus;
        }

        public void setHospitalStatus(String hospitalStatus) {
            this.hospitalStatus = hospitalStatus;
        }

        public String getPreServerIp() {
            return preServerIp;
        }

        public void setPreServerIp(String preServerIp) {
            this.preServerIp = preServerIp;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }
    }
}
