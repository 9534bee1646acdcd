// Stand-in for KProgressHUD (com.kaopiz.kprogresshud), which no registry serves. Written from the app's call sites: a
// dialog with a spinner or a round progress indicator, an optional label, dim amount and cancellable flag.
// Shrunk names as the app calls them: h = create, o = setStyle (style enum d), k = setCancellable, l = setDimAmount,
// m = setLabel, n = setMaxProgress, j = isShowing, i = dismiss, p = show.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    public enum Style {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    /** Style under its shrunk name. */
    public enum d {
        SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private boolean cancellable;
    private float dimAmount;
    private String label;
    private int maxProgress = 100;
    private Dialog dialog;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** create */
    public static KProgressHUD h(Context context) {
        return create(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** setStyle */
    public KProgressHUD o(d style) {
        return setStyle(Style.valueOf(style.name()));
    }

    /** setCancellable */
    public KProgressHUD k(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** setDimAmount */
    public KProgressHUD l(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /** setLabel */
    public KProgressHUD m(String label) {
        // Here a label set while the HUD is showing only appears at the next show(), because
        // build() reads it when the dialog is made; the library updates the visible dialog's label
        // right away.
        this.label = label;
        return this;
    }

    /** setMaxProgress */
    public KProgressHUD n(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** isShowing */
    public boolean j() {
        return isShowing();
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog = build();
            dialog.show();
        }
        return this;
    }

    /** show */
    public KProgressHUD p() {
        return show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** dismiss */
    public void i() {
        dismiss();
    }

    private Dialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        box.setMinimumWidth((int) (100 * density));
        box.setMinimumHeight((int) (100 * density));

        // Every style gets the same plain ProgressBar in this stub, while the library draws its
        // own spin, pie, annular and bar views. No progress setter is given, so a determinate
        // style never moves.
        ProgressBar indicator = new ProgressBar(context);
        boolean determinate = style != Style.SPIN_INDETERMINATE;
        indicator.setIndeterminate(!determinate);
        indicator.setMax(maxProgress);
        box.addView(indicator, new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));

        if (label != null && label.length() > 0) {
            TextView text = new TextView(context);
            text.setText(label);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, (int) (8 * density), 0, 0);
            box.addView(text);
        }
        d.setContentView(box);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = dimAmount;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(false);
        box.setVisibility(View.VISIBLE);
        return d;
    }
}
