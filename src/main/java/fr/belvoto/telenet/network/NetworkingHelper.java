/*
 * Builds the parameter map that API calls send and signs it. getCommonParameters collects the
 * device fields from NetworkStorage's DeviceInfo and, when asked, the auth token. signParams then
 * adds a Unix time and a SHA-1 signature over the path and all other parameters, so it must run
 * after every parameter is in place. The auth token is cached in this singleton and is reloaded
 * from AuthTokenHelper while it is null or empty.
 */
package fr.belvoto.telenet.network;

import android.content.Context;

import fr.belvoto.telenet.NetworkStorage;
import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.toolbox.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The API core: the parameters every call sends (app, device, session) and their signature.
 */
public class NetworkingHelper {

    private static volatile NetworkingHelper ourInstance = null;

    private String authToken;

    public static NetworkingHelper getInstance() {
        // Double-checked lazy creation; volatile makes the finished instance visible to other
        // threads.
        if (ourInstance == null) {
            synchronized (NetworkingHelper.class) {
                if (ourInstance == null) ourInstance = new NetworkingHelper();
            }
        }
        return ourInstance;
    }

    /** App and device parameters, plus the session's auth token when withAuthToken and one is known. */
    public Map<String, String> getCommonParameters(boolean withAuthToken) {
        Map<String, String> parameters = new HashMap<>();
        DeviceInfo deviceInfo = NetworkStorage.getInstance().getDeviceInfo();
        // Without DeviceInfo, the map holds only the token, if there is one.
        if (deviceInfo != null) {
            put(parameters, "appId", deviceInfo.appId);
            put(parameters, "os", deviceInfo.appOs);
            put(parameters, "version", deviceInfo.appVersion);
            put(parameters, "lang", deviceInfo.appLanguage);
            put(parameters, "locale", deviceInfo.appLocale);
            put(parameters, "timezone", deviceInfo.appTimezone);
            put(parameters, "deviceId", deviceInfo.uuidStored);
        }
        // Read even when withAuthToken is false, so this call may still reload the token from
        // storage.
        String token = getAuthToken();
        if (withAuthToken && token != null && !token.isEmpty()) {
            parameters.put("authToken", token);
        }
        return parameters;
    }

    /**
     * Skips null values, so a missing field leaves its key out instead of sending "null".
     */
    private static void put(Map<String, String> parameters, String key, String value) {
        if (value != null) {
            parameters.put(key, value);
        }
    }

    /** Adds "timestamp" and "signature": SHA-1 of the path and the parameters sorted by name. */
    public void signParams(Map<String, String> parameters, String path) {
        // Re-signing the same map replaces both the old timestamp and the old signature.
        parameters.remove("signature");
        // Seconds since the epoch. It is set before hashing, so the signature covers it.
        parameters.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        parameters.put("signature", signature(path, parameters));
    }

    public static String signature(String path, Map<String, String> parameters) {
        StringBuilder text = new StringBuilder(path);
        // TreeMap orders the keys by String.compareTo, so the text doesn't depend on the map's
        // order. For example, path "user/login" with os=android and appId=7 gives
        // "user/login&appId=7&os=android". Values are not encoded.
        for (Map.Entry<String, String> e : new TreeMap<>(parameters).entrySet()) {
            if (!e.getKey().equals("signature")) {
                text.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte, so the 20 digest bytes give a 40-character
                // signature.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The session's token, read back from the stored one after a restart. */
    public String getAuthToken() {
        Context context = NetworkStorage.getInstance().getContext();
        // Reloads only while the cached token is null or empty and a Context is known; otherwise
        // the cached value is returned.
        if ((authToken == null || authToken.isEmpty()) && context != null) {
            authToken = AuthTokenHelper.getAuthToken(context);
        }
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Clears only the in-memory copy. The next getAuthToken reads the stored token back when a
     * Context is set.
     */
    public void cleanAuthToken() {
        authToken = null;
    }
}
