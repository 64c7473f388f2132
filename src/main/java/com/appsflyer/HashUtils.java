/*
 * Turns text into the lowercase hex digest named by the algorithm, or null if hashing fails.
 */
package com.appsflyer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hex digests of the user's e-mails, so that none is sent in clear. */
public class HashUtils {

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x writes each byte as two hex digits, negatives included, so MD5 gives 32
                // characters and SHA-1 gives 40.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown algorithm or null text ends up here.
            return null;
        }
    }
}
