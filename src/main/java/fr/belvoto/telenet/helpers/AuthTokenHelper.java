/*
 * Reads and writes the session values in one private SharedPreferences file. The token and
 * password are stored as passed in and go through KeystoreHelper.decryptString on the way out,
 * while the user id and email are stored and returned as plain strings; a missing key reads as an
 * empty string. Writes use apply, so the new value is seen in memory at once and reaches disk
 * later.
 */
package fr.belvoto.telenet.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session between launches: the auth token and password (stored as KeystoreHelper
 * sealed them, handed back in clear), the user id and the email.
 */
public class AuthTokenHelper {

    private static final String PREFS = "telenet_auth";
    private static final String AUTH_TOKEN = "authToken";
    private static final String PASSWORD = "password";
    private static final String USER_ID = "userId";
    private static final String EMAIL = "email";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAuthToken(String encryptedToken, Context context) {
        prefs(context).edit().putString(AUTH_TOKEN, encryptedToken).apply();
    }

    public static String getAuthToken(Context context) {
        // Reads the sealed value, "" if none was stored, and has KeystoreHelper open it before
        // returning.
        return KeystoreHelper.decryptString(context, prefs(context).getString(AUTH_TOKEN, ""));
    }

    /**
     * Removes only the token; password, user id and email stay.
     */
    public static void cleanAuthToken(Context context) {
        prefs(context).edit().remove(AUTH_TOKEN).apply();
    }

    public static void setPassword(String encryptedPassword, Context context) {
        prefs(context).edit().putString(PASSWORD, encryptedPassword).apply();
    }

    public static String getPassword(Context context) {
        return KeystoreHelper.decryptString(context, prefs(context).getString(PASSWORD, ""));
    }

    public static void setUserId(String userId, Context context) {
        prefs(context).edit().putString(USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(USER_ID, "");
    }

    public static String getEmail(Context context) {
        return prefs(context).getString(EMAIL, "");
    }
}
