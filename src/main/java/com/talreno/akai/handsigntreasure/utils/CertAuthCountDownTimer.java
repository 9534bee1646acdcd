/*
 * Shows a countdown on a TextView used as a confirm-authorization button. While ticking, it shows
 * the whole seconds left in grey and cannot be clicked. On finish it restores the plain label,
 * white text and the selectable background, and makes it clickable again.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

public class CertAuthCountDownTimer extends CountDownTimer {
    private TextView textView;
    public CertAuthCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }
    public void onFinish() {//计时完毕时触发
        textView.setText("确认授权");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.shape_select_vcode);
        textView.setTextColor(Color.WHITE);
    }
    public void onTick(long millisUntilFinished) {//计时过程显示
        textView.setClickable(false);
        long second = millisUntilFinished / 1000;
        // Integer division floors the time, so a tick with 999 ms left gives 0 and finishes the
        // button early instead of showing 0s.
        if (second <= 0){
            onFinish();
            return;
        }
        textView.setText("确认授权(" + second + "s)");
        textView.setBackgroundResource(R.drawable.def_home_search);
        textView.setTextColor(0xFF999999);

        SpannableString spannableString = new SpannableString(textView.getText().toString());
        spannableString.setSpan(new ForegroundColorSpan(0xFF999999), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
