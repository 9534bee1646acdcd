// Stand-in for Android-PickerView's TimePickerBuilder under its shrunk name (com.bigkoo.pickerview.b.b), which no
// registry serves. Shrunk names as the app calls them: i = setTimeSelectChangeListener, k = setType, d = isDialog,
// a = addOnCancelClickListener, f = setItemVisibleCount, g = setLineSpacingMultiplier, c = isAlphaGradient,
// h = setRangDate, e = setDate, j = setTitleText, b = build.
package com.bigkoo.pickerview.b;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.d.f;
import com.bigkoo.pickerview.d.g;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class b {
    private final Context context;
    private final g listener;
    private f changeListener;
    private View.OnClickListener cancelListener;
    private boolean[] type;
    private boolean dialog = true;
    private int itemVisibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private boolean alphaGradient;
    private Calendar start;
    private Calendar end;
    private Calendar date;
    private String titleText = "";

    public b(Context context, g listener) {
        this.context = context;
        this.listener = listener;
    }

    public b i(f listener) {
        changeListener = listener;
        return this;
    }

    public b k(boolean[] type) {
        this.type = type;
        return this;
    }

    public b d(boolean isDialog) {
        dialog = isDialog;
        return this;
    }

    public b a(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public b f(int count) {
        itemVisibleCount = count;
        return this;
    }

    public b g(float multiplier) {
        lineSpacingMultiplier = multiplier;
        return this;
    }

    public b c(boolean gradient) {
        alphaGradient = gradient;
        return this;
    }

    public b h(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public b e(Calendar date) {
        this.date = date;
        return this;
    }

    public b j(String title) {
        titleText = title;
        return this;
    }

    /** build */
    public TimePickerView b() {
        // The isDialog flag, the visible item count, the line spacing and the alpha gradient are
        // stored but never read, so they have no effect here; the library's builder applies all of
        // them to the picker.
        TimePickerView view = new TimePickerView(context, listener);
        view.configure(titleText, Color.BLACK, 18);
        view.setup(changeListener, cancelListener, type, start, end, date);
        return view;
    }
}
