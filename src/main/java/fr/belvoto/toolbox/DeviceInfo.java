/*
 * Collects device and app details into one shared instance, can start push registration, and then
 * sends one GET request built from those details. Construction runs init, which reads build,
 * locale, timezone, screen and package data. It checks required resources and permissions, then
 * fills identifier fields that are saved in default shared preferences so they keep the same value
 * across launches. getInstanceWithInit also registers a one-shot local receiver for
 * "registrationComplete" and starts RegistrationIntentService when Google Play services are
 * usable; that receiver records the push ID and calls initMethod. Static helpers report
 * connectivity and the class of the current connection.
 */
package fr.belvoto.toolbox;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.GzipRequestInterceptor;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.belvoto.toolbox.gcm.RegistrationIntentService;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps every collected value in public fields that callers read directly. Most fields are filled
 * once during construction and change only if the instance is killed and rebuilt.
 */
public class DeviceInfo {

    public String ttoolboxVersion = "2.0";

    /**
     * Value of the app's "sku" string resource, or "" if it could not be read. It selects the
     * language rules in getLang and is sent to the registration service as "sku_init".
     */
    public String appId;
    /**
     * Holds only this prefix until init replaces it with "android/" plus the OS release, for
     * example "android/11".
     */
    public String appOs = "android/";
    /**
     * Filled by init as "versionName/versionCode".
     */
    public String appVersion = "";
    public String appLocale;
    public String appCountry;
    public String appLanguage;
    public String appTimezone;
    /**
     * Brand, model and product, each with "/" escaped to "\/" and followed by "/", then the screen
     * summary from getScreenInfos.
     */
    public String appDevice;

    public Context context;

    /**
     * Identifier kept under the preference key "uniqueId". getHwuid fills it from the stored
     * value, then the Android ID, then a random UUID.
     */
    public String hwuid;
    /**
     * Filled the same way as hwuid, under the key "openUDID". When both fall back to the Android
     * ID they hold the same value; random fallbacks differ.
     */
    public String oudid;
    public String deviceToken;

    public boolean isRooted;
    public boolean isEmulator;
    public boolean isPaymentHackInstalled;
    public boolean isAbleToPhone;
    public String lang;

    public String tzid;
    /**
     * URL-encoded "manufacturer,model#release" string built by getHw.
     */
    public String hw;
    /**
     * Random UUID kept under the key "api_udid" and reused on later launches.
     */
    public String uuidStored;
    /**
     * Current UTC offset in hours, which can be fractional; see getTz.
     */
    public double tz;
    /**
     * screenWidth and screenHeight are raw pixel counts, set as a side effect of getScreenInfos.
     */
    public double screenWidth;
    public double screenHeight;
    public double coeffX;

    public String apiVersion = "1.0";

    /**
     * Last push ID delivered by the registration broadcast. It is static, so it outlives
     * killInstance.
     */
    public static String pushid;
    /**
     * Volatile so that a reference written inside the synchronized factories is visible to other
     * threads reading the field.
     */
    private static volatile DeviceInfo uniqueInstance;

    private DeviceInfo(Activity activity, Context context) {
        this.init(activity, context);
    }

    /**
     * Builds the instance on the first call only. Later calls return the existing object and
     * ignore both arguments, so a new context has no effect until killInstance runs.
     */
    public synchronized static DeviceInfo getInstance(Activity activity, Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new DeviceInfo(activity, context);
        }

