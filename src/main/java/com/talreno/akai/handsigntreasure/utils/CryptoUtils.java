/*
 * Encrypts and decrypts strings with AES-GCM. decrypt reverses encrypt only when it gets the same
 * key string. A wrong key, altered text or input too short for the IV all come back as an empty
 * string, which is also what decrypting an encrypted empty string returns.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的口令加解密：AES-GCM，密钥为 key 的 SHA-256，结果为 Base64(iv + 密文)。
 * 失败时返回空字符串
 */
public class CryptoUtils {
    private static final int IV_LENGTH = 12;

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random 12-byte IV on each call means the same text encrypts differently every
            // time. The IV is stored in front of the ciphertext so decrypt can read it back.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // The output size is 12 IV bytes plus the plaintext bytes plus the 16-byte tag set by
            // the 128-bit GCM spec. For example, 5 bytes of text give 33 bytes, which is 44 Base64
            // characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String cipherText, String key) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are taken as the IV and the rest, tag included, is decrypted. A
            // failed tag check throws and ends in the empty-string return.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // SHA-256 always gives 32 bytes, so the cipher gets an AES-256 key whatever the length of
        // the key string.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
