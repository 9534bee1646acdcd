/*
 * Runs a phone-and-SMS-code sign-in screen. The user types a phone number, taps the hospital label
 * to load that number's hospitals and picks one, then asks for a code. Asking for a code starts a
 * countdown on the code button and calls AccountPresenter. Submitting the phone and code with the
 * agreement ticked goes to AuthPresenter along with the chosen hospital id. The picker callback
 * writes selectedHospitalId, selectedHospital and the label, which sendCode() and showLoginResult
 * read. initTitleBar must run before setupBackButton, and onLazyLoad must have built the three
 * presenters before any click reaches them.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.login;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.briralia.handSignTreasure.R;
import com.bigkoo.pickerview.b.a;
import com.bigkoo.pickerview.d.e;
import com.talreno.akai.handsigntreasure.common.AppConfig;
import com.talreno.akai.handsigntreasure.mvp.contract.AccountLoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.ConfirmView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AccountPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DealActivityTwo;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CodeCountDownTimer;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, HospitalView, ConfirmView, AccountLoginView {

    private EditText phoneEdit;
    private AppCompatButton loginButton;
    private CheckBox agreementCheck;
    private AppCompatTextView codeButton;
    private EditText codeEdit;
    private TextView hospitalView;
    private TextView readView;
    private HospitalPresenter hospitalPresenter;
    private AccountPresenter accountPresenter;
    private AuthPresenter authPresenter;
    private List<HospitalBean.DataBean> hospitals = new ArrayList<>();
    /**
     * Set only by the picker callback; sendCode() refuses to run while it is empty.
     */
    private String selectedHospitalId;
    private HospitalBean.DataBean selectedHospital;
    /**
     * Start row for the picker; setHospitalIndex updates it only on an empty id or a match.
     */
    private int selectedIndex;
    public static PhoneLoginFragment newInstance(String param1, int param2) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        return fragment;
    }
    /**
     * Checks run in order: phone present, phone valid, hospital chosen, network available. The
     * first failure stops the request, and the network case returns without a toast of its own
     * here. The literal "1" is passed on unchanged as the notice type.
     */
    private void sendCode() {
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
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }

        requestVerificationCode(phone, "1");
    }

    /**
     * Checks phone, then code, then agreement, then network; the first failure returns, and only a
     * full pass reaches loginWithCode.
     */
    private void login() {
        String phone = AccountUtils.text(phoneEdit);
        if (AccountUtils.isEmpty(phoneEdit)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!AccountUtils.isValidPhone(phone)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        if (AccountUtils.isEmpty(codeEdit)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        String code = AccountUtils.text(codeEdit);

        if (!agreementCheck.isChecked()) {
            ToastUtils.show("请阅读并同意《平台使用协议》");
            return;
        }
        if (NetworkUtils.isNetworkUnavailable()) {
            return;
        }
        loginWithCode(phone, code);
    }

    /**
     * Needs only a valid phone, since hospitals are looked up by number; results arrive in
     * showHospitals, and onHospitalsFinished hides the progress.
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
     * Returns early when not attached, since building the dialog needs getResources() and
     * activity.
     */
    private void showHospitalPicker() {
        if (!isAdded()) {
            return;
        }
        a options = new a(activity, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // options1 indexes hospitals; id, bean and label are set together so sendCode and
                // showLoginResult see the same choice.
                String str = hospitals.get(options1).getPickerViewText();
                selectedHospitalId = hospitals.get(options1).getHospitalId();
                selectedHospital = hospitals.get(options1);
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
    private void requestVerificationCode(String phone, String noticeType) {

        // The countdown on codeButton starts before the progress and the presenter call, so it
        // begins at once whatever the request later returns; the progress is hidden by
        // onSendCodeFinished or onMessage.
        new CodeCountDownTimer(codeButton, 60 * 1000, 1000).start();
        showProgress();
        accountPresenter.verifyAccount(phone,noticeType,selectedHospitalId);

    }

    private void loginWithCode(String phone, String code) {
        // The progress shown here is hidden by onCodeLoginFinished or onMessage.
        showProgress();
        authPresenter.registerAccount(selectedHospitalId, phone, code);
    }

    private void setHospitalIndex(List<HospitalBean.DataBean> list) {
        // selectedIndex is not reset before the loop: if the earlier id is missing from the new
        // list, it keeps its old value (0 on the first load, as an int field). Example: earlier id
        // "B" with ids A, B, C gives 1; an empty id gives 0 on the first pass.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(selectedHospitalId)) {
                selectedIndex = 0;
                break;
            } else {
                if (list.get(i).getHospitalId().equals(selectedHospitalId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // Stored after the index, so the picker and its callback read the same list the index was
        // computed for.
        this.hospitals = list;
    }

    /**
     * Looks up the views and builds the agreement line with two tappable titles, each opening
     * DealActivityTwo with its address under msgUrl.
     */
    private void initViews(View view) {
        phoneEdit = view.findViewById(R.id.etLoginPhone);
        codeEdit = view.findViewById(R.id.etCheckNum);
        codeButton = view.findViewById(R.id.getCheckNum);
        loginButton = view.findViewById(R.id.btnLogin);
        agreementCheck = view.findViewById(androidx.appcompat.R.id.checkbox);
        hospitalView = view.findViewById(R.id.tvHospital);
        readView = view.findViewById(R.id.tvRead);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String str = "我已阅读并同意 《隐私政策》、《用户服务协议》";
        builder.append(str);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.privacyPolicyUrl);
                activity.startPage(DealActivityTwo.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        };
        // [8, 14) covers 《隐私政策》 (the seven leading characters and the space take 0–7), and [15,
        // 23) covers 《用户服务协议》 after the 、 at 14, ending at the string's length of 23.
        builder.setSpan(clickableSpan1, 8, 14, 0);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("msgUrl", AppConfig.userAgreementUrl);
                activity.startPage(DealActivityTwo.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.textColorBlue));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan2, 15, 23, 0);
        readView.setText("我已阅读并同意 《隐私政策》、《用户服务协议》");
        // LinkMovementMethod lets taps reach the spans; the plain text set above is replaced by
        // the spanned builder on the next line.
        readView.setMovementMethod(LinkMovementMethod.getInstance());
        readView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void initTitleBar(View rootView) {
        super.initTitleBar(rootView);
        // initViews fills the fields that setupBackButton wires afterwards.
        initViews(rootView);
    }

    @Override
    public void showSendCodeError(String message) {
        // Shows only the message; the progress is left to onSendCodeFinished.
        ToastUtils.show(message);
    }
    public void dismissLoading(){
        hideProgress();
    }

    @Override
    public void showCodeLoginError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onHospitalsFinished() {
        dismissLoading();
    }

    @Override
    public void onSendCodeFinished() {
        dismissLoading();
    }

    @Override
    public void onCodeSent() {
        // Success toast only; the countdown has been running since requestVerificationCode.
        ToastUtils.show("验证码发送，请注意查收！");
    }

    @Override
    public void showHospitalsError(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Presenters are created here, so send-code, login and hospital clicks need this to have
        // run.
        accountPresenter = new AccountPresenter(this);
        hospitalPresenter = new HospitalPresenter(this);
        authPresenter = new AuthPresenter(this);
    }

    @Override
    public void onMessage(String msg) {
        // Hides the progress before showing msg through BaseFragment's showToast.
        hideProgress();
        showToast(msg);
    }

    @Override
    protected void setupBackButton() {
        super.setupBackButton();
        // Relies on initTitleBar having run, since these views come from initViews.
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        hospitalView.setOnClickListener(this);
        readView.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void showLoginResult(LoginBean bean) {
        // Does nothing when the response has no data. Otherwise it saves account info, user id,
        // hospital name from the label, the picked hospital's phone and the token, then opens
        // MainActivity with the stack cleared and finishes this activity.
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
    public void showHospitals(List<HospitalBean.DataBean> data) {
        // A null or empty list gives the no-hospitals toast; otherwise the start row is computed
        // before the picker reads it.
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
        // Each case matches a view wired in setupBackButton; other ids fall through to default and
        // do nothing.
        switch (v.getId()) {
            case R.id.getCheckNum:
                sendCode();
                break;
            case R.id.btnLogin:
                login();
                break;
            case R.id.tvHospital:
                loadHospitalList();
                break;
            case R.id.tvRead:
                // The agreement box toggles only when isClickAllowed() returns true.
                if (ClickUtils.isClickAllowed()) {
                    agreementCheck.setChecked(!agreementCheck.isChecked());
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_login_phone, container, false);
        return view;
    }

    @Override
    public void refresh(MyBean event) {
        super.refresh(event);
    }

    @Override
    public void onCodeLoginFinished() {
        // Ends a code-login request by hiding the progress.
        dismissLoading();
    }

    @Override
    public void showHospitalInfoError(String message) {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onPasswordLoginSuccess(LoginBean bean) {
    }

    @Override
    public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
    }

    @Override
    public void onPasswordLoginFinished() {
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void showPasswordLoginError(String msg) {
    }

    @Override
    public void onCodeVerified() {
    }
}
