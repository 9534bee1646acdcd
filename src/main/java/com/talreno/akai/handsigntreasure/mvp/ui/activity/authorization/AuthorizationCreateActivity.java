/*
 * Collects the inputs for a new authorization (the authorizer's work number, the person to
 * authorize, and a start and end time) and hands them to AuthorizationAgreementActivity. On start
 * it asks AuthUserPresenter for the current user's authorizer record. showAuthUser stores that
 * record, derives the maximum span in milliseconds from its day limit and fills the authorizer
 * fields. The work number comes from the record's list, the person comes back from
 * SelectAuthorizedPersonActivity through onActivityResult, and the times come from a picker
 * callback that checks them against each other, the current time and the maximum span. The chosen
 * values sit in shared fields until the next button checks that each one is set and bundles them.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.b.a;
import com.bigkoo.pickerview.b.b;
import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.d.f;
import com.bigkoo.pickerview.d.g;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthedUserListView;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthUserView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthUserPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthedUsersPresenter;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUserBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 授权：创建授权页面
 */
public class AuthorizationCreateActivity extends BaseActivity implements View.OnClickListener, AuthedUserListView,
        AuthUserView {

    private AppTitleBar titleBar;
    private AppCompatButton nextButton;
    private TextView authorizerName, authorizerPhone, authorizerIdCard, authorizerWorkNum, authorizedPerson, startTimeView,
            endTimeView;

    /**
     * Kept so that a tap on the work-number view can reload the authorizer record, which drives
     * both the first auto-selection and the picker.
     */
    private AuthUserPresenter authUserPresenter;

    // 授权工号列表
    private List<UserNoBean> workNumList = new ArrayList<>();

    // 授权工号列表选中的授权工号
    private String selectedWorkNumText; // 工号
    /**
     * Set only in the picker callback; the next step sends selectedUserNoBean, not this string.
     */
    private String selectedUserNo;
    /**
     * The work number that the next button requires and bundles; after the first load it is the
     * first entry of the record's list.
     */
    private UserNoBean selectedUserNoBean;

    // 被授权人员 已选中的授权对象
    AuthedUserListBean.DataDTO.AuthedUserBean selectedAuthedUser = null;

    // 授权开始时间
    private Calendar startCalendar;
    // 授权结束时间
    private Calendar endCalendar;

    // 授权人信息
    private AuthUserBean.DataDTO authUser;
    // 最大授权期限（天）
    private int authDays;
    // 最大授权毫秒值
    private long maxAuthMillis;
    /**
     * Decides what showAuthUser does with the work-number list: true (set in initView) selects the
     * first entry silently, false (set when the work-number view is tapped) opens the picker
     * instead.
     */
    private boolean initialLoad;

    @Override
    public int getLayoutId() {
        return R.layout.activity_authorization_create;
    }

    @Override
    public void initView() {
        new AuthedUsersPresenter(this);
        authUserPresenter = new AuthUserPresenter(this);

        // 无网络时直接返回
        if (NetworkUtils.isNetworkUnavailable()) {
            // Without a network no record is requested, so authUser stays null, maxAuthMillis
            // stays 0 and the authorizer fields stay empty.
            return;
        }

        // 获取授权人信息
        showProgress();
        // Set before the request so that showAuthUser auto-selects a work number rather than
        // opening the picker.
        initialLoad = true;
        authUserPresenter.loadAuthUser(PreferenceHelper.getInstance().getUserId());
    }


    @Override
    public void initData() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nextButton = findViewById(R.id.actionNext);
        authorizerName = findViewById(R.id.tv_authorizer);
        authorizerPhone = findViewById(R.id.tv_authorizer_phone);
        authorizerIdCard = findViewById(R.id.tv_authorizer_idcard);
        authorizerWorkNum = findViewById(R.id.tv_authorizer_work_num);
        authorizedPerson = findViewById(R.id.tv_authorized_person);
        startTimeView = findViewById(R.id.tv_authorization_start_time);
        endTimeView = findViewById(R.id.tv_authorization_end_time);

        bindClicks();
    }

    private void bindClicks() {
        nextButton.setOnClickListener(this);
        authorizerWorkNum.setOnClickListener(this);
        authorizedPerson.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

    }

    public void initCommentEmptyView() {
        hideProgress();
    }

    @Override
    public void onMessage(String message) {
        hideProgress();
        // The progress indicator is hidden first so it does not stay over the login-conflict
        // dialog.
        showLoginConflictDialog(message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }

    public void showProgress() {
        showProgressHud();
    }

    public void hideProgress() {
        hideProgressHud();
    }

    /**
     * 显示授权人信息
     */
    @Override
    public void showAuthUser(AuthUserBean.DataDTO data) {
        authUser = data;

        // 获取最大授权期限
        authDays = authUser.getAuthTime();
        // The long literals make the whole product long. For example, 30 days gives 2,592,000,000
        // ms, which is above the int maximum of 2,147,483,647 and would overflow in int
        // arithmetic.
        maxAuthMillis = authDays * 24L * 60L * 60L * 1000L;

        // 显示授权人信息
        authorizerName.setText(data.getAuthName()); // 姓名
        // Phone and ID card numbers are shown only in the masked form returned by AccountUtils.
        authorizerPhone.setText(AccountUtils.maskPhone(data.getUserPhone())); // 手机号
        authorizerIdCard.setText(AccountUtils.maskIdCard(data.getIdCard())); // 身份证号

        // 显示工号列表
        if (workNumList != null) {
            workNumList.clear();
            // A null list from the server becomes an empty one, so the size check and the picker
            // never see null.
            workNumList = data.getUserNoList() != null ? data.getUserNoList() : new ArrayList<>();
            if (initialLoad) {
                // With an empty list nothing is selected, and the next button then reports that no
                // work number was chosen.
                if (workNumList.size() > 0) {
                    selectedUserNoBean = workNumList.get(0);
                    selectedWorkNumText = selectedUserNoBean.getPickerViewText();
                    authorizerWorkNum.setText(selectedWorkNumText);
                }
            } else {
                // Reached only after a tap on the work-number view, which reloads the record so
                // the picker shows the latest list.
                showWorkNumPicker();
            }
        }
    }

    /**
     * 获取已经授权过的用户列表
     */
    @Override
    public void showAuthedUsers(AuthedUserListBean.DataDTO data) {
    }

    @Override
    public void onAuthedUsersFinished() {

    }

    @Override
    public void onComplete() {
        // Ends the progress indicator shown before a load.
        initCommentEmptyView();
    }

    @Override
    public void onSaveFinished() {

    }

    @Override
    public void showMessage(String errMessage) {

    }

    @Override
    public void showAuthUserError(String errMessage) {

    }

    @Override
    public void onAuthInfoSaved() {

    }


    /**
     * 展示工号picker
     */
    private void showWorkNumPicker() {
        // The record arrives after an asynchronous load, so the screen may already be closing when
        // the picker would open.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // 条件选择器
        com.bigkoo.pickerview.view.a pvOptions = new a(this, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // options1 indexes workNumList, the same list that is given to the picker below,
                // so all three selected fields refer to one entry.
                selectedWorkNumText = workNumList.get(options1).getPickerViewText();
                selectedUserNo = workNumList.get(options1).getUserNo();
                selectedUserNoBean = workNumList.get(options1);
                // 清除已选中的被授权人员
                selectedAuthedUser = null;
                // Along with clearing selectedAuthedUser above, this makes the person be chosen
                // again, because the selection screen is opened with the current work number.
                authorizedPerson.setText("");
                authorizerWorkNum.setText(selectedWorkNumText);
            }
        })
                .f("")
                .c(getResources().getColor(R.color.divider)) // 分割线的颜色
                .e(Color.BLACK)
                .b(16)
                .d(2.5f)
                .a();

        pvOptions.A(workNumList);

        //dialog显示
        pvOptions.u();
    }

    /**
     * 根据类型显示不同时间的picker
     *
     * @param type  1：开始时间，2：结束时间
     * @param title 选择器标题
     * @param view  时间显示控件
     */
    private void showTimePicker(final int type, String title, final TextView view) {
        Calendar selectedDate = Calendar.getInstance(); // 系统当前时间
        Calendar startDate = Calendar.getInstance();
        // The selectable range starts on January 1 of the current year; Calendar months count from
        // 0, so 0 is January.
        startDate.set(startDate.get(Calendar.YEAR), 0, 1);
        Calendar endDate = Calendar.getInstance();
        // The range ends on December 31 of the next year, month 11 being December; the picker
        // opens on the current moment.
        endDate.set(endDate.get(Calendar.YEAR) + 1, 11, 31);

        new b(this, new g() {
            @Override
            public void a(Date date, View v) {
                LogUtils2.logDebugWithTag("pvTime onTimeSelect", formatDateTime(date));
                Calendar selectMinuCalendar = Calendar.getInstance();
                selectMinuCalendar.setTime(date);
                // Seconds are zeroed so that the stored times and every comparison below work at
                // minute precision.
                selectMinuCalendar.set(Calendar.SECOND, 0);

                LogUtils2.logDebugWithTag("pvTime onTimeSelect", formatDateTime(selectMinuCalendar.getTime()));
                LogUtils2.logDebugWithTag("pvTime", "onTimeSelect");
                // A start is checked only against an end that already exists: it must be earlier
                // than the end, and the gap must not exceed maxAuthMillis.
                if (type == 1) {// 开始时间
                    //有结束时间
                    if (endCalendar != null) {
                        // 开始时间不能晚于或等于结束时间
                        if (endCalendar.getTimeInMillis() <= selectMinuCalendar.getTimeInMillis()) {
                            Toast.makeText(context, "开始时间不能晚于或等于结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 如果结束时间减开始时间的毫秒值超过最长授权时间，则提示
                        if ((endCalendar.getTimeInMillis() - selectMinuCalendar.getTimeInMillis()) > maxAuthMillis) {
                            // Example: with authDays 7, a start at 09:00 eight days before an end
                            // at 09:00 gives a gap of 8 days, more than 604,800,000 ms, so the
                            // start is rejected and startCalendar keeps its old value.
                            ToastUtils.show(String.format("操作失败，最大可授权%d天", authDays));
                            return;
                        }
                    }

                    // Only a start that passed every check is stored; any earlier return leaves
                    // both the field and its text unchanged.
                    startCalendar = selectMinuCalendar;
                    ((TextView) v).setText(formatDateTime(startCalendar.getTime()));

                } else {// 结束时间需晚于当前时间和开始时间，且不超过最大授权期限
                    // 没有开始时间
                    if (startCalendar == null) {
                        // 没有开始时间,结束时间不能早于或等于当前时间
                        if (selectMinuCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
                            // An end is always checked against the current time; order and span
                            // are checked only when a start exists.
                            Toast.makeText(context, "结束时间不能早于或等于当前时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // 有开始时间
                    else {
                        // 结束时间不能早于或等于当前时间
                        if (selectMinuCalendar.getTimeInMillis() <= System.currentTimeMillis()) {
                            Toast.makeText(context, "结束时间不能早于或等于当前时间", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 结束时间不能早于或等于开始时间
                        if (selectMinuCalendar.getTimeInMillis() <= startCalendar.getTimeInMillis()) {
                            Toast.makeText(context, "结束时间不能早于或等于开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // 如果结束时间减开始时间的毫秒值超过最长授权时间，则提示
                        if ((selectMinuCalendar.getTimeInMillis() - startCalendar.getTimeInMillis()) > maxAuthMillis) {
                            ToastUtils.show(String.format("操作失败，最大可授权%d天", authDays));
                            return;
                        }
                    }

                    // Stored only after all checks pass, so endCalendar is always later than the
                    // current time at the moment it was picked.
                    endCalendar = selectMinuCalendar;
                    ((TextView) v).setText(formatDateTime(endCalendar.getTime()));
                }
            }
        })
                .i(new f() {
                    @Override
                    public void a(Date date) {
                        LogUtils2.logDebugWithTag("pvTime", "onTimeSelectChanged");
                    }
                })
                .k(new boolean[]{true, true, true, true, true, false})
                .d(false)
                .a(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtils2.logDebugWithTag("pvTime", "onCancelClickListener");
                    }
                })
                .f(5)
                .g(2F)
                .c(false)
                .h(startDate, endDate)
                .e(selectedDate)
                .j(title)
                .g(4.0f)
                .b()
                .v(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择被授权人
        if (resultCode == 3) {
            // Request code 20001 is the one used when the authorized-person screen is started
            // below, and result code 3 carries the chosen person under selectedAuthPersonBean.
            if (requestCode == 20001) {
                if (data != null) {
                    selectedAuthedUser = (AuthedUserListBean.DataDTO.AuthedUserBean) data.getSerializableExtra("selectedAuthPersonBean");
                    authorizedPerson.setText(selectedAuthedUser.getAuthedName());
                }
            }
        }
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    private String formatDateTime(Date date) {
        // A new formatter on each call; the output is what the time views show and what the next
        // step receives as selectedStartTime and selectedEndTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 转换为中文展示的时间
     *
     * @param date 选择器选中的时间
     * @return xxxx年xx月xx日 xx时xx分
     */
    private String formatDateTimeCn(Date date) {
        // Used only for the selectedStartTimeDesc and selectedEndTimeDesc extras; it shows minutes
        // but no seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when ClickUtils.isValidClick() returns true.
        switch (v.getId()) {
            case R.id.actionNext:
                // 下一步
                if (ClickUtils.isValidClick()) {
                    // The checks run in the order work number, person, start, end, and only the
                    // first missing value is reported.
                    if (selectedUserNoBean == null) {
                        ToastUtils.show("请选择授权工号");
                        return;
                    }

                    if (selectedAuthedUser == null) {
                        ToastUtils.show("请选择被授权人");
                        return;
                    }

                    if (startCalendar == null) {
                        ToastUtils.show("请选择授权开始时间");
                        return;
                    }

                    if (endCalendar == null) {
                        ToastUtils.show("请选择授权结束时间");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("authUserBean", authUser);
                    bundle.putSerializable("selectedWorkNumBean", selectedUserNoBean);
                    bundle.putSerializable("selectedAuthPersonBean", selectedAuthedUser);

                    // The plain times are read back from the views, which hold the formatDateTime
                    // text of startCalendar and endCalendar once they have been picked.
                    bundle.putString("selectedStartTime", startTimeView.getText().toString());
                    bundle.putString("selectedEndTime", endTimeView.getText().toString());

                    bundle.putString("selectedStartTimeDesc", formatDateTimeCn(startCalendar.getTime()));
                    bundle.putString("selectedEndTimeDesc", formatDateTimeCn(endCalendar.getTime()));

                    startPage(AuthorizationAgreementActivity.class, bundle);
                }

                break;

            case R.id.tv_authorized_person: // 被授权人员选择
                if (ClickUtils.isValidClick()) {
                    Bundle bundle = new Bundle();
                    // The current work number goes to the selection screen even if none is chosen
                    // yet. roleValue is sent as empty text when null and is left out when no
                    // record was loaded.
                    bundle.putSerializable("selectAuthNoListModel", selectedUserNoBean);
                    if (authUser != null) {
                        bundle.putString("roleValue", authUser.getRoleValue() == null ? "" : authUser.getRoleValue());
                    }

                    // The request code 20001 is matched in onActivityResult to take the chosen
                    // person.
                    startActivityForResult(new Intent(this, SelectAuthorizedPersonActivity.class).putExtras(bundle),
                            20001);
                }
                break;

            case R.id.tv_authorizer_work_num:// 授权工号
                if (ClickUtils.isValidClick()) {
                    // Clearing initialLoad makes showAuthUser open the picker when the fresh
                    // record arrives, instead of auto-selecting.
                    initialLoad = false;
                    showProgress();
                    authUserPresenter.loadAuthUser(PreferenceHelper.getInstance().getUserId());
                }
                break;
            case R.id.tv_authorization_start_time: // 授权开始时间
                if (ClickUtils.isValidClick()) {
                    // Type 1 applies the start-time rules in the picker callback; type 2 below
                    // applies the end-time rules.
                    showTimePicker(1, "选择开始时间", startTimeView);
                }
                break;
            case R.id.tv_authorization_end_time: // 授权结束时间
                if (ClickUtils.isValidClick()) {
                    showTimePicker(2, "选择结束时间", endTimeView);
                }
                break;
        }
    }

}
