// Stand-in for SVProgressHUD (com.bigkoo.svprogresshud), which no registry serves. The app only constructs one and
// drops it, so this keeps the context and shows nothing.
package com.bigkoo.svprogresshud;

import android.content.Context;

public class SVProgressHUD {
    private final Context context;

    public SVProgressHUD(Context context) {
        this.context = context;
    }
}
