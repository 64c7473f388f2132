package fr.belvoto.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import java.util.Locale;

import fr.belvoto.toolbox.DeviceInfo;

/** What the app knows of itself and the device: version, language, screen and connection speed. */
public class AppInfo {
    private static AppInfo instance;

    private final Context context;
    public String versionName = "0";
    public int version;
    /** Short language code compared by the screens: "fr", "en", "zh", "zht" (traditional Chinese)... */
    public String language;
    /** Full code, e.g. "fr_FR", as stored in the "horoscope_language" preference. */
    public String locale;
    /** The device's language as a full code, when no language was chosen. */
    public String defaultLanguage;
    public float density;
    public int screenWidth;
    public int screenHeight;
    /** Larger side of the screen in pixels. */
    public int screenSize;
    /** The user's id for the servers; "0" when the app could not identify the user. */
    public String userId;

    public static synchronized AppInfo getInstance(Context context, Activity activity) {
        if (instance == null) instance = new AppInfo(activity != null ? activity : context);
        instance.userId = fr.belvoto.horoscope.PreferencesManager.getInstance().getUserId(context);
        return instance;
    }

    private AppInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenSize = Math.max(screenWidth, screenHeight);
        Locale l = Locale.getDefault();
        defaultLanguage = l.getCountry().length() > 0 ? l.getLanguage() + "_" + l.getCountry() : l.getLanguage();
        setLanguage(defaultLanguage);
    }

    public void setLanguage(String code) {
        locale = code;
        if (code.equalsIgnoreCase("zh_TW")) {
            language = "zht";
        } else {
            int sep = code.indexOf('_');
            language = (sep > 0 ? code.substring(0, sep) : code).toLowerCase(Locale.US);
        }
    }

    /** The app's package name, as the support mails name the app. */
    public String getApp() {
        return context.getPackageName();
    }

    /** Connection slowness: 0 Wi-Fi, 1 4G, 2 3G, 3 2G, 4 unknown mobile, -1 no connection. */
    public int getSpeedLevel() {
        return DeviceInfo.getInstance(null, context).connectionType();
    }
}
