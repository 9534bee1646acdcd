/*
 * Supplies the view and callbacks for a fingerprint prompt dialog built on class a. onCreateView
 * inflates the layout, keeps the title and description views, and builds a shake animation on the
 * title. The overridden methods b to e then either dismiss the dialog or reset the texts and shake
 * the title. Those callbacks use titleView, descView and shakeAnimator, so onCreateView must have
 * run before any of them is called. Tapping the cancel view dismisses the dialog.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.a;

public class FingerprintDialog extends a implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private ObjectAnimator shakeAnimator;

    /**
     * Dismisses while allowing state loss, so this does not throw if the host has already saved
     * its state; the message argument is not used.
     */
    @Override
    public void b(String message) {
        dismissAllowingStateLoss();
    }

    @Override
    public void c() {
        titleView.setText("再试一次");
        descView.setText("请按下指纹");
        descView.setVisibility(View.VISIBLE);
        // The isRunning check stops a repeat call from restarting a shake that is still in
        // progress.
        if (!shakeAnimator.isRunning()) {
            shakeAnimator.start();
        }
    }

    @Override
    public void d(String errorMsg) {
        titleView.setText("再试一次");
        descView.setText("请按下指纹");
        titleView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        // descView was just set to the fixed prompt text, so the shake runs only when errorMsg is
        // non-empty and differs from that prompt after trimming; an errorMsg equal to the prompt
        // leaves the title still.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (!descView.getText().toString().trim().equals(errorMsg.trim())) {
                if (!shakeAnimator.isRunning()) {
                    shakeAnimator.start();
                }
            }
        }
    }

    @Override
    public void e() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.layout_dialog_my_finger, null);
        titleView = contentView.findViewById(R.id.tv_finger_dialog_title);
        descView = contentView.findViewById(R.id.tv_finger_dialog_des);
        TextView cancelView = contentView.findViewById(R.id.tv_finger_dialog_cancel);
        cancelView.setOnClickListener(this);
        // 1.初始化动画
        shakeAnimator = ObjectAnimator
                .ofFloat(titleView, View.TRANSLATION_X, 20, -20, 0);
        // The title moves 20 px right, then 20 px left, then back to 0 over 500 ms, and the
        // animation plays once.
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.setDuration(500);
        return contentView;
    }

}
