// Stand-in for FingerprintCompat's AFingerDialog (shrunk name com.codersun.fingerprintcompat.a): the prompt
// shown while the sensor listens. b(message) = onError, c() = onFailed, d(message) = onHelp, e() = onSucceed.
// Closing it while it listens cancels the check (the callback's onCancel).
package com.codersun.fingerprintcompat;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public abstract class a extends DialogFragment {

    g manager;

    public abstract void b(String message);

    public abstract void c();

    public abstract void d(String message);

    public abstract void e();

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (manager != null) {
            manager.onDialogDismissed();
        }
    }
}
