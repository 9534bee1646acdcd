// Stand-in for the update library's UpdateCallback (shrunk name com.vector.update_app.e): e = parseJson,
// a = hasNewApp, c = onBefore, d = onAfter of the version check.
package com.vector.update_app;

public abstract class e {

    /** parseJson: the check's answer as a bean */
    protected abstract b e(String json);

    /** hasNewApp */
    protected abstract void a(b updateApp, d updateAppManager);

    /** onBefore */
    protected void c() {
    }

    /** onAfter */
    protected void d() {
    }
}
