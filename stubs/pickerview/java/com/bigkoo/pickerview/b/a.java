// Stand-in for Android-PickerView's OptionsPickerBuilder under its shrunk name (com.bigkoo.pickerview.b.a), built with
// the shrunk select listener (com.bigkoo.pickerview.d.e).
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.d.e;

public class a extends OptionsPickerBuilder {
    public a(Context context, e listener) {
        super(context, listener);
    }
}
