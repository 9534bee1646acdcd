/*
 * A bottom-sheet style page for entering a password with an on-screen custom keyboard. The
 * keyboard callbacks append digits to, or delete from, a disabled PasswordEditText. When that
 * field reports it is full, a blocking spinner is shown. The back key is swallowed, so in this
 * class a press outside the content layout is the way to close the page, which slides down on
 * exit.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.widget.comdialog.KProHUD;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomerKeyboard;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

/**
 *
 * 自定义密码输入
 *
 */

public class CustomPwdAct extends BaseActivity {

    private CustomerKeyboard keyboard;
    private PasswordEditText pwdInput;

    @Override
    public int getLayoutId () {
        return R.layout.layout_pwd_input_act;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        // After the decor view is attached, its layout params are rewritten to pin the window to
        // the bottom at full width and content height.
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindowManager().updateViewLayout(view, lp);

    }

    private LinearLayout contentLayout;

    @Override
    public void initData() {
        contentLayout = findViewById(R.id.llViewContent);

        keyboard = findViewById(R.id.custom_key_board);
        // The listener uses pwdInput, which is assigned just below; this works because the
        // callbacks only fire on later taps.
        keyboard.setOnCustomerKeyboardClickListener(new CustomerKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyInput(String value) {
                pwdInput.append(value);
            }

            @Override
            public void onDelete() {
                pwdInput.deleteLast();
            }
        });

        pwdInput = findViewById(R.id.etPwd);
        // Disabled so only the custom keyboard's callbacks change the text.
        pwdInput.setEnabled(false);
        pwdInput.setOnPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(String password) {
                // The completed password is not passed anywhere; only the spinner appears.
                showLoadingHud();
            }
        });
    }

    private void showLoadingHud() {
        KProHUD loadingHUD = KProHUD.create(this);
        loadingHUD.setStyle(KProHUD.ProgressStyle.SPIN_INDETERMINATE);
        loadingHUD.setCancelable(false);
        loadingHUD.setDimAmount(0.0F);
        loadingHUD.show();
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is given, and the closing window plays window_down_off.
        overridePendingTransition(0,R.anim.window_down_off);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back is consumed, so this key never closes the page.
            return true;//消费掉
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is tested against the content bounds. A press outside finishes
        // the page but is still dispatched, and the later events of the gesture go to the window
        // and then to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isTouchOutside(v,event)){
                finish();
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)){
            return true;
        }
        return onTouchEvent(event);
    }


    /**
     * Compares the event coordinates with contentLayout's position in the window using strict
     * bounds, so the edges count as outside. With the layout at (0, 800) and sized 1080×600, y =
     * 1399 is inside and y = 1400 or x = 0 is outside.
     */
    public boolean isTouchOutside(View view, MotionEvent event){
        int location[] ={0,0};
        contentLayout.getLocationInWindow(location);
        int left = location[0], top = location[1], bottom = top + contentLayout.getHeight(), right = left + contentLayout.getWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
            return false;
        } else {
            return true;
        }
    }
}
