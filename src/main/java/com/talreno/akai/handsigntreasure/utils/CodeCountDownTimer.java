/*
 * Turns a TextView into a countdown label for requesting a code again. While the timer runs, each
 * tick disables clicks and shows the label with the remaining whole seconds on a grey background.
 * When the timer ends, the view is clickable again, with white text on the selectable background.
 * The caller builds the timer with the view, the total time and the tick interval, then starts it.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

public class CodeCountDownTimer extends CountDownTimer {

    private TextView textView;

    public CodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.shape_select_vcode);
        textView.setTextColor(Color.WHITE);

    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates the seconds, so 59,800 ms left shows 59.
        textView.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
        textView.setBackgroundResource(R.drawable.def_home_search);
        textView.setTextColor(Color.parseColor("#999999"));
        //修改前两个字符的颜色
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The span covers characters 0 and 1, because the end index 2 is exclusive.
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
