/*
 * Guesses whether the app runs on an emulator by matching the Build fingerprint, model,
 * manufacturer, brand, device and product against known emulator values. Any single match returns
 * true.
 */
package fr.belvoto.toolbox;

import android.os.Build;

public class CheckEmulator {

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
