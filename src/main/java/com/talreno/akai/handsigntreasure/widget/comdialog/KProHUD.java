/*
 * Shows a centered progress dialog that is configured through chained setters. The constructor
 * creates the inner HudDialog and a SpinView indicator, and the setters store their values in
 * KProHUD or HudDialog fields. HudDialog.onCreate runs when the dialog is first shown: it reads
 * dimAmount and calls setupViews, which pushes the stored color, radius, indicator, label and
 * details into the inflated views. show and dismiss share the cancelled flag and delayHandler, so
 * a delayed show is dropped once dismiss has been called.
 */
package com.talreno.akai.handsigntreasure.widget.comdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

/**
 * A HUD progress dialog
 */
public class KProHUD {
    private Context context;
    private HudDialog dialog;

    private float dimAmount;
    private int backgroundColor;
    private int animationSpeed;
    private float cornerRadius;
    private Handler delayHandler;
    private int delayMillis;
    private boolean cancelled;

    private int progress;

    public enum ProgressStyle {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }

    /**
     * Holds label, details and indicator values while its views do not yet exist, then applies
     * them in setupViews after setContentView.
     */
    private class HudDialog extends Dialog {
        private TextView labelView;
        private TextView detailsView;
        private String labelText;
        private String detailsText;
        /**
         * -1 is the color passed to setTextColor until setLabel or setDetails supplies another.
         */
        private int labelColor = -1;
        private int detailsColor = -1;
        private BackgroLayout background;
        private FrameLayout container;
        private com.kaopiz.kprogresshud.c spinnerView;
        private com.kaopiz.kprogresshud.a indicatorView;
        private View indicator;

        private int widthDp;
        private int heightDp;

        public HudDialog(Context context) {
            super(context);
        }

        private void addIndicator(View v) {
            if (v != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                container.addView(v, params);
            }
        }

        /**
         * Must run after setContentView, because every findViewById here reads the inflated
         * layout; BackgroLayout.setCornerRadius treats cornerRadius as dp.
         */
        private void setupViews() {
            background = (BackgroLayout) findViewById(R.id.background);
            background.setBaseColor(backgroundColor);
            background.setCornerRadius(cornerRadius);

            // The size is applied only when widthDp is nonzero; otherwise the layout keeps its own
            // size.
            if (widthDp != 0) {
                applySize();
            }

            container = (FrameLayout) findViewById(com.yalantis.ucrop.R.id.container);
            addIndicator(indicator);

            if (indicatorView != null) {
                indicatorView.a(progress);
            }
            if (spinnerView != null) {
                spinnerView.setAnimationSpeed(animationSpeed);
            }

            labelView = (TextView) findViewById(R.id.label);
            setLabel(labelText, labelColor);

            detailsView = (TextView) findViewById(R.id.details_label);
            setDetails(detailsText, detailsColor);
        }

        private void applySize() {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            params.width = DensityUtil.dpToPx(widthDp, getContext());
            params.height = DensityUtil.dpToPx(heightDp, getContext());
            background.setLayoutParams(params);
        }

        /**
         * Stores the text and color even before the view exists so that setupViews can apply them
         * later; null text hides the view with GONE, so it takes no space.
         */
        public void setDetails(String label, int color) {
            detailsText = label;
            detailsColor = color;

            if (detailsView != null) {
                if (label != null) {
                    detailsView.setText(label);
                    detailsView.setTextColor(color);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Follows the same rules as setDetails, applied to the label view.
         */
        public void setLabel(String label, int color) {
            labelText = label;
            labelColor = color;
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setTextColor(color);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A null view is ignored and leaves the current indicator in place. If the dialog is
         * showing, the container's views are replaced at once; otherwise setupViews adds the
         * stored indicator when the dialog is created.
         */
        public void setIndicator(View v) {
            if (v != null) {
                if (v instanceof com.kaopiz.kprogresshud.a) {
                    indicatorView = (com.kaopiz.kprogresshud.a) v;
                }
                if (v instanceof com.kaopiz.kprogresshud.c) {
                    spinnerView = (com.kaopiz.kprogresshud.c) v;
                }
                indicator = v;
                if (isShowing()) {
                    container.removeAllViews();
                    addIndicator(indicator);
                }
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, which otherwise throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_kprohud_hud);

            Window window = getWindow();
            // A transparent window background lets the BackgroLayout's rounded corners show in
            // place of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // dimAmount is read only here, in onCreate, so calling setDimAmount after the dialog
            // has been created does not change the dim.
            lp.dimAmount = dimAmount;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            // Touches outside the dialog never dismiss it; cancelling with back is governed
            // separately by setCancelable.
            setCanceledOnTouchOutside(false);
            setupViews();
        }
    }

    public KProHUD(Context context) {
        this.context = context;
        this.dialog = new HudDialog(context);
        // With the default amount of 0.0, nothing behind the dialog is darkened even though
        // FLAG_DIM_BEHIND is set.
        this.dimAmount = 0.0f;
        this.backgroundColor = Color.parseColor("#b1000000");
        this.animationSpeed = 1;
        this.cornerRadius = 10;
        this.delayMillis = 0;
        this.cancelled = false;
        setStyle(ProgressStyle.SPIN_INDETERMINATE);
    }

    public static KProHUD create(Context context) {
        return new KProHUD(context);
    }

    public void dismiss() {
        // cancelled is set first so that a show still waiting in delayHandler sees it and does
        // nothing.
        cancelled = true;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
        }

        // 清空消息，避免内存泄漏
        if (delayHandler != null) {
            // Removes every pending callback and drops the handler; a later delayed show creates a
            // fresh one.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Specify if the progress dialog can be canceled
     */
    public KProHUD setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    /**
     * Specify the dim amount for the window behind the dialog
     */
    public KProHUD setDimAmount(float dimAmount) {
        // Values outside the range are ignored rather than clamped: setDimAmount(1.5f) keeps the
        // previous amount.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.dimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Specify the style of progress indicator
     */
    public KProHUD setStyle(ProgressStyle style) {
        View indicatorView = null;
        // Only SPIN_INDETERMINATE creates a view. Any other style leaves indicatorView null, which
        // setIndicator ignores, so the current indicator stays.
        switch (style) {
            case SPIN_INDETERMINATE:
                indicatorView = new SpinView(context);
                break;
        }
        dialog.setIndicator(indicatorView);
        return this;
    }

    /**
     * Display the progress dialog
     */
    public KProHUD show() {
        // Calling show while the dialog is already showing does nothing. Otherwise cancelled is
        // reset so that an earlier dismiss does not block this show.
        if (!isShowing()) {
            cancelled = false;
            if (delayMillis == 0) {
                dialog.show();
            } else {
                // A Handler built with no arguments binds to the calling thread's Looper, so a
                // delayed show must start on a thread that has one.
                delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the delayed show if dismiss ran during the wait.
                        if (dialog != null && !cancelled) {
                            dialog.show();
                        }
                    }
                }, delayMillis);
            }
        }
        return this;
    }

}
