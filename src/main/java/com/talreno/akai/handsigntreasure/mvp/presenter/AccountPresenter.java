/*
 * Drives two SMS steps through an SmsApi built as SmsApiImpl, and both report to one ConfirmView.
 * verifyAccount asks the model to send a code and maps success to onCodeSent, failure to
 * showSendCodeError and the finish signal to onSendCodeFinished. changePassword passes the name,
 * mobile number, code and both passwords to verifySmsCode, and maps success to onCodeVerified and
 * failure to showMessage. Neither method keeps state between calls, so the order of the two steps
 * is left to the view.
 */
package com.talreno.akai.handsigntreasure.mvp.presenter;

import com.talreno.akai.handsigntreasure.mvp.contract.ConfirmView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.api.SmsApi;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.SmsApiImpl;

public class AccountPresenter extends BasePresenter<ConfirmView> {

    private ConfirmView view;
    private SmsApi model;

    public AccountPresenter(ConfirmView view) {
        this.view = view;
        this.model = new SmsApiImpl();
    }

    /**
     * The account, mobile number and verificationCode go to sendSmsCode as given, and none of the
     * three is checked for empty values here.
     */
    public void verifyAccount(String account, String mobileNumber, String verificationCode) {
        model.sendSmsCode(account, mobileNumber, verificationCode, new ResultCallback() {
            @Override
            public void onFinish() {
                view.onSendCodeFinished();
            }

            @Override
            public void onMessage(String message) {
                view.onMessage(message);
            }

            @Override
            public void onSuccess(ErrorBean result) {
                view.onCodeSent();
            }

            @Override
            public void onFailed(String message) {
                view.showSendCodeError(message);
            }
        });
    }

    /**
     * newPassword and confirmPassword are both sent to the model, and this method does not compare
     * them.
     */
    public void changePassword(String realName, String mobileNumber,
                               String verificationCode, String newPassword, String confirmPassword) {
        model.verifySmsCode(realName, mobileNumber, verificationCode,
                newPassword, confirmPassword, new ResultCallback() {
                    @Override
                    public void onFinish() {
                        // The finish signal is mapped to showSuccess rather than a dedicated
                        // finished method. If the model calls onFinish after onFailed, the view
                        // gets showSuccess right after showMessage.
                        view.showSuccess();
                    }

                    @Override
                    public void onMessage(String message) {
                        view.onMessage(message);
                    }

                    @Override
                    public void onSuccess(ErrorBean result) {
                        view.onCodeVerified();
                    }

                    @Override
                    public void onFailed(String message) {
                        view.showMessage(message);
                    }
                });
    }
}
