package com.talreno.akai.handsigntreasure.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

/**
 * What {@link ConfirmOpenFingerLoginDialog} and {@link ConfirmUserInfoDialog} build alike.
 */
final class ConfirmDialogs {

    private ConfirmDialogs() {
    }

    /**
     * A dialog showing contentView, 80% as wide as the shorter screen side (so 1080x1920 and 1920x1080
     * both give (int)(1080 * 0.8) = 864 px). It consumes every key event, Back included, so no key can
     * cancel or dismiss it: only its buttons or a touch outside close it.
     */
    static Dialog create(Context context, View contentView) {
        Dialog dialog = new Dialog(context, R.style.EasyDialogStyle);
        dialog.setContentView(contentView);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8);
        // The edited attributes take effect only once they are set back on the window.
        dialog.getWindow().setAttributes(lp);
        dialog.setOnKeyListener((d, keyCode, event) -> true);
        return dialog;
    }

    /**
     * Shows the button with the text. A click dismisses the dialog first, then runs the listener if
     * there is one (null just closes the dialog). Calling this again replaces the text and the listener.
     */
    static void setButton(final Dialog dialog, TextView button, CharSequence text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
