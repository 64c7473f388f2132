/*
 * Lazy singleton. getInstance restores three navigation flags from the default preferences on
 * first use, while every remote setting is read from preferences on each call, so a value written
 * elsewhere shows up at once. The other navigation flags live only in memory and start false in
 * each process. Preference access goes through MyApplication.getAppContext() rather than a
 * caller's context.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

import fr.belvoto.common.AppInfo;
import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.telenet.helpers.EnvironmentHelper;

/**
 * The app's settings and state in one place: the remote settings (ads, advert, chat, contact, horoscope URLs),
 * stored in the default SharedPreferences under the keys below, and the navigation state of the screens, kept in
 * memory and written to the same preferences by {@link #saveState()}.
 */
public class PreferencesManager {
    /**
     * Built on the first getInstance call; getInstance is synchronized, so concurrent first
     * callers share one instance.
     */
    private static PreferencesManager instance;

    /**
     * Held weakly, so a finished activity can still be collected; it starts wrapping null, so
     * getCurrentActivity never dereferences a null reference object.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    private AppInfo appInfo;
    /**
     * Persisted by saveState under state_exit_flag and reported by shouldOpenMain.
     */
    private boolean exitFlag;
    private boolean adCanShow;
    private boolean pendingForeground;
    private boolean inLib;
    private boolean inHoroscopeApp;
    private boolean fromHoroscope;
    private boolean chatInitializing;
    private boolean foreground;
    private boolean chatVisible;
    private boolean chatInForeground;

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
            // The flags are read inside the synchronized method, so no caller sees an instance
            // whose persisted flags are still unset.
            SharedPreferences sp = instance.prefs();
            instance.exitFlag = sp.getBoolean("state_exit_flag", false);
            instance.inHoroscopeApp = sp.getBoolean("state_in_horoscope_app", false);
            instance.fromHoroscope = sp.getBoolean("state_from_horoscope", false);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }

    private MyApplication app() {
        return (MyApplication) MyApplication.getAppContext();
    }

    /**
     * Writes synchronously with commit. Only exitFlag, inHoroscopeApp and fromHoroscope are saved;
     * the other flags are lost when the process ends.
     */
    public void saveState() {
        prefs().edit().putBoolean("state_exit_flag", exitFlag).putBoolean("state_in_horoscope_app", inHoroscopeApp)
                .putBoolean("state_from_horoscope", fromHoroscope).commit();
    }

    // ---- ads and advert (remote settings)

    public boolean isAdFree(Context context) {
        // Delegates to DataStorage, the store that the no-ads click listener writes after a
        // successful purchase.
        return DataStorage.getInstance().isNo_ads(context);
    }

    public boolean isAdLayoutEnabled() {
        // Defaults differ by setting: the ad layout, chat and contact default to on, and delayed
        // and fullscreen ads to off, until a stored value exists.
        return prefs().getBoolean("ad_layout_enabled", true);
    }

    public boolean isDelayedAdEnabled() {
        return prefs().getBoolean("delayed_ad_enabled", false);
    }

    public boolean isFullscreenAdEnabled() {
        return prefs().getBoolean("fullscreen_ad_enabled", false);
    }

    public boolean shouldResetAdvert() {
        return prefs().getBoolean("advert_reset", false);
    }

    public int getAdvertDays() {
        return prefs().getInt("advert_days", 0);
    }

    public int getAdvertFrequency() {
        // Returns -1 when no frequency was ever stored, which is distinct from a stored 0.
        return prefs().getInt("advert_frequency", -1);
    }

    public String getAstroProduct() {
        return prefs().getString("astro_product", "");
    }

    public String getAdImageFr() {
        return prefs().getString("advert_image_fr", "");
    }

    public String getAdImageOther() {
        return prefs().getString("advert_image_other", "");
    }

    public String[] getAdNetworks() {
        // Splits a comma-separated list; with nothing stored this gives the one-element array
        // {"admob"}. Items are not trimmed, so "admob, x" yields " x".
        return prefs().getString("ad_networks", "admob").split(",");
    }

    public void setAdCanShow(boolean adCanShow) {
        this.adCanShow = adCanShow;
    }

    // ---- purchases

    public Collection<String> getOwnedProducts(Context context) {
        // Copies the stored set into a new HashSet, so callers may change the result without
        // touching the set held by SharedPreferences.
        return new HashSet<String>(PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("owned_products", new HashSet<String>()));
    }

    public boolean hasPendingPurchase() {
        return prefs().getBoolean("pending_purchase", false);
    }

    // ---- user, for ad targeting: the sign profile first, Facebook's as fallback

    public String getGender() {
        return app().getGenderMySign();
    }

    public String getFallbackGender() {
        return app().getGenderFb();
    }

    public int getGenderId() {
        // Always reports unknown gender to the ad request, whatever getGender returns.
        return AdRequest.GENDER_UNKNOWN;
    }

    public String getBirthdayDate() {
        return app().getBirthdayMySign();
    }

    public String getFallbackBirthdayDate() {
        return app().getBirthdayFb();
    }

    public Date getBirthdayValue() {
        // Returns null when the stored birthday is not in yyyyMMdd form; for example, 19900315
        // parses to 15 March 1990.
        return parseDate(getBirthdayDate());
    }

    public Date getFallbackBirthdayValue() {
        return parseDate(getFallbackBirthdayDate());
    }

    private static Date parseDate(String yyyymmdd) {
        try {
            // A new formatter on each call, since one SimpleDateFormat instance must not be shared
            // across threads; Locale.US keeps parsing independent of the device locale.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyymmdd);
        } catch (ParseException e) {
            return null;
        }
    }

    public int getSignIndex() {
        // -1 means no sign has been chosen yet.
        return prefs().getInt("sign_index", -1);
    }

    public void setSign(int signIndex) {
        prefs().edit().putInt("sign_index", signIndex).commit();
    }

    public String getUserId(Context context) {
        return AuthTokenHelper.getUserId(context);
    }

    public String getHoroscopeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("horoscope_id", "");
    }

    public String getContactInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("contact_info", "");
    }

    /** The number the support quotes in its replies: made once, then kept. */
    public String getRequestNumber(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String number = sp.getString("request_number", "");
        if (number.length() == 0) {
            // nextInt(90000000) gives 0 to 89999999, so the number always has eight digits, from
            // 10000000 to 99999999; it is stored at once, so later calls return the same number.
            number = String.valueOf(10000000 + new Random().nextInt(90000000));
            sp.edit().putString("request_number", number).commit();
        }
        return number;
    }

    /** Base URL of the personalised horoscope page (on the API) for a language; the caller appends "&amp;sign_id=". */
    public String getHoroscopeUrl(String language) {
        // A stored horoscope_url replaces the whole default base, and the language is appended
        // either way; for example, fr gives the API's horoscope/?os=android&lang=fr.
        return prefs().getString("horoscope_url", EnvironmentHelper.getInstance().getApiUrl() + "horoscope/?os=android") + "&lang=" + language;
    }

    // ---- features (remote settings)

    public boolean isChatEnabled() {
        return prefs().getBoolean("chat_enabled", true);
    }

    public boolean isContactAvailable() {
        return prefs().getBoolean("contact_enabled", true);
    }

    // ---- navigation state

    public void setCurrentActivity(Activity activity) {
        // Wraps the activity weakly; passing null clears it.
        currentActivity = new WeakReference<Activity>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Returns what setAppInfo last stored, or null before the first call.
     */
    public AppInfo getLocaleInfo() {
        return appInfo;
    }

    public boolean shouldOpenMain() {
        // True after setExitFlag(true), or when the saved flag was true when the instance was
        // created.
        return exitFlag;
    }

    public void setExitFlag(boolean exitFlag) {
        this.exitFlag = exitFlag;
    }

    public boolean isPendingForeground() {
        return pendingForeground;
    }

    public void setPendingForeground(boolean pendingForeground) {
        this.pendingForeground = pendingForeground;
    }

    public void setInLib(boolean inLib) {
        this.inLib = inLib;
    }

    public boolean isInHoroscopeApp() {
        return inHoroscopeApp;
    }

    public void setInHoroscopeApp(boolean inHoroscopeApp) {
        this.inHoroscopeApp = inHoroscopeApp;
    }

    public boolean isFromHoroscope() {
        return fromHoroscope;
    }

    public void setFromHoroscope(boolean fromHoroscope) {
        this.fromHoroscope = fromHoroscope;
    }

    public void setChatInitializing(boolean chatInitializing) {
        this.chatInitializing = chatInitializing;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setChatVisible(boolean chatVisible) {
        this.chatVisible = chatVisible;
    }

    public void setChatInForeground(boolean chatInForeground) {
        this.chatInForeground = chatInForeground;
    }
}
