/*
 * Pairs a user number with a department name for a contrarywind picker, whose IPickerViewData hook
 * supplies the text shown for each row. The class is also Serializable.
 */
package com.talreno.akai.handsigntreasure.mvp.data.bean;

import android.text.TextUtils;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class UserNoBean implements IPickerViewData , Serializable {
    private String deptId = "";//科室id
    private String deptName;//科室名称
    private String userNo;
    private boolean selected = false;

    /**
     * The arguments are userNo then deptName, the reverse of the field order, so swapped arguments
     * still compile but show the wrong text.
     */
    public UserNoBean(String userNo,String deptName) {
        this.deptName = deptName;
        this.userNo = userNo;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    @Override
    public String getPickerViewText() {

       // A null or empty part becomes "", so new UserNoBean("A1", null) renders as A1 followed by
       // four spaces. The non-short-circuit | evaluates both tests, which cannot throw, because ==
       // null is a plain comparison.
       return String.format("%s    %s" , (TextUtils.isEmpty(userNo) | userNo == null ? "" : userNo), (TextUtils.isEmpty(deptName) | deptName == null ? "" : deptName));
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
