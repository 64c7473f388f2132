/*
 * A single shared AppManager holds in memory what one screen sets and another reads. Only the
 * premium dates go to disk, as dd/MM/yyyy strings in the default preferences. setPurchaseCompleted
 * writes both dates, and isPremiumActive parses the expiry date again on each call, so rewriting
 * the preferences changes its answer at once. The profile getters forward to the HoroscopeData set
 * last, and the contact and product getters ask PreferencesManager on each call.
 */
package fr.belvoto.horoscope;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * What the screens hand each other: the form values parked during a city search, the user's astro profile
 * (ResultsContent*, ContentProfile*), the premium profiles and the opened premium reading, and the premium
 * subscription (purchase and expiry dates, kept in the default preferences). Remote settings (contact, astro
 * product) are PreferencesManager's; AppManager asks it.
 */
public class AppManager {
    /** Length of the premium subscription a purchase opens. */
    private static final int PREMIUM_MONTHS = 1;
    /**
     * Preference keys of the two dates; they are always removed together, and written together
     * when a purchase is recorded.
     */
    private static final String PURCHASE_DATE = "premium_purchase_date";
    private static final String EXPIRATION_DATE = "premium_expiration_date";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    private static AppManager instance;

    // form values parked while the city search is open
    private String firstName = "";
    private boolean male;
    private boolean female;
    private String birthDate = "";
    private String birthTime = "";
    private String birthCountry = "";
    private String birthPlace = "";

    /**
     * Starts as an empty HoroscopeData, so the profile getters have an object to read before
     * setAstroProfile is called.
     */
    private HoroscopeData astroProfile = new HoroscopeData();
    /**
     * getPremiumProfiles returns this list itself, so changes made through it are seen by every
     * screen.
     */
    private ArrayList<ProfileData> premiumProfiles = new ArrayList<ProfileData>();
    private HoroscopeData premiumData;
    private ProfileCallback profileCallback;
    /**
     * Only stored and returned here; the screens that set and read it decide what it does.
     */
    private boolean returnToHome;

    public static synchronized AppManager getInstance() {
        if (instance == null) instance = new AppManager();
        return instance;
    }

    /**
     * Looks up MyApplication's context on each call, so it works from any screen without one being
     * passed in.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }

    // ---- settings (PreferencesManager's)

    public boolean isContactAvailable() {
        return PreferencesManager.getInstance().isContactAvailable();
    }

    /**
     * Same answer as isContactAvailable, as is isContactAllowed.
     */
    public boolean canContact() {
        return isContactAvailable();
    }

    public boolean isContactAllowed() {
        return isContactAvailable();
    }

    public String getAstroProductId() {
        return PreferencesManager.getInstance().getAstroProduct();
    }

    // ---- premium subscription

    /** Records a finished purchase: the subscription runs from today for PREMIUM_MONTHS; false forgets it. */
    public void setPurchaseCompleted(boolean completed) {
        // Both old dates are removed first, so false leaves none and getPurchaseDate then returns
        // "".
        SharedPreferences.Editor edit = prefs().edit().remove(PURCHASE_DATE).remove(EXPIRATION_DATE);
        if (completed) {
            Calendar c = Calendar.getInstance();
            edit.putString(PURCHASE_DATE, format(c.getTime()));
            // Calendar.add clamps to the month's end: a purchase on the 31st, before a 30-day
            // month, expires on the 30th.
            c.add(Calendar.MONTH, PREMIUM_MONTHS);
            edit.putString(EXPIRATION_DATE, format(c.getTime()));
        }
        // commit writes at once, so isPremiumActive sees the new dates right after this returns.
        edit.commit();
    }

