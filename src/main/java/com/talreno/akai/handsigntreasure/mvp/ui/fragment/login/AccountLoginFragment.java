/*
 * Runs a phone-and-password sign-in screen. The user enters a phone number and taps the hospital
 * label, which fetches the hospitals for that number and opens a picker; then the user enters a
 * password and ticks the agreement box, and login() sends hospital id, phone and password to
 * AuthPresenter. The picker callback writes the shared choice state (selectedHospitalId,
 * selectedHospital and the label text), which login(), openResetPassword() and
 * onPasswordLoginSuccess() read. initTitleBar must run before setupBackButton, and onLazyLoad must
 * have built both presenters before any click reaches them.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.b.a;
import com.bigkoo.pickerview.d.e;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.contract.AccountLoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DealActivityTwo;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.ResetLoginPasswordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginFragment extends BaseFragment implements View.OnClickListener, AccountLoginView, HospitalView {
    private EditText   phoneEdit;
    private EditText   passwordEdit;
    private AppCompatButton  loginButton;
    private TextView hospitalView;
    private AppCompatTextView   setPwdView;
    private ToggleButton togglePwdButton;
    private CheckBox agreementCheck;
    private TextView readView;
    /**
     * Set only in the picker callback, together with selectedHospital; while it is null or empty,
     * login() and openResetPassword() stop with a toast.
     */
    private String selectedHospitalId;
    /**
     * Bean of the picked row; onPasswordLoginSuccess reads its hospital phone.
     */
    private HospitalBean.DataBean selectedHospital;
    private AuthPresenter authPresenter;
    private HospitalPresenter hospitalPresenter;
    /**
     * Last list passed to showHospitals; the picker callback reads it by row index, so it is
     * replaced only in setHospitalIndex, together with selectedIndex.
     */
    private List<HospitalBean.DataBean> hospitals = new ArrayList<>();
    /**
     * Row the picker opens on, worked out by setHospitalIndex from the earlier choice.
     */
    private int  selectedIndex;
    public static AccountLoginFragment newInstance(String param1, int param2) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        return fragment;
    }
    /**
     * Checks run in a fixed order: phone present, phone valid, hospital chosen, password present,
     * agreement ticked. The first failure shows one toast and returns, so an empty phone field
     * never reaches the later checks.
     */
    private void login() {
        String phone = AccountUtils.text(phoneEdit);
        if(AccountUtils.isEmpty(phoneEdit)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if(!AccountUtils.isValidPhone(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        // Typing a phone is not enough here; the id exists only after a row has been picked.
        if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
            return;
        }
        String password = AccountUtils.text(passwordEdit);
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }
        if (!agreementCheck.isChecked()) {
            ToastUtils.show("请阅读并同意《平台使用协议》");
            return;
        }
        // The progress shown here is hidden by onPasswordLoginFinished through dismissLoading.
        showProgress();
        authPresenter.authenticate(selectedHospitalId, phone, password);
    }
    /**
     * Needs only a valid phone, because hospitals are looked up by phone number; the list comes
     * back in showHospitals and the progress is hidden in onHospitalsFinished.
     */
    private void loadHospitalList() {
        String phone = AccountUtils.text(phoneEdit);
        if (AccountUtils.isEmpty(phoneEdit)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!AccountUtils.isValidPhone(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        showProgress();
        hospitalPresenter.loadHospitals(phone);

    }

    /**
     * Same phone and hospital checks as login(), without the password or agreement checks; phone
     * and hospital id travel to ResetLoginPasswordActivity under the keys conPhone and
     * conHospitalId.
     */
    private void openResetPassword() {
        String phone = AccountUtils.text(phoneEdit);
        if (AccountUtils.isEmpty(phoneEdit)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!AccountUtils.isValidPhone(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(selectedHospitalId)) {
            ToastUtils.show("请选择所在医院");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("conPhone",phone);
        bundle.putString("conHospitalId",selectedHospitalId);
        activity.startPage(ResetLoginPasswordActivity.class,bundle);
    }
    /**
     * Works out which row the picker starts on. With no earlier choice it is row 0. Otherwise it
     * is the row whose id matches the earlier choice. If the id is not in the new list,
     * it is row 0. The list is then stored for the picker callback.
     */
    private   void setHospitalIndex(    List<HospitalBean.DataBean>    list){
        // Reset before the loop, so a failed match or an empty list leaves row 0. Example: with
        // earlier id "B" and ids A, B, C the loop stops at i = 1; with ids A, C it runs out and
        // stays 0.
        selectedIndex=0;
        for(int  i=0;i<list.size();i++){
            if(TextUtils.isEmpty(selectedHospitalId)){
                selectedIndex=0;
                break;
            }
            else{
                if(list.get(i).getHospitalId().equals(selectedHospitalId)){
                    selectedIndex=i;
                    break;
                }
            }
        }
        // Stored after the index, so selectedIndex always points into the same list the picker
        // shows and its callback reads.
        this.hospitals=list;
    }
    /**
     * Looks up the views and builds the agreement line with two tappable titles, each opening
     * DealActivityTwo with its own address under the msgUrl key.
     */
    private void initViews(View view) {
        phoneEdit = view.findViewById(R.id.etLoginPhone);
        passwordEdit = view.findViewById(R.id.etLoginPwd);
        loginButton = view.findViewById(R.id.btnLogin);
        agreementCheck = view.findViewById(androidx.appcompat.R.id.checkbox);
        hospitalView = view.findViewById(R.id.tvHospital);
        setPwdView = view.findViewById(R.id.tvSetPwd);
        togglePwdButton = view.findViewById(R.id.togglePwd);
        readView = view.findViewById(R.id.tvRead);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = "我已阅读并同意 《隐私政策》、《用户服务协议》";
        builder.append(str);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                activity.startPage(DealActivityTwo.class,bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        };
        // Offsets count characters of str: 我已阅读并同意 is 0–6, the space is 7 and 《隐私政策》 is 8–13, so
        // [8, 14) covers the first title. 、 is 14, and [15, 23) covers 《用户服务协议》 up to the end at
        // 23. Changing the text means recounting these numbers.
        builder.setSpan(clickableSpan1, 8, 14, 0);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.userAgreementUrl);
                activity.startPage(DealActivityTwo.class,bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan2, 15, 23, 0);
        readView.setText( "我已阅读并同意 《隐私政策》、《用户服务协议》");
        // LinkMovementMethod lets taps reach the ClickableSpans; the plain text set just above is
        // replaced by the spanned builder on the next line.
        readView.setMovementMethod(LinkMovementMethod.getInstance());
        readView.setText(builder, TextView.BufferType.SPANNABLE);

    }

    /**
     * Returns early when the fragment is not attached, because getResources() and activity are
     * needed to build the dialog and a hospital result can arrive after detaching.
     */
    private void showHospitalPicker() {
        if (!isAdded()) {
            return;
        }
        a options = new a(activity, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // options1 is used as a row index into hospitals; the id, the bean and the label
                // are updated together so later readers see one consistent choice.
                String str = hospitals.get(options1).getPickerViewText();
                selectedHospitalId = hospitals.get(options1).getHospitalId();
                selectedHospital=hospitals.get(options1);
                LogUtils2.logDebug("选中的医院 seletedHospitalId/hosptialName = " + selectedHospitalId + "/" + str);
                hospitalView.setText(str);
            }
        });
        options.f("医院选择");
        options.c(getResources().getColor(R.color.divider));
        options.e(Color.BLACK);
        options.b(16);
        com.bigkoo.pickerview.view.a pickerView = options.a();
        pickerView.A(hospitals);
        pickerView.C(selectedIndex);
        pickerView.u();
    }
    @Override
    protected void initTitleBar(View rootView) {
        // super runs first, then initViews fills the view fields that setupBackButton later wires.
        super.initTitleBar(rootView);
        initViews(rootView);
    }
    /**
     * Shared end-of-request step, called from the finished callbacks.
     */
    public void dismissLoading(){
        hideProgress();
    }
    @SuppressLint("NewApi")
    @Override
    public void onPasswordLoginSuccess(LoginBean bean) {
        // Does nothing when the response has no data. Otherwise it writes account info, user id,
        // hospital name from the label, hospital phone and token before MainActivity starts with
        // the stack cleared and this activity finishes. selectedHospital is set by then, because
        // login() only sends after the picker callback has set the id together with this bean.
        AccountInfoBean info = bean.getData();
        if (info != null) {
            PreferenceHelper.getInstance().setAccountInfo(info);
            PreferenceHelper.getInstance().setUserId(info.getUserId());
            PreferenceHelper.getInstance().setHospitalName(hospitalView.getText().toString());
            PreferenceHelper.getInstance().setHospitalPhone(selectedHospital.getHospitalPhone());
            PreferenceHelper.getInstance().setToken(info.getToken());
            activity.startPageClearTop(MainActivity.class, null);
            activity.finish();
        }
    }

    @Override
    public void onHospitalsFinished() {
        dismissLoading();
    }

    @Override
    public void showHospitalsError(String message) {
        // Only shows the message; the progress is hidden separately by onHospitalsFinished.
        ToastUtils.show(message);

    }

    @Override
    public void onPasswordLoginFinished() {
        dismissLoading();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Presenters are created here and not when the view is built; login() and
        // loadHospitalList() need this to have run.
        authPresenter = new AuthPresenter(this);
        hospitalPresenter=new HospitalPresenter(this);
    }

    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        // Uses the fields set in initViews, so it depends on initTitleBar having run first.
        loginButton.setOnClickListener(this);
        hospitalView.setOnClickListener(this);
        setPwdView.setOnClickListener(this);
        readView.setOnClickListener(this);
        togglePwdButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the display mode changes, so typing
                // continues after the last character.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
    }

    @Override
    public void showHospitals(List<HospitalBean.DataBean> data) {
        // A null or empty list gives the no-hospitals toast and no picker. Otherwise the start row
        // is worked out first, because showHospitalPicker reads selectedIndex and hospitals.
        if (data != null&&data.size()>0) {
            setHospitalIndex(data);
            showHospitalPicker();
        }
        else{
            ToastUtils.show("您暂未开通任何医院");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view given this listener in setupBackButton; other ids do nothing.
        switch (v.getId()) {
            case R.id.tvRead:
                // The agreement box flips only when isClickAllowed() returns true.
                if (ClickUtils.isClickAllowed()){
                    agreementCheck.setChecked(!agreementCheck.isChecked());
                }

                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvHospital:
                loadHospitalList();
                break;
            case R.id.tvSetPwd:
                openResetPassword();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_login_account, container, false);
        return view;
    }

    @Override
    public void refresh(MyBean event) {
        super.refresh(event);
    }

    /**
     * Code-login, hospital-info and plain-message callbacks have no effect in this fragment; only
     * the password and hospital-list paths are handled.
     */
    @Override
    public void onCodeLoginFinished() {

    }

    @Override
    public void showPasswordLoginError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showCodeLoginError(String message) {
        
    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void showLoginResult(LoginBean bean) {
    }

    @Override
    public void showHospitalInfoError(String message) {
    }
}
