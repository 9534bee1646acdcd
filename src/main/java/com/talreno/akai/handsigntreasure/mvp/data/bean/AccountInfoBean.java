/*
 * Holds one user account as a mutable, Serializable bean with identity, hospital, certificate,
 * signature and audit fields. Each field has a plain getter and setter with no validation or
 * conversion. Most values, flags and timestamps included, are strings kept exactly as set;
 * certDueDays is the only primitive and userNoList the only collection. MedMineFragment reads
 * hospitalId and loginName to log in again, shows userName and userPhone, and branches on
 * signStatus.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so under Java serialization the runtime derives one from the
 * class shape. Adding, removing or retyping a field changes it, and instances serialized earlier
 * will then fail to deserialize.
 */
public class AccountInfoBean implements Serializable {
    private String userId;//用户ID
    private String hospitalId;//医院ID
    private String loginName;//登录名
    private String password;//密码
    private String userName;//用户真实姓名
    private String userPhone;//手机号码
    private String userNo;//签署人工号
    private String certId;//证书ID

    private String hospitalNo;//    医院工号编号
    private String isCertDelay;//    签名证书到期是否可以延期
    private String phyIdenCheck;//    是否经过身份验证
    private String xcFile;//    用户签名头像文件
    private String isAuth;//    是否授权
    /**
     * Compared with "1" by exact string equality, so values such as " 1" or "01" count as
     * unsigned.
     */
    private String signStatus;//    1：已签名     其他：未签名
    private String certificateType;//    签名证书类型
    private String updateTime;//    修改时间
    private String msgCode;//    短信验证码

    /**
     * Start and end are independent strings; nothing here checks that the start comes before the
     * end.
     */
    private String certVelidateStart;//证书起始日期
    private String certVelidateEnd;//证书结束时间
    /**
     * Primitive, so an account where it was never set reports 0, which cannot be told apart from a
     * real 0 days.
     */
    private int certDueDays;//证书还有多少天过期
    private String idCard;//身份证号
    /**
     * Null until set. The setter stores the caller's list and the getter returns that same
     * reference, so a change made through either is seen by both.
     */
    private List<UserNoBean> userNoList;//用户工号列表

    private String signPicture;
    private String bjFile;

    private String grantStatus;
    private String createTime;
    private String createBy;
    private String deleteTime;
    private String deleteBy;
    private String status;
    private String isDelete;
    private String updateBy;
    private String token;

    public String getBjFile() {
        return bjFile;
    }

    public int getCertDueDays() {
        return certDueDays;
    }

    public String getCertId() {
        return certId;
    }

    public String getCertVelidateEnd() {
        return certVelidateEnd;
    }

    public String getCertVelidateStart() {
        return certVelidateStart;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeleteBy() {
        return deleteBy;
    }

    public String getDeleteTime() {
        return deleteTime;
    }

    public String getGrantStatus() {
        return grantStatus;
    }

    /**
     * MedMineFragment passes this, together with getLoginName, to LoginPresenter.login when it
     * reloads the account; a null value is passed on as is.
     */
    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalNo() {
        return hospitalNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public String getIsCertDelay() {
        return isCertDelay;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public String getPassword() {
        return password;
    }

    public String getPhyIdenCheck() {
        return phyIdenCheck;
    }

    public String getSignPicture() {
        return signPicture;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public List<UserNoBean> getUserNoList() {
        return userNoList;
    }

    /**
     * Returned raw; MedMineFragment formats it through AccountUtils.formatPhone before showing it.
     */
    public String getUserPhone() {
        return userPhone;
    }

    public String getXcFile() {
        return xcFile;
    }

    public void setBjFile(String bjFile) {
        this.bjFile = bjFile;
    }

    /**
     * Accepts any int, negatives included; nothing here recomputes it from certVelidateEnd.
     */
    public void setCertDueDays(int certDueDays) {
        this.certDueDays = certDueDays;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public void setCertVelidateEnd(String certVelidateEnd) {
        this.certVelidateEnd = certVelidateEnd;
    }

    public void setCertVelidateStart(String certVelidateStart) {
        this.certVelidateStart = certVelidateStart;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleteBy(String deleteBy) {
        this.deleteBy = deleteBy;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setGrantStatus(String grantStatus) {
        this.grantStatus = grantStatus;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalNo(String hospitalNo) {
        this.hospitalNo = hospitalNo;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public void setIsCertDelay(String isCertDelay) {
        this.isCertDelay = isCertDelay;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhyIdenCheck(String phyIdenCheck) {
        this.phyIdenCheck = phyIdenCheck;
    }

    public void setSignPicture(String signPicture) {
        this.signPicture = signPicture;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserNoList(List<UserNoBean> userNoList) {
        this.userNoList = userNoList;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setXcFile(String xcFile) {
        this.xcFile = xcFile;
    }

}