    /** True until the end of the expiry day of a recorded purchase. */
    public boolean isPremiumActive() {
        try {
            Calendar end = Calendar.getInstance();
            // Same pattern and locale as format; the "" stored before any purchase throws
            // ParseException, so the answer is false.
            end.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).parse(getExpirationDate()));
            // Parsing gives midnight at the start of the expiry day, and adding one day moves the
            // end to the next midnight: at 23:59 on the expiry day this is still true, and at
            // 00:00 the next day it is false.
            end.add(Calendar.DAY_OF_MONTH, 1);
            return new Date().before(end.getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    /** dd/MM/yyyy, or "" before any purchase. */
    public String getPurchaseDate() {
        return prefs().getString(PURCHASE_DATE, "");
    }

    public String getExpirationDate() {
        return prefs().getString(EXPIRATION_DATE, "");
    }

    /**
     * The date text is built here for writing and parsed in isPremiumActive; both must use this
     * pattern for the check to read what was saved.
     */
    private static String format(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(date);
    }

    public boolean isReturnToHome() {
        return returnToHome;
    }

    public void setReturnToHome(boolean returnToHome) {
        this.returnToHome = returnToHome;
    }

    // ---- premium profiles and the opened reading

    public ArrayList<ProfileData> getPremiumProfiles() {
        return premiumProfiles;
    }

    public void setPremiumProfiles(ArrayList<ProfileData> profiles) {
        premiumProfiles = profiles;
    }

    public HoroscopeData getPremiumData() {
        return premiumData;
    }

    public void setPremiumData(HoroscopeData premiumData) {
        this.premiumData = premiumData;
    }

    public ProfileCallback getProfileCallback() {
        return profileCallback;
    }

    public void setProfileCallback(ProfileCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    // ---- form values

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * getFirstname and setFirstname read and write the same field as getFirstName and
     * setFirstName.
     */
    public String getFirstname() {
        return getFirstName();
    }

    public void setFirstname(String firstname) {
        setFirstName(firstname);
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public boolean isFemale() {
        return female;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    /** The birth city's id. */
    public String getBirthCountry() {
        return birthCountry;
    }

    public void setBirthCountry(String birthCountry) {
        this.birthCountry = birthCountry;
    }

    /** The birth city's name. */
    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    // ---- the user's astro profile: one text per part, read as Content, Detail or Text by the screens

    public void setAstroProfile(HoroscopeData astroProfile) {
        this.astroProfile = astroProfile;
    }

    public String getSignName() { return astroProfile.getSignName(); }
    public int getSignIndex() { return astroProfile.getSignIndex(); }
    public String getSignContent() { return astroProfile.getSignContent(); }
    /**
     * Detail and Text return the same text as Content, here and for the decan, element and Chinese
     * parts.
     */
    public String getSignDetail() { return astroProfile.getSignContent(); }
    public String getSignText() { return astroProfile.getSignContent(); }

    public String getDecanName() { return astroProfile.getDecanName(); }
    public int getDecanIndex() { return astroProfile.getDecanIndex(); }
    public String getDecanContent() { return astroProfile.getDecanContent(); }
    public String getDecanDetail() { return astroProfile.getDecanContent(); }
    public String getDecanText() { return astroProfile.getDecanContent(); }

    public String getAscendantName() { return astroProfile.getAscendantName(); }
    public int getAscendantIndex() { return astroProfile.getAscendantIndex(); }
    public String getAscendantContent() { return astroProfile.getAscendantContent(); }
    /**
     * The ascendant offers Content and Text only, with no Detail getter.
     */
    public String getAscendantText() { return astroProfile.getAscendantContent(); }

    public String getElementName() { return astroProfile.getElementName(); }
    public int getElementIndex() { return astroProfile.getElementIndex(); }
    public String getElementContent() { return astroProfile.getElementContent(); }
    public String getElementDetail() { return astroProfile.getElementContent(); }
    public String getElementText() { return astroProfile.getElementContent(); }

    public String getChineseName() { return astroProfile.getChineseName(); }
    public int getChineseIndex() { return astroProfile.getChineseIndex(); }
    public String getChineseContent() { return astroProfile.getChineseContent(); }
    public String getChineseDetail() { return astroProfile.getChineseContent(); }
    public String getChineseText() { return astroProfile.getChineseContent(); }
}
