// Stand-in for FingerprintCompat's AonFingerChangeCallback (shrunk name com.codersun.fingerprintcompat.b):
// b() = onChange, the key of the alias was invalidated by a change of the enrolled fingers.
package com.codersun.fingerprintcompat;

public abstract class b {

    protected abstract void b();
}
