/*
 * Mixed helpers: dp/px conversion, email and web URL checks through Android's Patterns, and the
 * building of a signed query string. getUrlConstructor appends URL-encoded device fields, extra
 * parameters and a nonce, then a JWT from generateJWT, each followed by '&', and finally trims the
 * last '&'.
 */
package fr.belvoto.toolbox;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Patterns;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * Uses the system display density, not an Activity's; for example, 16 dp at density 2.0 gives
     * 32 px.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isValidMail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isWebAddress(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * baseUrl (ending with '?' or '&') followed by the device's parameters; withDeviceDetails adds the
     * os, version, device, locale, time zone and push id; urlparams ("a=b&c=d") and nonce are appended.
     */
    public static String getUrlConstructor(DeviceInfo deviceInfo, String baseUrl, String format, boolean withDeviceDetails,
                                           String urlparams, String nonce) throws UnsupportedEncodingException {
        // baseUrl is used as is, so it must already end with '?' or '&'.
        StringBuilder url = new StringBuilder(baseUrl);
        append(url, "sku", deviceInfo.appId);
        append(url, "uid", deviceInfo.hwuid);
        append(url, "oudid", deviceInfo.oudid);
        append(url, "output", format);
        append(url, "lang", deviceInfo.lang);
        if (withDeviceDetails) {
            append(url, "os", deviceInfo.appOs);
            append(url, "version", deviceInfo.appVersion);
            append(url, "device", deviceInfo.appDevice);
            append(url, "locale", deviceInfo.appLocale);
            append(url, "tzid", deviceInfo.tzid);
            append(url, "tz", String.valueOf(deviceInfo.tz));
            // pushid is read as a static field of DeviceInfo, not from the given instance.
            append(url, "device_token", DeviceInfo.pushid);
        }
        if (urlparams != null && !urlparams.isEmpty()) {
            // A leading '&' is dropped and a trailing one is added, so "&a=b" becomes "a=b&".
            // urlparams are not encoded here, so the caller passes them already encoded.
            url.append(urlparams.startsWith("&") ? urlparams.substring(1) : urlparams).append('&');
        }
        if (nonce != null && !nonce.isEmpty()) {
            append(url, "nonce", nonce);
        }
        // The token always comes last and is generated again on each call with the current time.
        append(url, "token", generateJWT(deviceInfo));
        // Cuts the '&' that every append leaves, so "…&token=xyz&" becomes "…&token=xyz".
        return url.substring(0, url.length() - 1);
    }

    private static void append(StringBuilder url, String name, String value) throws UnsupportedEncodingException {
        // Null values become empty, so lang=null gives "lang=&". URLEncoder uses form encoding, so
        // spaces become '+'.
        url.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append('&');
    }

    /** A JWT (HS256) naming the app and the device, signed with the app's sku. */
    public static String generateJWT(DeviceInfo deviceInfo) {
        // Base64url without padding or line breaks, the form used for JWT segments.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // LinkedHashMap keeps the claims in the order sku, uid, oudid, iat in the JSON.
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("sku", deviceInfo.appId);
        payload.put("uid", deviceInfo.hwuid);
        payload.put("oudid", deviceInfo.oudid);
        payload.put("iat", System.currentTimeMillis() / 1000);
        String content = Base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags)
                + "." + Base64.encodeToString(new JSONObject(payload).toString().getBytes(StandardCharsets.UTF_8), flags);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key is the UTF-8 bytes of appId, or "-" when appId is null or empty,
            // because SecretKeySpec rejects an empty key.
            mac.init(new SecretKeySpec((deviceInfo.appId == null || deviceInfo.appId.isEmpty() ? "-" : deviceInfo.appId)
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The signature is HMAC-SHA256 over "header.payload" and is appended as the third
            // segment.
            return content + "." + Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), flags);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
