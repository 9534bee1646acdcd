/*
 * Wraps the details of one file record: data holds 34 String fields covering the business GUID,
 * file identity and status, hospital, initiator, operator, patient, signer, signature data,
 * timestamps and user identifiers. The outer class extends ErrorBean and adds only data, which is
 * null until set. Every nested field is a String with a plain getter and setter. Numeric ids,
 * statuses and times therefore all arrive as text, and any parsing or comparison is left to the
 * caller.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

public class FileDetailsForMsgBean extends ErrorBean {


    /**
     * data : {"businessGUID":"","createTime":"","fileDetails":"","fileId":"","fileName":"","fileStatus":"","fileType":"","hospitalId":"","id":"","initiationTime":"","initiator":"","notifyUrl":"","operateType":"","operateUserId":"","operateUserName":"","originalText":"","osName":"","osNo":"","patient":"","patientIdCard":"","remark":"","signData":"","signFileDetails":"","signStatus":"","signTime":"","signUserId":"","signUserName":"","timeStamp":"","updateTime":"","userId":"","userIdCard":"","userNo":"","userNoList":"","userUniqueID":""}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean does not implement Serializable, unlike the row type in FileSignStatusBean, so
     * writing it through Java serialization throws NotSerializableException.
     */
    public static class DataBean {
        /**
         * businessGUID :
         * createTime :
         * fileDetails :
         * fileId :
         * fileName :
         * fileStatus :
         * fileType :
         * hospitalId :
         * id :
         * initiationTime :
         * initiator :
         * notifyUrl :
         * operateType :
         * operateUserId :
         * operateUserName :
         * originalText :
         * osName :
         * osNo :
         * patient :
         * patientIdCard :
         * remark :
         * signData :
         * signFileDetails :
         * signStatus :
         * signTime :
         * signUserId :
         * signUserName :
         * timeStamp :
         * updateTime :
         * userId :
         * userIdCard :
         * userNo :
         * userNoList :
         * userUniqueID :
         */

        private String businessGUID;
        /**
         * The five time-like fields (createTime, initiationTime, signTime, timeStamp, updateTime)
         * are plain strings with no shared format enforced. Sorting them as strings gives
         * chronological order only if every value uses the same zero-padded layout.
         */
        private String createTime;
        private String fileDetails;
        /**
         * Names here are camelCase (fileId, fileName, fileStatus), whereas FileSignStatusBean rows
         * use snake_case (file_id, file_name, file_status). A name-based JSON binder therefore
         * matches different keys for the two classes, and data cannot be copied from one to the
         * other by field name alone.
         */
        private String fileId;
        private String fileName;
        private String fileStatus;
        private String fileType;
        private String hospitalId;
        /**
         * id is a String here but an int in FileSignStatusBean rows. Linking the two needs
         * Integer.parseInt or String.valueOf; "7" and 7 match only after that conversion.
         */
        private String id;
        private String initiationTime;
        private String initiator;
        /**
         * notifyUrl is only stored; nothing in this class calls or checks it.
         */
        private String notifyUrl;
        private String operateType;
        private String operateUserId;
        private String operateUserName;
        /**
         * originalText sits beside signData and signFileDetails, but the class keeps them as
         * independent strings and does not check that one matches another.
         */
        private String originalText;
        private String osName;
        private String osNo;
        /**
         * patient and patientIdCard are separate from userIdCard, so a record carries two ID-card
         * values that nothing here keeps in agreement.
         */
        private String patient;
        private String patientIdCard;
        private String remark;
        private String signData;
        private String signFileDetails;
        /**
         * signStatus is a separate String from fileStatus; setting one leaves the other as it was.
         */
        private String signStatus;
        private String signTime;
        private String signUserId;
        private String signUserName;
        private String timeStamp;
        private String updateTime;
        private String userId;
        private String userIdCard;
        private String userNo;
        /**
         * userNoList is a single String here, whereas AuthUserBean.DataDTO keeps userNoList as a
         * List. Any splitting of this text into separate numbers is left to the caller.
         */
        private String userNoList;
        /**
         * userUniqueID is kept apart from userId and userNo; the class treats all three as
         * unrelated values.
         */
        private String userUniqueID;

        public String getBusinessGUID() {
            return businessGUID;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFileDetails() {
            return fileDetails;
        }

        public String getFileId() {
            return fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileStatus() {
            return fileStatus;
        }

        public String getFileType() {
            return fileType;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        /**
         * Returns the id as text; a caller needing a number must parse it and handle a null or
         * non-numeric value itself.
         */
        public String getId() {
            return id;
        }

        public String getInitiationTime() {
            return initiationTime;
        }

        public String getInitiator() {
            return initiator;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getOperateType() {
            return operateType;
        }

        public String getOperateUserId() {
            return operateUserId;
        }

        public String getOperateUserName() {
            return operateUserName;
        }

        public String getOriginalText() {
            return originalText;
        }

        public String getOsName() {
            return osName;
        }

        public String getOsNo() {
            return osNo;
        }

        public String getPatient() {
            return patient;
        }

        public String getPatientIdCard() {
            return patientIdCard;
        }

        public String getRemark() {
            return remark;
        }

        public String getSignData() {
            return signData;
        }

        public String getSignFileDetails() {
            return signFileDetails;
        }

        public String getSignStatus() {
            return signStatus;
        }

        public String getSignTime() {
            return signTime;
        }

        public String getSignUserId() {
            return signUserId;
        }

        public String getSignUserName() {
            return signUserName;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserIdCard() {
            return userIdCard;
        }

        public String getUserNo() {
            return userNo;
        }

        /**
         * Returns the raw text; an empty string and null stay distinct, since no normalization
         * happens here.
         */
        public String getUserNoList() {
            return userNoList;
        }

        public String getUserUniqueID() {
            return userUniqueID;
        }

        /**
         * Each setter replaces exactly one field and touches nothing else, so a partial update
         * leaves the other fields at their previous values.
         */
        public void setBusinessGUID(String businessGUID) {
            this.businessGUID = businessGUID;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFileDetails(String fileDetails) {
            this.fileDetails = fileDetails;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileStatus(String fileStatus) {
            this.fileStatus = fileStatus;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInitiationTime(String initiationTime) {
            this.initiationTime = initiationTime;
        }

        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setOperateType(String operateType) {
            this.operateType = operateType;
        }

        public void setOperateUserId(String operateUserId) {
            this.operateUserId = operateUserId;
        }

        public void setOperateUserName(String operateUserName) {
            this.operateUserName = operateUserName;
        }

        public void setOriginalText(String originalText) {
            this.originalText = originalText;
        }

        public void setOsName(String osName) {
            this.osName = osName;
        }

        public void setOsNo(String osNo) {
            this.osNo = osNo;
        }

        public void setPatient(String patient) {
            this.patient = patient;
        }

        public void setPatientIdCard(String patientIdCard) {
            this.patientIdCard = patientIdCard;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Stores the reference as given; no encoding, length or format check is applied to the
         * signature data.
         */
        public void setSignData(String signData) {
            this.signData = signData;
        }

        public void setSignFileDetails(String signFileDetails) {
            this.signFileDetails = signFileDetails;
        }

        public void setSignStatus(String signStatus) {
            this.signStatus = signStatus;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public void setSignUserId(String signUserId) {
            this.signUserId = signUserId;
        }

        public void setSignUserName(String signUserName) {
            this.signUserName = signUserName;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserIdCard(String userIdCard) {
            this.userIdCard = userIdCard;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public void setUserNoList(String userNoList) {
            this.userNoList = userNoList;
        }

        public void setUserUniqueID(String userUniqueID) {
            this.userUniqueID = userUniqueID;
        }
    }
}
