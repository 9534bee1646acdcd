// Stand-in for Android-PickerView's OnTimeSelectChangeListener under its shrunk name (com.bigkoo.pickerview.d.f);
// a = onTimeSelectChanged.
package com.bigkoo.pickerview.d;

import java.util.Date;

public interface f {
    void a(Date date);
}
