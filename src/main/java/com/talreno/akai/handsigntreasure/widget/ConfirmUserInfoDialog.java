/*
 * Builds a dialog that shows a user's name, work number and ID card number for confirmation, with
 * up to two buttons. The constructor inflates the layout, sizes the window to 80% of the shorter
 * screen side and consumes every key event; chained setters then fill the text fields and set the
 * buttons. The builder records which buttons were set, and show() uses that record to reveal the
 * divider lines just before displaying, so the buttons have to be set before show() is called.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

/**
 * 确认用户信息弹窗，由 {@link Builder} 构建。
 */
public class ConfirmUserInfoDialog {

    public static class Builder {
        private Dialog dialog;
        private Context context;
        private View contentView;

        /**
         * Set by the button setters and read only in show() to decide which divider lines appear.
         */
        private boolean positiveSet = false;
        private boolean negativeSet = false;

        /**
         * The views found in the inflated layout, used by every setter and by show().
         */
        private UserInfoViews views;
        public Builder(Context context) {
            this.context = context;
            initDialog();
        }

        /**
         * An Activity is a Context, so both constructors run the same initDialog.
         */
        public Builder(Activity activity) {
            this.context = activity;
            initDialog();
        }

        private void initDialog() { // 设置样式
            dialog = new Dialog(context, R.style.EasyDialogStyle);

            // 拿到布局文件
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_confirm_userinfo, null);
            views = new Builder.UserInfoViews(contentView);
            dialog.setContentView(contentView);

            // 调节 dialog相对屏幕的大小
            android.view.Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // 获取 dialog 的属性
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The shorter side is used: a landscape 2340 x 1080 screen takes the height,
            // (int)(1080 * 0.8) = 864 pixels, the same width as in portrait.
            if (dm.widthPixels > dm.heightPixels){
                lp.width = (int) (dm.heightPixels * 0.8);
            }else
                lp.width = (int) (dm.widthPixels * 0.8);
            // The new width applies only once the attributes are written back to the window.
            dialog.getWindow().setAttributes(lp);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Every key event, back included, is consumed, so the dialog closes through
                    // its buttons or, where allowed, a touch outside.
                    return true;
                }
            });
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Touch-outside cancelling goes straight to the Dialog; key events stay consumed either
         * way.
         */
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        /** 设置negative按钮 */
        public Builder setNegativeButton(CharSequence text, final View.OnClickListener listener) {
            // Visibility and the negativeSet flag are set together so show() knows a negative
            // button exists.
            views.negativeButton.setVisibility(View.VISIBLE);
            negativeSet = true;
            views.negativeButton.setText(text);
            views.negativeButton.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                     // Dismisses before the listener runs; a null
                                                     // listener just closes the dialog.
                                                     dialog.dismiss();
                                                     if (listener != null) { listener.onClick(v); }
                                                 }
                                             }

            );
            return this;
        }


        /** 设置positive按钮 */
        public Builder setPositiveButton(CharSequence text, final View.OnClickListener listener) {
            // Same pattern as the negative button: make visible, record it in positiveSet, then
            // set text and handler.
            views.positiveButton.setVisibility(View.VISIBLE);
            positiveSet = true;
            views.positiveButton.setText(text);
            views.positiveButton.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                     // Dismisses first, then runs the optional listener.
                                                     dialog.dismiss();
                                                     if (listener != null) { listener.onClick(v); }
                                                 }
                                             }

            );
            return this;
        }

        /**
         * The text setters only change their TextViews and do not touch the button flags, so they
         * may be called in any order.
         */
        public Builder setTitle(CharSequence text) {
            views.titleView.setText(text);
            return this;
        }

        public Builder setIdCard(CharSequence text) {
            views.idNumView.setText(text);
            return this;
        }
        public Builder setUserName(CharSequence text) {
            views.usernameView.setText(text);
            return this;
        }
        public Builder setWorkNum(CharSequence text) {
            views.userNoView.setText(text);
            return this;
        }


        // Dialog Show 必须的
        public void show() {
            if (dialog != null){
                // line1 appears when at least one button was set, line2 only when both were: with
                // only a positive button line1 shows and line2 keeps the visibility the layout
                // gave it; with both buttons both lines show.
                if(positiveSet || negativeSet){
                    views.line1.setVisibility(View.VISIBLE);
                }
                if (positiveSet && negativeSet){
                    views.line2.setVisibility(View.VISIBLE);
                }

                // The lines are settled before this call, so a button set after show() does not
                // change which lines are visible.
                dialog.show();
            }
        }

        // 定义一个 ViewHolder类

        class UserInfoViews {
            TextView titleView;
            TextView usernameView;
            TextView userNoView;
            TextView idNumView;
            TextView positiveButton;
            TextView negativeButton;
            View line1;
            View line2;

            /**
             * Finds every view once from the inflated layout; the setters and show() then use
             * these fields.
             */
            public UserInfoViews(View rootView) {
                titleView = (TextView) rootView.findViewById(R.id.dialog_title);
                usernameView = (TextView) rootView.findViewById(R.id.dialog_tv_username);
                userNoView = (TextView) rootView.findViewById(R.id.dialog_tv_userNo);
                idNumView = (TextView) rootView.findViewById(R.id.dialog_tv_IDNum);
                positiveButton = (TextView) rootView.findViewById(R.id.dialog_positive);
                negativeButton = (TextView) rootView.findViewById(R.id.dialog_negative);
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.dialog_layout);

                line1 = rootView.findViewById(R.id.dialog_line1);
                line2 = rootView.findViewById(R.id.dialog_line2);
            }
        }
    }
}
