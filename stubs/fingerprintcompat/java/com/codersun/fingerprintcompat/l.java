// Stand-in for FingerprintCompat's SimpleFingerCheckCallback (shrunk name com.codersun.fingerprintcompat.l):
// c(result) = onSucceed with the fork's cipher result, onError(message), onCancel().
package com.codersun.fingerprintcompat;

public abstract class l {

    public abstract void c(String result);

    public void onError(String message) {
    }

    public void onCancel() {
    }
}
