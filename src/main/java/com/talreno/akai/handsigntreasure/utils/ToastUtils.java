/*
 * Shows text as a toast through the Toaster library, with a black style, duration 0 and display
 * kept across page changes.
 */
package com.talreno.akai.handsigntreasure.utils;

import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.BlackToastStyle;

public abstract class ToastUtils {

    public static void show(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = 0;
        params.crossPageShow = true;
        params.style = new BlackToastStyle();
        Toaster.show(params);
    }

}
