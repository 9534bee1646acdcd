/*
 * Builds a numeric keypad from the inflated layout and writes the digits 0 to 9 in random order
 * onto its ten digit keys, once, at construction. A click listener is attached to every leaf view
 * in the layout. Clicks on text views report their trimmed text, and clicks on image views report
 * a delete, both through the OnKeyboardClickListener the caller sets. With no listener set, clicks
 * are ignored.
 */
package com.talreno.akai.handsigntreasure.widget.custompwd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

import java.util.Random;

public class CustomerKeyboard extends LinearLayout implements View.OnClickListener {

    private OnKeyboardClickListener keyListener;

    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this as the parent, so the layout's views become children of the keyboard
        // and the findViewById calls below can reach them.
        inflate(context, R.layout.ui_customer_keyboard, this);
        setupKeys();
        setItemClickListener(this);
    }

    private void setupKeys() {
        int[] num = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // The digit order is drawn only here, so it stays the same for the life of the view.
        shuffle(num);

        TextView tvOne = findViewById(R.id.tvOne);
        TextView tvTwo = findViewById(R.id.tvTwo);
        TextView tvThree = findViewById(R.id.tvThree);
        TextView tvFour = findViewById(R.id.tvFour);
        TextView tvFive = findViewById(R.id.tvFive);
        TextView tvSix = findViewById(R.id.tvSix);
        TextView tvSeven = findViewById(R.id.tvSeven);
        TextView tvEight = findViewById(R.id.tvEight);
        TextView tvNine = findViewById(R.id.tvNine);
        TextView tvEleven = findViewById(R.id.tvEleven);

        tvOne.setText(String.valueOf(num[0]));
        tvTwo.setText(String.valueOf(num[1]));
        tvThree.setText(String.valueOf(num[2]));
        tvFour.setText(String.valueOf(num[3]));
        tvFive.setText(String.valueOf(num[4]));
        tvSix.setText(String.valueOf(num[5]));
        tvSeven.setText(String.valueOf(num[6]));
        tvEight.setText(String.valueOf(num[7]));
        tvNine.setText(String.valueOf(num[8]));
        tvEleven.setText(String.valueOf(num[9]));
    }

    /**
     * Shuffles in place with Fisher-Yates: for each i from 9 down to 1 it swaps num[i] with a
     * random index in [0, i], so each digit still appears exactly once. For example, i = 9 with
     * index 3 swaps the digits at positions 3 and 9.
     */
    private void shuffle(int[] num) {
        Random random = new Random();
        for (int i = num.length - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            int temp = num[index];
            num[index] = num[i];
            num[i] = temp;
        }
    }

    private void setItemClickListener(View v) {
        // Recurses through nested groups so that only leaf views get the listener; a ViewGroup
        // itself is not given one here.
        if (v instanceof ViewGroup) {
            for (int i = 0, len = ((ViewGroup) v).getChildCount(); i < len; i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                setItemClickListener(child);
            }
        } else {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Any leaf TextView sends its text, not only the ten digit keys, so other text views in
        // the layout also act as keys.
        if (v instanceof TextView) {
            String str = ((TextView) v).getText().toString().trim();
            if (keyListener != null) {
                keyListener.onKeyInput(str);
            }
        }

        // Image views act as the delete key; a leaf that is neither a TextView nor an ImageView
        // produces no callback.
        if (v instanceof ImageView) {
            if (keyListener != null) {
                keyListener.onDelete();
            }
        }
    }

    public void setOnCustomerKeyboardClickListener(OnKeyboardClickListener listener) {
        this.keyListener = listener;
    }

    /**
     * Receives one call with the key's text per text-key press, and a separate call for delete.
     */
    public interface OnKeyboardClickListener {
        void onKeyInput(String text);

        void onDelete();
    }
}
