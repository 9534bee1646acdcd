// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), which no registry serves: one
// wheel listing the items' IPickerViewData text (else toString); submit hands the chosen index to the select listener.
// Shrunk names as the app calls them: A = setPicker, C = setSelectOptions.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private int selected;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    /** setPicker */
    public void A(List<T> items) {
        setPicker(items);
    }

    /** setSelectOptions */
    public void C(int option1) {
        selected = option1;
        if (wheel != null && option1 >= wheel.getMinValue() && option1 <= wheel.getMaxValue()) {
            wheel.setValue(option1);
        }
    }

    @Override
    protected void addWheels(LinearLayout row) {
        wheel = newWheel();
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> selected = newVal);
        row.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void returnData() {
        if (listener != null) {
            // The second and third options are always 0 here, because only one wheel is built; the
            // library passes the current item of each of its up to three wheels.
            listener.onOptionsSelect(wheel != null ? wheel.getValue() : selected, 0, 0, clickView);
        }
    }
}