        return uniqueInstance;
    }

    /**
     * Static, so each getInstanceWithInit call overwrites the reference with a fresh receiver;
     * every receiver unregisters itself after its first broadcast.
     */
    private static BroadcastReceiver mRegistrationBroadcastReceiver;

    public static void setTLMQBatch(String clientId, String clientSecret, Application app) {

    }


    /**
     * Unlike getInstance, this runs the push-registration flow on every call, even when the
     * instance already exists. format, baseUrl, urlparams and nonce are captured by the receiver
     * and passed to initMethod once registration reports back.
     */
    public synchronized static DeviceInfo getInstanceWithInit(Activity activity, final Context appContext,
                                                              final String format, final String baseUrl,
                                                              final String urlparams, final String nonce) {
        // The activity is needed below to show the Play services dialog and to stop and start the
        // service.
        if (activity == null)
            throw new RuntimeException("FIRST ARGUMENT MUST BE AN ACTIVITY");

        if (uniqueInstance == null) {
            uniqueInstance = new DeviceInfo(activity, appContext);
        }

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);

                // Reads the "sentTokenToServer" preference, which decides whether an
                // OnPushIDRetrieveEvent is posted before the request.
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);

                Bundle extra;

                extra = intent.getExtras();
                // Takes the token from the "pushID" extra, with "" when the key is absent.
                String gcmTokens = extra.getString("pushID", "");

                // Set before the branch, so the static field is updated whether or not the token
                // was marked as sent.
                pushid = gcmTokens;

                // Both branches call initMethod; only the sent-token branch first posts the push
                // ID on the default EventBus. Failures in either branch are printed and do not
                // stop the unregister step below.
                if (sentToken) {
                    try {
                        EventBus.getDefault().post(new OnPushIDRetrieveEvent(gcmTokens));
                        initMethod(format, baseUrl, urlparams, nonce);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        initMethod(format, baseUrl, urlparams, nonce);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Unregistering from inside onReceive makes the receiver handle exactly one
                    // broadcast per registration.
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered before the service starts, so a "registrationComplete" broadcast sent after
        // the service begins reaches this receiver.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // When Play services are unavailable, no service starts and the receiver stays registered
        // with nothing to trigger it.
        if (checkPlayServices(activity, appContext)) {
            Intent intent = new Intent(appContext, RegistrationIntentService.class);
            try {
                // Stops any running copy first so the service starts again with the current
                // "sku_init" extra.
                activity.stopService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            intent.putExtra("sku_init",uniqueInstance.appId);
            activity.startService(intent);
        }
        return uniqueInstance;
    }

    /**
     * Request code passed to the Play services error dialog; results for it arrive in the
     * activity's onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the error
     * dialog over the activity; any other error logs a warning. Both failure cases return false.
     */
    private static boolean checkPlayServices(Activity activity, Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.w("TTOOLBOX", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Only clears the reference. The next factory call builds a new instance and runs init again,
     * which rereads the saved identifiers.
     */
    public synchronized static void killInstance() {
        uniqueInstance = null;
    }

    private static final String TAG = "TOOLBOX";

    /**
     * The activity parameter is not read here. The order matters: context must be set first
     * because every later step uses it, and appId must be set before getLang, which branches on
     * it.
     */
    private void init(Activity activity, Context contexte) {

        this.context = contexte;

        try {
            ContextWrapper contextwrapper = new ContextWrapper(this.context);

            // Looks up the "sku" string resource by name in the app's package. If it is missing,
            // the lookup fails and the catch block sets appId to "".
            this.appId = this.context.getString(contextwrapper.getResources().getIdentifier("sku", "string", this.context.getApplicationContext().getPackageName()));
            Log.i("DEBUG", "TTOOLBOX : sku=" + this.context.getApplicationContext().getPackageName());
        } catch (Throwable e) {
            Log.e("TTOOLBOX", e.getMessage());
            this.appId = "";
        }

        // Example: brand "B", model "M/2", product "P" on a 1080x1920 screen at density 3.0 gives
        // "B/M\/2/P/1080x1920:3.0".
        this.appDevice = Build.BRAND.replace("/", "\\/").concat("/");
        this.appDevice += Build.MODEL.replace("/", "\\/").concat("/");
        this.appDevice += Build.PRODUCT.replace("/", "\\/").concat("/");
        this.appDevice += this.getScreenInfos();

        this.appOs = "android/".concat(Build.VERSION.RELEASE);

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: versionName "1.4" and versionCode 12 give "1.4/12". A null versionName
            // throws here and leads to the fallback "unknown_version/0".
            this.appVersion = pInfo.versionName.concat("/").concat(String.valueOf(pInfo.versionCode));
        } catch (Throwable e) {
            e.printStackTrace();
            this.appVersion = "unknown_version".concat("/").concat(String.valueOf("0"));
        }

        try {
            this.appLocale = Locale.getDefault().toString();
        } catch (Throwable e) {
            this.appLocale = "";
        }
        try {
            this.appCountry = Locale.getDefault().getCountry();
        } catch (Throwable e) {
            this.appCountry = "";
        }

        try {
            this.appLanguage = Locale.getDefault().getLanguage();
        } catch (Throwable e) {
            this.appLanguage = "";
        }

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        this.appTimezone = tz.getID();

        // Default values set before the checks below, so fields that a later step does not fill
        // are never null.
        this.hwuid = "";
        this.oudid = "";
        this.hw = "";
        this.tz = 0;
        this.tzid = "";
        this.deviceToken = "";
        this.isRooted = false;
        this.isPaymentHackInstalled = false;
        this.isEmulator = false;
        this.isAbleToPhone = false;

        try {
            // A missing resource or permission ends the whole process, not just this call, so no
            // instance is returned.
            verifs();
        } catch (Exception e) {
            Log.e("TTOOLBOX", e.getMessage().toString()); // Verifications fail
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The identifier methods read and write default shared preferences with commit, which
        // blocks until the write finishes, so this runs on the calling thread.
        this.getUUIDStored();
        this.getHw();
        this.getTz();
        this.getHwuid();
        this.getOudid();
        this.getLang(this.appId);
        this.isRooted();
        this.isPaymentHackInstalled(context);
        this.isEmulator();
        this.isAbleToPhone();

        Log.i("DeviceInfo", this.toString());
    }

    private void getHw() {
        String temphw = "UNKNOWN";
        try {
            // Example: manufacturer "Maker", model "Model X", release "11" give "Maker,Model
            // X#11".
            temphw = Build.MANUFACTURER + "," + Build.MODEL + "#" + Build.VERSION.RELEASE;
        } catch (Throwable e) {

        }
        try {
            // Continuing the example, URL encoding turns that into "Maker%2CModel+X%2311": comma
            // becomes %2C, space becomes + and # becomes %23.
            temphw = URLEncoder.encode(temphw, "UTF-8");
        } catch (Throwable e) {
            // Fail fallback
            temphw = this.stringToHTMLString(temphw);
        }
        this.hw = temphw;
    }

    private void getTz() {
        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            this.tzid = tz.getID();
            // Dividing milliseconds by 3,600,000 gives hours; for example 7,200,000 ms gives 2.0
            // and 19,800,000 ms gives 5.5. getOffset at the current time includes daylight saving.
            this.tz = tz.getOffset(cal.getTimeInMillis()) / (1000f * 60f * 60f);
        } catch (Throwable e) {
            // The fallback uses the raw offset, which leaves out daylight saving, so it can differ
            // by an hour in summer. tzid keeps any value set before the failure.
            this.tz = Calendar.getInstance().getTimeZone().getRawOffset() / (1000f * 60f * 60f);
        }
    }

    private void verifs() throws Exception {
        // getIdentifier returns 0 when no resource with that name exists in the package.
        if (this.context.getResources().getIdentifier("sku", "string", this.context.getPackageName()) == 0)
            throw new Exception("STRING SKU MISSING");

        if (this.context.getResources().getIdentifier("version", "string", this.context.getPackageName()) == 0)
            throw new Exception("STRING VERSION MISSING");

        PackageManager pm = context.getPackageManager();

        // -1 is PackageManager.PERMISSION_DENIED. Each missing permission raises its own message,
        // and init logs that message before ending the process.
        if (pm.checkPermission("android.permission.INTERNET", this.context.getPackageName()) == -1) {
            throw new Exception("PERMISSION INTERNET MISSING");
        }

        if (pm.checkPermission("android.permission.VIBRATE", this.context.getPackageName()) == -1) {
            throw new Exception("PERMISSION GCM VIBRATE MISSING");
        }

        if (pm.checkPermission("android.permission.WAKE_LOCK", this.context.getPackageName()) == -1) {
            throw new Exception("PERMISSION GCM WAKE_LOCK MISSING");
        }
    }

    /**
     * Static, so it can be called without an instance. It returns false when the connectivity
     * service is unavailable, when there is no active network, or when that network is neither
     * connected nor connecting.
     */
    public static boolean haveInternetConnection(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivity != null) {
            activeNetwork = connectivity.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private void getLang(String app_id) {

        // The allowed languages depend on appId. With appId "" (sku not read), the final else
        // branch applies and allows only "en" or "fr".
        if (app_id.equalsIgnoreCase("101") || app_id.equalsIgnoreCase("125")) {
            try {
                // Takes the first two characters of the locale string; for example "de_DE" gives
                // "de". A locale string shorter than two characters throws, and the catch block
                // sets "en".
                String temp_lang = Locale.getDefault().toString().substring(0, 2);
                if (temp_lang.equalsIgnoreCase("en") || temp_lang.equalsIgnoreCase("fr") || temp_lang.equalsIgnoreCase("es") || temp_lang.equalsIgnoreCase("de"))
                    this.lang = temp_lang;
                else
                    this.lang = "en";
            } catch (Throwable e) {
                this.lang = "en"; // Getting lang fail fallback default value lang
            }
        } else if (app_id.equalsIgnoreCase("104")) {
            try {
                String temp_lang = Locale.getDefault().toString().substring(0, 2);
                if (temp_lang.equalsIgnoreCase("en") || temp_lang.equalsIgnoreCase("fr") || temp_lang.equalsIgnoreCase("es"))
                    this.lang = temp_lang;
                else
                    this.lang = "en";
            } catch (Throwable e) {
                this.lang = "en"; // Getting lang fail fallback default value lang
            }
        }
        else if (app_id.equalsIgnoreCase("129"))
            this.lang = "fr";
        else {
            try {
                String temp_lang = Locale.getDefault().toString().substring(0, 2);
                if (temp_lang.equalsIgnoreCase("en") || temp_lang.equalsIgnoreCase("fr"))
                    this.lang = temp_lang;
                else
                    this.lang = "en";
            } catch (Throwable e) {
                this.lang = "en"; // Getting lang fail fallback default value lang
            }
        }
    }

    private void getUUIDStored() {
        String t_uuid = "0";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        t_uuid = sharedPref.getString("api_udid", "0");
        // A stored value counts as missing when it is "0" (the default when the key is absent),
        // one of two fixed sentinel strings, or shorter than 2 characters.
        if (t_uuid.equalsIgnoreCase("0")
                || t_uuid.equalsIgnoreCase("020000000000")
                || t_uuid.equalsIgnoreCase("9774d56d682e549c")
                || t_uuid.length() < 2) {
            // Nothing is stored we create one
            try {
                t_uuid = java.util.UUID.randomUUID().toString();
            } catch (Throwable e) {
                t_uuid = "0";
            }
        }

        // The value is written back even when it was read unchanged, so the key always holds the
        // value in use.
        this.uuidStored = t_uuid;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("api_udid", this.uuidStored);
        editor.commit();

    }

    private void getHwuid() {
        String t_hwuid = "0";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        t_hwuid = sharedPref.getString("uniqueId", "0");
        // The stored value is accepted only if it has at least 14 characters and is neither "0"
        // nor one of the two sentinel strings. Otherwise the Android ID is tried.
        if (t_hwuid.equalsIgnoreCase("0")
                || t_hwuid.equalsIgnoreCase("020000000000")
                || t_hwuid.equalsIgnoreCase("9774d56d682e549c")
                || t_hwuid.length() < 14) {
            // Nothing is stored we try to get android id
            t_hwuid = "0";
            try {
                // Any exception leaves t_hwuid at "0", so the check below replaces it with a UUID.
                t_hwuid = this.getAndroidID();
            } catch (Throwable e) {
            }
        }
        // The same test is run again on the Android ID, with a null check added because the secure
        // setting can return null.
        if (t_hwuid == null || t_hwuid.equalsIgnoreCase("0")
                || t_hwuid.equalsIgnoreCase("020000000000")
                || t_hwuid.equalsIgnoreCase("9774d56d682e549c")
                || t_hwuid.length() < 14) {
            // We got no valid Android ID then we try to get a generated one

            try {

                // A random UUID string is 36 characters long, so it passes the length test on
                // later launches and stays stable once saved.
                t_hwuid = java.util.UUID.randomUUID().toString();
            } catch (Throwable e) {
                t_hwuid = "0";
            }
        }

        this.hwuid = t_hwuid;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("uniqueId", this.hwuid);
        editor.commit();

    }

    private void getOudid() {
        String t_oudid = "0";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        t_oudid = sharedPref.getString("openUDID", "0");
        // Same rules as getHwuid but with its own key, so the two values are checked and saved
        // separately.
        if (t_oudid.equalsIgnoreCase("0")
                || t_oudid.equalsIgnoreCase("020000000000")
                || t_oudid.equalsIgnoreCase("9774d56d682e549c")
                || t_oudid.length() < 14) {
            // Nothing is stored we try to get android id
            t_oudid = "0";
            try {
                t_oudid = this.getAndroidID();
            } catch (Throwable e) {
            }
        }
        if (t_oudid == null || t_oudid.equalsIgnoreCase("0")
                || t_oudid.equalsIgnoreCase("020000000000")
                || t_oudid.equalsIgnoreCase("9774d56d682e549c")
                || t_oudid.length() < 14) {
            // We got no valid Android ID then we try to get a generated one

            try {

                t_oudid = java.util.UUID.randomUUID().toString();
            } catch (Throwable e) {
                t_oudid = "0";
            }
        }

        this.oudid = t_oudid;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        editor.putString("openUDID", this.oudid);
        editor.commit();

    }

    private void isRooted() {
        this.isRooted = CheckRoot.isDeviceRooted();
    }

    private void isPaymentHackInstalled(Context context) {
        this.isPaymentHackInstalled = CheckPaymentHack.isInstalled(context);
    }

    private void isEmulator() {
        this.isEmulator = CheckEmulator.isEmulator();
    }

    private void isAbleToPhone() {

        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only PHONE_TYPE_NONE counts as unable to phone; GSM, CDMA, SIP and other types all give
        // true.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            this.isAbleToPhone = false;
        } else {
            this.isAbleToPhone = true;
        }
    }


    /**
     * Returns "widthxheight:density", for example "1080x1920:3.0". The pixel sizes come from the
     * default display in its current orientation.
     */
    private String getScreenInfos() {
        String result = "";
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        result = metrics.widthPixels + "x" + metrics.heightPixels + ":" + metrics.density;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        return result;
    }

    /**
     * Converts both sides to density-independent pixels and returns the smaller one. Example:
     * 1080x1920 at density 3.0 gives 360x640 dp and returns 360.
     */
    public float getSmallestWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float dpi = metrics.density;
        float widthPixels = metrics.widthPixels;
        float heightPixels = metrics.heightPixels;

        float widthDp = widthPixels / dpi;
        float heightDp = heightPixels / dpi;

        float smallestWidth = Math.min(widthDp, heightDp);

        return smallestWidth;
    }

    /**
     * Despite its name, this inserts no HTML entities. It drops markup, quote, currency, slash,
     * backslash and tilde characters, replaces spaces with "+", and folds many accented Latin
     * letters to plain ASCII. Example: "Café Noël <2>" becomes "Cafe+Noel+2".
     */
    public String stringToHTMLString(String string) {
        StringBuffer r = new StringBuffer();
        int N = string.length();
        for (int i = 0; i < N; i++) {
            char c = string.charAt(i);
            switch (c) {
                case '<':
                    r.append("");
                    break;
                case '>':
                    r.append("");
                    break;
                case '&':
                    r.append("");
                    break;
                case '\'':
                    r.append("");
                    break;
                case '"':
                    r.append("");
                    break;
                case ' ':
                    r.append("+");
                    break;
                case '®':
                    r.append("");
                    break;
                case '©':
                    r.append("");
                    break;
                case '€':
                    r.append("");
                    break;
                case 'À':
                    r.append("A");
                    break;
                case 'Â':
                    r.append("A");
                    break;
                case 'Ä':
                    r.append("A");
                    break;
                case 'å':
                    r.append("a");
                    break;
                case 'â':
                    r.append("a");
                    break;
                case 'ä':
                    r.append("a");
                    break;
                case 'Å':
                    r.append("A");
                    break;
                case 'Æ':
                    r.append("AE");
                    break;
                case 'æ':
                    r.append("ae");
                    break;
                case 'Ç':
                    r.append("C");
                    break;
                case 'ç':
                    r.append("c");
                    break;
                case 'È':
                    r.append("E");
                    break;
                case 'É':
                    r.append("E");
                    break;
                case 'Ê':
                    r.append("E");
                    break;
                case 'Ë':
                    r.append("E");
                    break;
                case 'è':
                    r.append("e");
                    break;
                case 'é':
                    r.append("e");
                    break;
                case 'ê':
                    r.append("e");
                    break;
                case 'ë':
                    r.append("e");
                    break;
                case 'Ï':
                    r.append("I");
                    break;
                case 'Î':
                    r.append("I");
                    break;
                case 'ï':
                    r.append("i");
                    break;
                case 'î':
                    r.append("i");
                    break;
                case 'Ö':
                    r.append("O");
                    break;
                case 'Ô':
                    r.append("O");
                    break;
                case 'Ó':
                    r.append("o");
                    break;
                case 'Ø':
                    r.append("O");
                    break;
                case 'ø':
                    r.append("o");
                    break;
                case 'à':
                    r.append("a");
                    break;
                case 'ö':
                    r.append("o");
                    break;
                case 'ô':
                    r.append("o");
                    break;
                case 'ó':
                    r.append("o");
                    break;
                case '/':
                    r.append("");
                    break;
                case 'Ù':
                    r.append("U");
                    break;
                case 'Û':
                    r.append("U");
                    break;
                case 'Ü':
                    r.append("U");
                    break;
                case 'ù':
                    r.append("u");
                    break;
                case 'û':
                    r.append("u");
                    break;
                case 'ü':
                    r.append("u");
                    break;
                case 'Œ':
                    r.append("Oe");
                    break;
                case 'œ':
                    r.append("oe");
                    break;
                case 'ß':
                    r.append("B");
                    break;
                case 'µ':
                    r.append("u");
                    break;
                case '~':
                    r.append("");
                    break;
                case '$':
                    r.append("");
                    break;
                case '£':
                    r.append("");
                    break;
                case '\\':
                    r.append("");
                    break;
                case 'ž':
                    r.append("z");
                    break;
                // Any character not listed above, including digits, plain ASCII letters and
                // unlisted accented letters, is copied unchanged.
                default:
                    r.append(c);
                    break;
            }
        }
        return r.toString();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the application context. Callers treat null, "0"
     * and short values as invalid.
     */
    public String getAndroidID() {
        return Settings.Secure.getString(this.context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Result codes of connectionType. Only NO_CONNECTION is negative, so callers can test for "no
     * usable network" with type < 0.
     */
    public static final int NO_CONNECTION = -1;
    public static final int WIFI = 0;
    public static final int MOBILE_4G = 1;
    public static final int MOBILE_3G = 2;
    public static final int MOBILE_2G = 3;
    public static final int MOBILE_UNKNOWN = 4;

    /**
     * Classifies only Wi-Fi and mobile networks. An active network of any other type, such as
     * Ethernet, is still reported as NO_CONNECTION.
     */
    public int connectionType() {
        int type = NO_CONNECTION;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is only connecting does not count here, unlike in
            // haveInternetConnection.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = WIFI;
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (activeNetwork.getSubtype()) {
                        // 4G network type
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        // IWLAN is counted as 4G together with LTE.
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            type = MOBILE_4G;
                            break;

                        // 3G network type
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            type = MOBILE_3G;
                            break;

                        // 2G network type
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            type = MOBILE_2G;
                            break;

                        // Unknown network type
                        default:
                            // Subtypes not listed above are matched by name; for example a subtype
                            // named "WCDMA" gives MOBILE_3G. If the name is null, the catch block
                            // below leaves the type at NO_CONNECTION.
                            String subTypeName = activeNetwork.getSubtypeName();
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subTypeName.equalsIgnoreCase("WCDMA")
                                    || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                type = MOBILE_3G;
                            } else {
                                type = MOBILE_UNKNOWN;
                            }
                            break;
                    }
                }
            }
        } catch (Throwable e) {
            // Do nothing fallback default type -1
        }
        // Any exception, including a missing connectivity service, returns NO_CONNECTION.
        return type;
    }

    @Override
    public String toString() {
        // Logged at the end of init. It includes the context's own toString but leaves out lang,
        // tz, hw, uuidStored and the screen sizes.
        return "DeviceInfo{" +
                "ttoolboxVersion='" + ttoolboxVersion + '\'' +
                ", appId='" + appId + '\'' +
                ", appOs='" + appOs + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appLocale='" + appLocale + '\'' +
                ", appCountry='" + appCountry + '\'' +
                ", appLanguage='" + appLanguage + '\'' +
                ", appTimezone='" + appTimezone + '\'' +
                ", appDevice='" + appDevice + '\'' +
                ", context=" + context +
                ", hwuid='" + hwuid + '\'' +
                ", oudid='" + oudid + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", isRooted=" + isRooted +
                ", isEmulator=" + isEmulator +
                ", isPaymentHackInstalled=" + isPaymentHackInstalled +
                ", isAbleToPhone=" + isAbleToPhone +
                '}';
    }

    /**
     * Runs from the registration receiver. A format shorter than two characters, including "",
     * becomes "xml". The URL is built from the current singleton, and the request is sent only if
     * that produces more than one character.
     */
    private static void initMethod(String format, String baseUrl, String urlparams, String nonce) {
        String url = "";

        if (format.length() < 2) {
            format = "xml";
        }

        try {
            // If building the URL throws, url stays "" and no request is sent.
            url = Utils.getUrlConstructor(uniqueInstance, baseUrl, format, true, urlparams, nonce);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (url.length() > 1) {
            // A new client with gzip request compression is built for each call, not shared.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(new GzipRequestInterceptor())
                    .build();

            // Fires one asynchronous GET at IMMEDIATE priority. The listener's response and error
            // bodies are empty, so neither outcome changes any state.
            AndroidNetworking.get(url)
                    .setPriority(Priority.IMMEDIATE)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(
                    new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                        }

                        @Override
                        public void onError(ANError error) {
                        }
                    });
        }
    }


}
