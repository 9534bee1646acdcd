// Stand-in for Android-PickerView's OnTimeSelectListener under its shrunk name (com.bigkoo.pickerview.d.g);
// a = onTimeSelect (the view is the one given to show(View)).
package com.bigkoo.pickerview.d;

import android.view.View;

import java.util.Date;

public interface g {
    void a(Date date, View v);
}
