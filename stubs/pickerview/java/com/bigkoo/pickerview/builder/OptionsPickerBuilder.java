// Stand-in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder), which no registry serves.
// Shrunk names as the app calls them: f = setTitleText, c = setDividerColor, e = setTextColorCenter,
// b = setContentTextSize, d = setLineSpacingMultiplier, a = build.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.a;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String titleText = "";
    private int dividerColor;
    private int textColorCenter = 0xFF000000;
    private int contentTextSize = 18;
    private float lineSpacingMultiplier = 1.6f;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    public OptionsPickerBuilder f(String text) {
        return setTitleText(text);
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder c(int color) {
        return setDividerColor(color);
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder e(int color) {
        return setTextColorCenter(color);
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    public OptionsPickerBuilder b(int size) {
        return setContentTextSize(size);
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        return this;
    }

    public OptionsPickerBuilder d(float multiplier) {
        return setLineSpacingMultiplier(multiplier);
    }

    /**
     * The divider colour and the line spacing are kept but never passed to the view, so they
     * change nothing here; the library's builder applies both to the picker.
     */
    public <T> a<T> build() {
        a<T> view = new a<>(context, listener);
        view.configure(titleText, textColorCenter, contentTextSize);
        return view;
    }

    /** build */
    public <T> a<T> a() {
        return build();
    }
}
