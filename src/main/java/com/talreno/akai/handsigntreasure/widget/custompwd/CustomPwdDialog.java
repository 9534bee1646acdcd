/*
 * Builds a bottom-sheet dialog for entering a payment password on an in-dialog keypad, with a way
 * to switch to fingerprint. initDialog wires the keypad to the password field and forwards a
 * completed password, a mode-label tap or a fingerprint tap to listeners that are read only when
 * the event happens, so the listener setters can be called any time after construction. The mode
 * setters change the mode label and the fingerprint area, clearPassword empties the field, and
 * show() and dismiss() open and close the dialog.
 */
package com.talreno.akai.handsigntreasure.widget.custompwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

import java.util.Objects;

/**
 * 支付密码输入弹窗，由 {@link Builder} 构建。
 */
public class CustomPwdDialog {

    public static class Builder {
        private Context context;
        private Dialog dialog;
        private View contentView;

        /**
         * The three listener fields start null; each handler in initDialog checks for null, so an
         * unset listener just ignores its event.
         */
        private OnModeSwitchListener switchListener;
        private OnFingerprintClickListener fingerprintListener;
        private PasswordEditText.PasswordFullListener passwordFullListener;
        private DialogViews views;

        public Builder(Activity activity) {
            this.context = activity;
            initDialog();
        }

        public Builder(Context context) {
            this.context = context;
            initDialog();
        }

        private void initDialog() {
            dialog = new Dialog(context, R.style.EasyDialogStyle);
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_pwd_input_dialog, null);
            views = new DialogViews(contentView);

            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // requireNonNull throws a NullPointerException if the dialog has no window; the
            // transparent background lets the layout draw its own background.
            Objects.requireNonNull(window).setBackgroundDrawableResource(android.R.color.transparent);
            // Anchored to the bottom, full width and as tall as its content, with the bottom-menu
            // enter and exit animation.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.animation_bottom_menu);
            window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            // Every key event is consumed, back included, so the dialog closes only through the
            // close icon, dismiss() or, where allowed, a touch outside.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                return true;
            });

            views.closeView.setOnClickListener(v -> dialog.dismiss());
            PasswordEditText pwdEdit = contentView.findViewById(R.id.etPwd);
            // Disabled so the system keyboard cannot edit it; digits reach it only from the custom
            // keypad below through append and deleteLast.
            pwdEdit.setEnabled(false);
            pwdEdit.setOnPasswordFullListener(new PasswordEditText.PasswordFullListener() {
                @Override
                public void onFull(String password) {
                    // The field is read when the password fills, so a listener set after
                    // construction still receives it.
                    if (passwordFullListener != null) {
                        passwordFullListener.onFull(password);
                    }
                }
            });

            CustomerKeyboard customerKeyboard = contentView.findViewById(R.id.custom_key_board);
            customerKeyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.OnKeyboardClickListener() {
                @Override
                public void onKeyInput(String text) {
                    // Each keypad press appends its text to the field, and delete removes the last
                    // character.
                    pwdEdit.append(text);
                }

                @Override
                public void onDelete() {
                    pwdEdit.deleteLast();
                }
            });

            // The listener gets the label and the fingerprint area so it can change what the
            // dialog shows.
            views.actionTypeView.setOnClickListener(v -> {
                if (switchListener != null) {
                    switchListener.onSwitch(views.actionTypeView, views.fingerLayout);
                }
            });

            views.fingerButton.setOnClickListener(v -> {
                if (fingerprintListener != null) {
                    fingerprintListener.onFingerprintClick();
                }
            });
        }

        class DialogViews {
            TextView actionTypeView;
            ImageView closeView;
            LinearLayout fingerLayout;
            Button fingerButton;
            /**
             * The same view as the local pwdEdit in initDialog, both found by R.id.etPwd;
             * clearPassword goes through this reference.
             */
            PasswordEditText pwdEdit;

            public DialogViews(View contentView) {
                actionTypeView = contentView.findViewById(R.id.tvActionType);
                TextView tvTitle = contentView.findViewById(R.id.tvCalendarTitle);
                closeView = contentView.findViewById(R.id.ivDialogClose);
                LinearLayout pwdLayout = contentView.findViewById(R.id.llPwdParent);
                fingerLayout = contentView.findViewById(R.id.llFingerParent);
                fingerButton = contentView.findViewById(R.id.btnFinger);
                pwdEdit = contentView.findViewById(R.id.etPwd);
            }
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public Builder setSwitchListener(OnModeSwitchListener switchListener) {
            this.switchListener = switchListener;
            return this;
        }

        public Builder setPasswordFullListener(PasswordEditText.PasswordFullListener listener) {
            this.passwordFullListener = listener;
            return this;
        }

        public Builder setFingerprintListener(OnFingerprintClickListener fingerprintListener) {
            this.fingerprintListener = fingerprintListener;
            return this;
        }

        /**
         * true labels the switch "使用指纹" and hides the fingerprint area, false labels it "使用密码" and
         * shows the area; unlike showPasswordMode it leaves the label's own visibility unchanged.
         */
        public Builder showFingerprintMode(boolean display) {
            views.actionTypeView.setText(display?"使用指纹":"使用密码");
            views.fingerLayout.setVisibility(display?View.INVISIBLE:View.VISIBLE);
            return this;
        }

        /**
         * true shows the label as "使用密码" together with the fingerprint area; false makes both
         * invisible, keeping their space, while still setting the label to "使用指纹".
         */
        public Builder showPasswordMode(boolean display) {
            views.actionTypeView.setVisibility(display?View.VISIBLE:View.INVISIBLE);
            views.actionTypeView.setText(display?"使用密码":"使用指纹");
            views.fingerLayout.setVisibility(display?View.VISIBLE:View.INVISIBLE);
            return this;
        }

        public Builder clearPassword() {
            // Empties the field so the next keypad input starts from nothing.
            views.pwdEdit.setText("");
            return this;
        }

        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Called when the mode label is tapped, with the views whose text and visibility the
         * implementer may change.
         */
        public interface OnModeSwitchListener {
            void onSwitch(TextView actionTypeView, LinearLayout fingerLayout);
        }

        public interface OnFingerprintClickListener {
            void onFingerprintClick();
        }
    }
}
