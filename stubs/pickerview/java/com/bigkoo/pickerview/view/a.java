// Stand-in for Android-PickerView's OptionsPickerView under its shrunk name (com.bigkoo.pickerview.view.a).
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class a<T> extends OptionsPickerView<T> {
    public a(Context context, OnOptionsSelectListener listener) {
        super(context, listener);
    }
}
