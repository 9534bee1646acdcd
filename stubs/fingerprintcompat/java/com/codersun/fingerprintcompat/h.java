// Stand-in for FingerprintCompat's FingerManagerController (shrunk name com.codersun.fingerprintcompat.h):
// i = setApplication, o = setTitle, j = setDes, n = setNegativeText, m = setFingerDialogApi23,
// l = setFingerCheckCallback, k = setFingerChangeCallback, a = create.
package com.codersun.fingerprintcompat;

import android.app.Application;

public class h {

    Application application;
    String title;
    String des;
    String negativeText;
    a dialog;
    l checkCallback;
    b changeCallback;

    public h i(Application application) {
        this.application = application;
        return this;
    }

    public h o(String title) {
        this.title = title;
        return this;
    }

    public h j(String des) {
        this.des = des;
        return this;
    }

    public h n(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public h m(a dialog) {
        this.dialog = dialog;
        return this;
    }

    public h l(l checkCallback) {
        this.checkCallback = checkCallback;
        return this;
    }

    public h k(b changeCallback) {
        this.changeCallback = changeCallback;
        return this;
    }

    public g a() {
        return new g(this);
    }
}
