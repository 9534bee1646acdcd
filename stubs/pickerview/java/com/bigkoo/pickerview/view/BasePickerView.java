// Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), which no registry serves: a dialog at
// the bottom of the screen with a bar (cancel, title, submit) above the picker's wheels, here NumberPickers.
// Shrunk names as the app calls them: u = show, v = show(View).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

public abstract class BasePickerView {
    protected final Context context;
    protected String titleText = "";
    protected int textColorCenter = Color.BLACK;
    protected int contentTextSize = 18;
    protected View clickView;
    private Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    /** Takes the builder's title and text settings. */
    public void configure(String titleText, int textColorCenter, int contentTextSize) {
        this.titleText = titleText == null ? "" : titleText;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    /** Adds the picker's wheels to the row. */
    protected abstract void addWheels(LinearLayout row);

    /** Hands the chosen value to the select listener. */
    protected abstract void returnData();

    protected void onCancel(View v) {
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // A new dialog with new wheels is built on every show, so the layout follows the current
        // items each time; the library builds its views once, when the picker is created.
        dialog = build();
        dialog.show();
    }

    /** show */
    public void u() {
        show();
    }

    /** show(View): the view is handed back to the select listener. */
    public void v(View v) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker gains setTextColor and setTextSize only at API 29, so on older devices the
        // wheels keep the platform's default colour and size, and the builder's centre colour and
        // text size have no effect there, unlike in the library.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    private Dialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        int pad = (int) (16 * density);
        TextView cancel = barText(context.getString(R.string.pickerview_cancel), pad);
        cancel.setId(R.id.btnCancel);
        TextView title = barText(titleText, pad);
        title.setId(R.id.tvTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        TextView submit = barText(context.getString(R.string.pickerview_submit), pad);
        submit.setId(R.id.btnSubmit);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addWheels(row);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(v -> {
            onCancel(v);
            dismiss();
        });
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.setCanceledOnTouchOutside(true);
        return d;
    }

    private TextView barText(String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#057DFF"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
