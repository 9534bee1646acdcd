// Stand-in for the fingerprint sensor behind FingerprintCompat (com.codersun.fingerprintcompat, a modified fork
// no registry serves): the device is not here, so a test or a run tells it what the device has and what the
// finger on it did. Not a type of the library; the library's classes read it.
package com.codersun.fingerprintcompat;

import android.os.Handler;
import android.os.Looper;

public final class Sensor {

    /** What checkSupport reports; a phone with enrolled fingers by default. */
    public static volatile g.SupportResult support = g.SupportResult.SUPPORT;

    /** Marks the set of enrolled fingers; changing it invalidates the keys made before and flags a change. */
    public static volatile String enrolment = "1";

    private Sensor() {
    }

    /** A finger on the sensor: matched or not, for the prompt now listening. */
    public static void touch(boolean matched) {
        onMain(() -> {
            g current = g.current;
            if (current != null) {
                current.onTouch(matched);
            }
        });
    }

    /** The sensor gives up (e.g. too many attempts) with this message. */
    public static void error(String message) {
        onMain(() -> {
            g current = g.current;
            if (current != null) {
                current.onSensorError(message);
            }
        });
    }

    /** Back to a phone with enrolled fingers and nobody listening. */
    public static void reset() {
        support = g.SupportResult.SUPPORT;
        enrolment = "1";
        g.current = null;
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
