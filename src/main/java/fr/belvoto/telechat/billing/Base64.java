/*
 * Thin wrapper over java.util.Base64's basic encoder and decoder; decode throws
 * IllegalArgumentException on input that is not valid Base64.
 */
package fr.belvoto.telechat.billing;

/** Base64 for the billing data. */
public class Base64 {

    public static String encode(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getDecoder().decode(s);
    }
}
