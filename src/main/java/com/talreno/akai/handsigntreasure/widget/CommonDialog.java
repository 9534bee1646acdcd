/*
 * Builds a prompt dialog from one inflated layout. Builder setters write text and visibility onto
 * the views at once and store the listeners and flags. create applies the stored state, wraps the
 * view in a new CommonDialog and wires the buttons; show is create followed by showing. Each
 * button runs its listener, if any, and then dismisses the dialog, and the left button appears
 * only if showLeftButton is true when create runs.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briralia.handSignTreasure.R;

/**
 * 通用提示弹窗：标题、内容、左（取消）右（确定）两个按钮。点击按钮先执行监听再关闭弹窗。
 */
public class CommonDialog extends Dialog {

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Inflated once in the constructor and reused by create, so the Builder's views are the
         * dialog's views. Text setters called after create still change what the dialog shows.
         */
        private final View contentView;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView negativeView;
        private final TextView positiveView;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private boolean showLeftButton;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Set by create and read by the button lambdas, so a button dismisses the dialog from the
         * latest create call.
         */
        private CommonDialog dialog;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_dialog, null);
            titleView = contentView.findViewById(R.id.tv_common_dialog_title);
            messageView = contentView.findViewById(R.id.tv_common_dialog_message);
            negativeView = contentView.findViewById(R.id.tv_common_dialog_negative);
            positiveView = contentView.findViewById(R.id.tv_common_dialog_positive);
        }

        /**
         * Gives callers direct access to the message view, for styling beyond what the setters
         * offer.
         */
        public TextView getMessageView() {
            return messageView;
        }

        public Builder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            messageView.setText(message);
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessageRes(int resId) {
            return setMessage(resId);
        }

        public Builder setMessageResId(int resId) {
            return setMessage(resId);
        }

        public Builder setMessageGravity(int gravity) {
            messageView.setGravity(gravity);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveView.setText(text);
            // The positive button becomes visible here, not in create. If no positive button is
            // ever set, its visibility stays as the layout defines it.
            positiveView.setVisibility(View.VISIBLE);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener, int colorRes) {
            // The color is applied before the text, and a later setPositiveButton call without a
            // color keeps it.
            positiveView.setTextColor(context.getResources().getColor(colorRes));
            return setPositiveButton(text, listener);
        }

        public Builder setRightButton(String text, View.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeView.setText(text);
            negativeListener = listener;
            // Setting a negative button turns the left button on. A later call that passes false
            // through setShowLeftButton or one of its aliases turns it off again, because create
            // reads only the last value.
            showLeftButton = true;
            return this;
        }

        public Builder setLeftButton(String text, View.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /**
         * 是否同时显示左侧（取消）按钮；未设置文字时显示“取消”
         */
        public Builder setShowLeftButton(boolean show) {
            showLeftButton = show;
            return this;
        }

        public Builder setSingleButton(boolean single) {
            // Inverts its argument: setSingleButton(true) hides the left button.
            return setShowLeftButton(!single);
        }

        /**
         * This method and each alias below only set showLeftButton, exactly like
         * setShowLeftButton, and change nothing else.
         */
        public Builder setCloseVisible(boolean visible) {
            return setShowLeftButton(visible);
        }

        public Builder setShowNextButton(boolean show) {
            return setShowLeftButton(show);
        }

        public Builder setDismissOnConfirm(boolean flag) {
            return setShowLeftButton(flag);
        }

        public Builder setEnableFingerprintOnConfirm(boolean flag) {
            return setShowLeftButton(flag);
        }

        public Builder setForceAction(boolean flag) {
            return setShowLeftButton(flag);
        }

        public Builder setResetOnConfirm(boolean flag) {
            return setShowLeftButton(flag);
        }

        public Builder setCancelable(boolean cancelable) {
            // Stored here and applied to the dialog only in create.
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public CommonDialog create() {
            dialog = new CommonDialog(context);
            dialog.setContentView(contentView);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // An empty title at create time hides the title row. A title set later changes the
            // text but leaves the row hidden.
            titleView.setVisibility(titleView.getText().length() == 0 ? View.GONE : View.VISIBLE);
            if (showLeftButton) {
                if (negativeView.getText().length() == 0) {
                    negativeView.setText(R.string.common_dialog_cancel);
                }
                negativeView.setVisibility(View.VISIBLE);
            }
            positiveView.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            });
            negativeView.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            });
            // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable, so it goes first.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // A null listener is passed on as it is, leaving the dialog without a dismiss
            // callback.
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public CommonDialog show() {
            // Each call builds a new CommonDialog around the same content view.
            CommonDialog commonDialog = create();
            commonDialog.show();
            return commonDialog;
        }
    }
}
