/*
 * Seals and opens short strings with AES-GCM under one 256-bit key per install. key() creates that
 * key on first use and keeps it as Base64 in a private preferences file. encryptString returns
 * Base64 of a fresh 12-byte IV followed by the ciphertext and its 128-bit tag. decryptString
 * splits that same layout back apart, so the two methods must keep the IV length and tag size in
 * step.
 */
package fr.belvoto.telenet.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the secrets the app keeps (auth token, password) with an AES key of this install.
 */
public class KeystoreHelper {

    private static final String PREFS = "telenet_keystore";
    private static final String KEY = "key";

    public static String encryptString(Context context, String text) {
        // Null gives "" rather than an error, and decryptString maps "" back to "", so a null
        // secret reads back as empty.
        if (text == null) {
            return "";
        }
        try {
            // A fresh random IV on every call, because GCM must never reuse an IV with the same
            // key.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Output layout is the IV in bytes 0–11, then the ciphertext with the 16-byte tag at
            // its end. For example, a 5-byte text gives 12 + 5 + 16 = 33 bytes, which is 44 Base64
            // characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text encryptString sealed, or "" when it can't be opened. */
    public static String decryptString(Context context, String sealedText) {
        if (sealedText == null || sealedText.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(sealedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV, and the rest is ciphertext plus tag. doFinal fails
            // when the tag doesn't match, which lands in the catch below.
            cipher.init(Cipher.DECRYPT_MODE, key(context), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a changed key or altered bytes all yield "" instead of an exception.
            return "";
        }
    }

    /**
     * Synchronized so that two first calls can't each generate and store a different key. apply()
     * writes to disk later, but the in-memory preferences already return the new value.
     */
    private static synchronized SecretKey key(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            prefs.edit().putString(KEY, stored).apply();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
