/*
 * Builds a confirmation dialog for turning on fingerprint login. Each constructor runs initDialog,
 * which inflates the layout, sizes the window and consumes every key event; the chained setters
 * then configure the buttons and show() displays the dialog. The Builder owns the single Dialog
 * made at construction, so every setter acts on that same instance and the setters can be called
 * in any order before show(). Each button, once set, dismisses the dialog before running its own
 * listener.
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
import android.widget.Button;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

/**
 * 开启指纹登录确认弹窗，由 {@link Builder} 构建。
 */
public class ConfirmOpenFingerLoginDialog {

    public static class Builder {
        /**
         * Created once in initDialog from either constructor; every setter, show() and the button
         * handlers work on this one instance.
         */
        private Dialog dialog;
        private Context context;
        private View contentView;

        /**
         * Holds the two buttons found in the inflated layout, which the button setters change.
         */
        private ButtonViews views;

        public Builder(Context context) {
            this.context = context;
            initDialog();
        }

        /**
         * An Activity is a Context, so this takes the same path as the other constructor through
         * initDialog.
         */
        public Builder(Activity activity) {
            this.context = activity;
            initDialog();
        }

        private void initDialog() {
            // 设置样式
            dialog = new Dialog(context, R.style.EasyDialogStyle);

            // 拿到布局文件
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_open_finger_login, null);
            views = new Builder.ButtonViews(contentView);
            dialog.setContentView(contentView);
            // 调节 dialog相对屏幕的大小
            android.view.Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // 获取 dialog 的属性
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 如果现在是横向，取屏幕高度，否则取屏幕宽度
            if (dm.widthPixels > dm.heightPixels) {
                // The width is 80% of the shorter screen side, so it does not change with
                // orientation: a 1080 x 2340 screen gives (int)(1080 * 0.8) = 864 pixels in
                // portrait, and the same 864 in landscape through the height branch.
                lp.width = (int) (dm.heightPixels * 0.8);
            } else {
                lp.width = (int) (dm.widthPixels * 0.8);
            }

            // The changed width takes effect only once the attributes are written back to the
            // window.
            dialog.getWindow().setAttributes(lp);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key event, including back, so the back key
                    // does not close the dialog; it closes through the buttons or, where the
                    // setters allow it, a touch outside.
                    return true;
                }
            });
        }

        /**
         * Passes straight to the Dialog; because the key listener consumes every key, this does
         * not make the back key close it.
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
            // Calling this setter is what makes the cancel button visible and gives it its text.
            views.cancelButton.setVisibility(View.VISIBLE);
            views.cancelButton.setText(text);
            views.cancelButton.setOnClickListener(new View.OnClickListener() {

                                                      @Override
                                                      public void onClick(View v) {
                                                          // The dialog is dismissed first, so it is already
                                                          // closing when the listener runs; a null listener
                                                          // just closes the dialog.
                                                          dialog.dismiss();
                                                          if (listener != null) {
                                                              listener.onClick(v);
                                                          }
                                                      }
                                                  }

            );
            return this;
        }


        /**
         * 设置确定按钮
         */
        public Builder setPositiveButton(CharSequence text, final View.OnClickListener listener) {
            // Calling this setter is what makes the confirm button visible and gives it its text.
            views.confirmButton.setVisibility(View.VISIBLE);
            views.confirmButton.setText(text);
            views.confirmButton.setOnClickListener(new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View v) {
                                                           // Same order as the cancel button: dismiss, then the
                                                           // optional listener.
                                                           dialog.dismiss();
                                                           if (listener != null) {
                                                               listener.onClick(v);
                                                           }
                                                       }
                                                   }

            );
            return this;
        }


        // dismiss 监听
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            // Runs on every dismissal, including the ones made by either button's handler.
            dialog.setOnDismissListener(listener);
            return this;
        }


        // Dialog Show 必须的
        public void show() {
            if (dialog != null)
                dialog.show();
        }


        // 定义一个 ViewHolder类
        class ButtonViews {
            Button confirmButton;
            Button cancelButton;

            /**
             * Looks the buttons up once in the inflated layout so the setters can use them
             * directly.
             */
            public ButtonViews(View rootView) {
                TextView titleView = (TextView) rootView.findViewById(R.id.dialog_title);
                confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
                cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            }
        }
    }
}
