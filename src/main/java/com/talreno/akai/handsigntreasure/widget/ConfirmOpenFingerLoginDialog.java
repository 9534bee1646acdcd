package com.talreno.akai.handsigntreasure.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

/**
 * 开启指纹登录确认弹窗，由 {@link Builder} 构建。
 */
public class ConfirmOpenFingerLoginDialog {

    /**
     * Each builder owns exactly one Dialog, created in the constructor. The setters change that dialog
     * directly, so calls made after show() still act on the dialog on screen.
     */
    public static class Builder {
        private Dialog dialog;
        private Context context;
        private View contentView;

        private ButtonViews views;

        public Builder(Context context) {
            this.context = context;
            initDialog();
        }

        public Builder(Activity activity) {
            this.context = activity;
            initDialog();
        }

        /**
         * Builds the dialog with its layout and width, and makes it ignore key presses.
         */
        private void initDialog() {
            // 拿到布局文件
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_open_finger_login, null);
            views = new Builder.ButtonViews(contentView);
            dialog = ConfirmDialogs.create(context, contentView);
        }

        /**
         * Because the key listener swallows every key, passing true here still does not let Back
         * cancel the dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        /**
         * 设置取消按钮
         */
        public Builder setNegativeButton(CharSequence text, final View.OnClickListener listener) {
            ConfirmDialogs.setButton(dialog, views.cancelButton, text, listener);
            return this;
        }


        /**
         * 设置确定按钮
         */
        public Builder setPositiveButton(CharSequence text, final View.OnClickListener listener) {
            ConfirmDialogs.setButton(dialog, views.confirmButton, text, listener);
            return this;
        }


        // dismiss 监听
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }


        // Dialog Show 必须的
        public void show() {
            // The dialog is assigned in every constructor, so this check always passes.
            if (dialog != null)
                dialog.show();
        }


        // 定义一个 ViewHolder类
        class ButtonViews {
            Button confirmButton;
            Button cancelButton;

            public ButtonViews(View rootView) {
                TextView titleView = (TextView) rootView.findViewById(R.id.dialog_title);
                confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
                cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            }
        }
    }
}
