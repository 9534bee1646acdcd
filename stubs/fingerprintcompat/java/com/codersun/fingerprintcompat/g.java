// Stand-in for FingerprintCompat's FingerManager (shrunk name com.codersun.fingerprintcompat.g; the app uses a
// modified fork that no registry serves). The sensor is a stand-in (see Sensor); what the fork adds is real:
// under the key alias set by i(alias), j(mode, data) encrypts (Cipher.ENCRYPT_MODE, 1) or decrypts
// (Cipher.DECRYPT_MODE, 2) data with an AES/GCM key once a matching finger is on the sensor. AndroidKeyStore is
// absent under Robolectric, so the AES key is kept per alias in the app's private preferences, with the
// enrolment it was made under: a changed enrolment makes it invalid, as a keystore key bound to the enrolled
// fingers would be.
// Statics: a() = build(), b(ctx) = checkSupport(ctx), f(ctx, alias) = enrolment changed since h(ctx, alias)
// recorded it, g() = reset (stops the prompt now listening), m(ctx, alias) = drop the alias's key and record.
// Instance: i(alias), j(mode, data), l(activity) = startListener(activity).
package com.codersun.fingerprintcompat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class g {

    public enum SupportResult {
        DEVICE_UNSUPPORTED, SUPPORT_WITHOUT_DATA, SUPPORT
    }

    private static final String PREFS = "fingerprintcompat_keys";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;

    /** The prompt now listening to the sensor. */
    static volatile g current;

    private final h controller;
    private String keyAlias;
    private int mode;
    private String data;
    private Context context;
    private Cipher cipher;

    g(h controller) {
        this.controller = controller;
    }

    /** build() */
    public static h a() {
        return new h();
    }

    /** checkSupport() */
    public static SupportResult b(Context context) {
        return Sensor.support;
    }

    /** Whether the enrolled fingers changed since h(context, alias) recorded them. */
    public static boolean f(Context context, String keyAlias) {
        String recorded = prefs(context).getString("enrolment_" + keyAlias, null);
        return recorded != null && !recorded.equals(Sensor.enrolment);
    }

    /** Stops the prompt now listening, without callbacks. */
    public static void g() {
        current = null;
    }

    /** Records the enrolled fingers for alias. */
    public static void h(Context context, String keyAlias) {
        prefs(context).edit().putString("enrolment_" + keyAlias, Sensor.enrolment).apply();
    }

    /** Drops alias's key and its record. */
    public static void m(Context context, String keyAlias) {
        prefs(context).edit()
                .remove("key_" + keyAlias).remove("key_enrolment_" + keyAlias).remove("enrolment_" + keyAlias)
                .apply();
    }

    /** key alias */
    public g i(String keyAlias) {
        this.keyAlias = keyAlias;
        return this;
    }

    /** cipher mode and the text to encrypt or the stored text to decrypt */
    public g j(int mode, String data) {
        this.mode = mode;
        this.data = data;
        return this;
    }

    /** startListener: prepares the cipher and shows the prompt; the result comes once a finger is on the sensor. */
    public void l(Activity activity) {
        context = activity.getApplicationContext();
        try {
            cipher = initCipher();
        } catch (KeyInvalidatedException e) {
            if (controller.changeCallback != null) {
                controller.changeCallback.b();
            }
            return;
        } catch (GeneralSecurityException | RuntimeException e) {
            if (controller.checkCallback != null) {
                controller.checkCallback.onError("指纹数据异常");
            }
            return;
        }
        current = this;
        if (controller.dialog != null && activity instanceof FragmentActivity) {
            controller.dialog.manager = this;
            controller.dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "fingerprint");
        }
    }

    private Cipher initCipher() throws GeneralSecurityException {
        SharedPreferences prefs = prefs(context);
        String storedKey = prefs.getString("key_" + keyAlias, null);
        SecretKey key;
        if (storedKey != null) {
            if (!Sensor.enrolment.equals(prefs.getString("key_enrolment_" + keyAlias, null))) {
                m(context, keyAlias);
                throw new KeyInvalidatedException();
            }
            key = new SecretKeySpec(Base64.decode(storedKey, Base64.NO_WRAP), "AES");
        } else if (mode == Cipher.ENCRYPT_MODE) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
            prefs.edit()
                    .putString("key_" + keyAlias, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP))
                    .putString("key_enrolment_" + keyAlias, Sensor.enrolment)
                    .apply();
        } else {
            throw new KeyInvalidatedException();
        }
        Cipher c = Cipher.getInstance(TRANSFORMATION);
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        } else {
            byte[] stored = Base64.decode(data, Base64.NO_WRAP);
            c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, stored, 0, IV_LENGTH));
        }
        return c;
    }

    void onTouch(boolean matched) {
        a dialog = controller.dialog;
        if (!matched) {
            if (dialog != null && dialog.getView() != null) {
                dialog.c();
            }
            return;
        }
        current = null;
        String result;
        try {
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = cipher.getIV();
                byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
                result = Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(),
                        Base64.NO_WRAP);
            } else {
                byte[] stored = Base64.decode(data, Base64.NO_WRAP);
                result = new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            onSensorError("指纹数据异常");
            return;
        }
        if (dialog != null && dialog.isAdded()) {
            dialog.e();
        }
        if (controller.checkCallback != null) {
            controller.checkCallback.c(result);
        }
    }

    void onSensorError(String message) {
        current = null;
        if (controller.dialog != null && controller.dialog.isAdded()) {
            controller.dialog.b(message);
        }
        if (controller.checkCallback != null) {
            controller.checkCallback.onError(message);
        }
    }

    /** The user closed the prompt while it was listening. */
    void onDialogDismissed() {
        if (current == this) {
            current = null;
            if (controller.checkCallback != null) {
                controller.checkCallback.onCancel();
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static final class KeyInvalidatedException extends GeneralSecurityException {
    }
}
