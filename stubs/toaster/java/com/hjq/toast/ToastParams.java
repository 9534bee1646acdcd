// Stand-in for Toaster's com.hjq.toast.ToastParams (Toaster is not served by Maven Central): what one toast shows.
package com.hjq.toast;

import com.hjq.toast.config.IToastStyle;

public class ToastParams {

    public CharSequence text;

    /** 0 short, otherwise long */
    public int duration;

    /** kept across activities; a Toast already is */
    public boolean crossPageShow;

    public IToastStyle<?> style;
}
