/*
 * Holds app-wide state for the horoscope app in one lazily created shared instance. That state
 * covers UI views, the theme, content and product lists, chat and payment flags, and the selected
 * zodiac sign. The current user is not stored here: it is read from and written to the
 * UserManagement singleton. Setting it also hands that singleton to TeleChat and pushes the user's
 * attributes to Batch. The user profile and the no-ads flag are Java-serialized into private app
 * files, and the selected sign is mirrored to default shared preferences for the widget. Static
 * helpers map a date string or a 0–11 position to a sign's name resource, date-range resource and
 * index.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.batch.android.Batch;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.model.ChatRedirection;
import fr.belvoto.horoscope.model.Horoscope;
import fr.belvoto.horoscope.model.PersonalizedHoroscope;
import fr.belvoto.horoscope.model.Product;
import fr.belvoto.horoscope.theming.Theme;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.UserProfile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DataStorage {
    public static final String TAG = "Horoscope";
    /**
     * Name of the private app file holding the Java-serialized UserProfile read by
     * getStoredUserProfile and written by setStoredUserProfile.
     */
    private static final String FILENAME_USERPROFILE = "horoscope_user_profile";
    /**
     * Name of the private app file holding the no-ads flag as a serialized String, either "true"
     * or "false".
     */
    private static final String FILENAME_ADS = "horoscope_app_no_ad";
    protected static final int RATING_DAYS = 5;
    protected static final String BASE_URL = "http://mobile-gw.example/";
    /**
     * Flag value looked for in the user's flags list when setCurrentUser reports the has-no-ads
     * attribute to Batch.
     */
    protected static final String NO_ADS = "no_ad";

    public static final String RS_FACEBOOK_URL = "https://horoscope.onelink.me/ONELINK_ID?pid=SocialHoro&c=Facebook";
    public static final String RS_TWITTER_URL = "https://horoscope.onelink.me/ONELINK_ID?pid=Social%20Twitter";
    public static final String RS_WHATSAPP_URL = "https://horoscope.onelink.me/ONELINK_ID?pid=Social%20Horo&c=Whatsapp";
    public static final String RS_NATIVE_URL = "https://horoscope.onelink.me/ONELINK_ID?pid=Horoscope";

    /**
     * Created by getInstance on first use; every field below lives only in this one object, so a
     * value set from one screen is seen by all others until the process ends.
     */
    private static DataStorage uniqueInstance;
    private OldHoroscope content;
    private DeviceInfo deviceInfo = null;
    private LinearLayout menu_footer_layout;
    private int row_child_height;
    private int row_group_height;
    /**
     * 0 stands for no sign chosen: getPositionSign only trusts values of 1 or more and otherwise
     * falls back to the current user's sign.
     */
    private int currentZodiacSignId = 0;
    private ImageView toolbar_font_size;
    private Theme theme;
    private boolean firstAnimationToday = true;
    private List<Horoscope> newContent;
    private ChatRedirection chatRedirection;
    private List<PersonalizedHoroscope>  personalizedHoroscopes;
    private List<Product>  products;
    private Activity currentActivity = null;
    private boolean inLibChat = false;
    private boolean libChatFrom_push = false;
    private String FILENAME_FIFO = "premium_not_validated";
    private String specialDealTitle = "";
    private String specialDealMessage = "";
    private boolean enabledFillProfileBonus = false ;
    private String fillProfileBonusMessage = "";
    private boolean isValidatingPayment = false;

    private boolean dismissedCookieContent = false;

    private DataStorage() {
    }

    public ImageView getToolbar_font_size() {
        return toolbar_font_size;
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; after the first
     * call it returns the same object every time.
     */
    public static synchronized DataStorage getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DataStorage();
        }
        return uniqueInstance;
    }

    public void setToolbar_font_size(ImageView toolbar_font_size) {
        this.toolbar_font_size = toolbar_font_size;
    }

    /**
     * Resolves which sign to use: the explicitly selected id when it is at least 1, else the
     * current user's zodiacSignId, else -1 when there is neither. With no selection and a user
     * whose sign is 3, it returns 3; with no selection and no user, it returns -1.
     */
    public int getPositionSign() {

        if (getCurrentZodiacSignId() >= 1)
            return getCurrentZodiacSignId();

        else {
            TLMQUser user = getCurrentUser();
            if (user != null) {
                return user.getZodiacSignId();

            } else {
                return -1;
            }

        }

    }

    public boolean isFirstAnimationToday() {
        return firstAnimationToday;
    }

    public void setFirstAnimationToday(boolean firstAnimationToday) {
        this.firstAnimationToday = firstAnimationToday;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * Reads through to the UserManagement singleton, so it returns null when no user is set;
     * getPositionSign and isCurrentUserProfileIsComplete check for that case.
     */
    public TLMQUser getCurrentUser() {
        return UserManagement.getInstance().getCurrentUser();
    }

    /**
     * currentUser must be non-null, and so must its flags list and notification preferences,
     * because their getters fill the Batch attributes. UserManagement is updated first, so
     * getCurrentUser sees the new user at once. The has-no-ads attribute is true only when the
     * flags contain NO_ADS, and all attributes are written by the single save call.
     */
    public void setCurrentUser(TLMQUser currentUser) {
        UserManagement.getInstance().setCurrentUser(currentUser);
        // Share the user management instance with TeleChat.
        TeleChat.getInstance().setUserManagement(UserManagement.getInstance());

        //synchronize with BATCH PushNotifications
        Batch.User.editor().setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_DOB_KEY), currentUser.getBirthDate())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_AGE_KEY), currentUser.getAge())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_GENDER_KEY), currentUser.getGender())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_EMAIL_KEY), currentUser.getEmail())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_CREATED_TIME_KEY), currentUser.getCreatedTime())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_CITY_BIRTH_NAME_KEY), currentUser.getCityOfBirthName())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_CITY_BIRTH_ID_KEY), currentUser.getCityOfBirthId())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_FIRSTNAME_KEY), currentUser.getFirstname())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_LASTNAME_KEY), currentUser.getLastname())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_NICKNAME_KEY), currentUser.getNickname())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_CREDIT_NUMBER_KEY), currentUser.getCreditsBalance())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_HAS_NO_ADS_KEY), (currentUser.getFlags().size() > 0 && currentUser.getFlags().contains(NO_ADS)))
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_SIGN_KEY),currentUser.getZodiacSignId())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_ASCENDANT_KEY),currentUser.getZodiacAscendantSignId())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_CHINESE_KEY),currentUser.getChineseSignId())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_DECAN_KEY),currentUser.getDecan())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_ELEMENT_KEY),currentUser.getElementId())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_PN_NEW_MESSAGE_ENABLED_KEY),currentUser.getNotificationPreferences().isChatNewMessageEnabled())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_PN_TODAY_ENABLED_KEY),currentUser.getNotificationPreferences().isTodayHoroscopeEnabled())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_PN_TOMORROW_ENABLED_KEY),currentUser.getNotificationPreferences().isTomorrowHoroscopeEnabled())
                .setAttribute(MyApplication.getAppContext().getString(R.string.BATCH_PN_NEWS_ENABLED_KEY),currentUser.getNotificationPreferences().isHoroscopeNewsEnabled())
                .save();


    }

    public boolean isValidatingPayment() {
        return isValidatingPayment;
    }

    public void setValidatingPayment(boolean validatingPayment) {
        isValidatingPayment = validatingPayment;
    }

    public String getSpecialDealTitle() {
        return specialDealTitle;
    }

    public void setSpecialDealTitle(String specialDealTitle) {
        this.specialDealTitle = specialDealTitle;
    }

    public String getSpecialDealMessage() {
        return specialDealMessage;
    }

    public void setSpecialDealMessage(String specialDealMessage) {
        this.specialDealMessage = specialDealMessage;
    }

    public boolean isEnabledFillProfileBonus() {
        return enabledFillProfileBonus;
    }

    public void setEnabledFillProfileBonus(boolean enabledFillProfileBonus) {
        this.enabledFillProfileBonus = enabledFillProfileBonus;
    }

    public String getFillProfileBonusMessage() {
        return fillProfileBonusMessage;
    }

    public void setFillProfileBonusMessage(String fillProfileBonusMessage) {
        this.fillProfileBonusMessage = fillProfileBonusMessage;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isInLibChat() {
        return inLibChat;
    }

    public void setInLibChat(boolean inLibChat) {
        this.inLibChat = inLibChat;
    }

    public boolean isFrom_push() {
        return libChatFrom_push;
    }

    public void setFrom_push(boolean from_push) {
        this.libChatFrom_push = from_push;
    }

    public OldHoroscope getContent() {
        return content;
    }

    public void setContent(OldHoroscope content) {
        this.content = content;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Zero-pads to at least two characters: 7 gives "07" and 12 gives "12". Any value under 10,
     * negatives included, gets a leading zero, so -3 gives "0-3".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Expects a 10-character date with the month in characters 5–6 and the day in 8–9, a
     * yyyy-MM-dd layout. Any other length returns null, and non-digits in those places throw
     * NumberFormatException. The result holds the sign's name resource, its date-range resource
     * and its 0–11 index.
     */
    public static int[] determineSigneByDate(String todayDate) {
        if (todayDate.length() != 10) {
            return null;
        }
        int day;
        int[] signeImg = new int[3];
        String date = todayDate.substring(5, 7) + todayDate.substring(8, 10);
        // month * 100 + day, e.g. 321 for March 21st
        day = Integer.parseInt(date.substring(0, 2)) * 100 + Integer.parseInt(date.substring(2, 4));
        // Ranges are inclusive and compare month*100+day. Month 07 and day 23 give 723, which
        // falls in 723–822, so Leo with index 4. Month 07 and day 22 give 722 and stay Cancer.
        if (day >= 321 && day <= 420) {
            signeImg[0] = R.string.aries;
            signeImg[1] = R.string.aries_date;
            signeImg[2] = 0;
        } else if (day >= 421 && day <= 520) {
            signeImg[0] = R.string.taurus;
            signeImg[1] = R.string.taurus_date;
            signeImg[2] = 1;
        } else if (day >= 521 && day <= 620) {
            signeImg[0] = R.string.gemini;
            signeImg[1] = R.string.gemini_date;
            signeImg[2] = 2;
        } else if (day >= 621 && day <= 722) {
            signeImg[0] = R.string.cancer;
            signeImg[1] = R.string.cancer_date;
            signeImg[2] = 3;
        } else if (day >= 723 && day <= 822) {
            signeImg[0] = R.string.leo;
            signeImg[1] = R.string.leo_date;
            signeImg[2] = 4;
        } else if (day >= 823 && day <= 922) {
            signeImg[0] = R.string.virgo;
            signeImg[1] = R.string.virgo_date;
            signeImg[2] = 5;
        } else if (day >= 923 && day <= 1023) {
            signeImg[0] = R.string.libra;
            signeImg[1] = R.string.libra_date;
            signeImg[2] = 6;
        } else if (day >= 1024 && day <= 1122) {
            signeImg[0] = R.string.scorpio;
            signeImg[1] = R.string.scorpio_date;
            signeImg[2] = 7;
        } else if (day >= 1123 && day <= 1222) {
            signeImg[0] = R.string.sagittarius;
            signeImg[1] = R.string.sagittarius_date;
            signeImg[2] = 8;
        } else if (day >= 1223 && day <= 1231) {
            signeImg[0] = R.string.capricorn;
            signeImg[1] = R.string.capricorn_date;
            signeImg[2] = 9;
        } else if (day >= 101 && day <= 119) {
            signeImg[0] = R.string.capricorn;
            signeImg[1] = R.string.capricorn_date;
            signeImg[2] = 9;
        } else if (day >= 120 && day <= 218) {
            signeImg[0] = R.string.aquarius;
            signeImg[1] = R.string.aquarius_date;
            signeImg[2] = 10;
        } else if (day >= 219 && day <= 320) {
            signeImg[0] = R.string.pisces;
            signeImg[1] = R.string.pisces_date;
            signeImg[2] = 11;
        }
        return signeImg;
    }

    /**
     * Returns null when the file does not exist, cannot be deserialized, or holds something other
     * than a UserProfile. Every Throwable, including a ClassCastException from the cast, is caught
     * and only logged.
     */
    public UserProfile getStoredUserProfile(Context context) {
        UserProfile pro = null;
        try {

            FileInputStream fis = context.openFileInput(FILENAME_USERPROFILE);
            try {

                // The nested finally blocks close the object stream and then the file stream, even
                // when readObject throws.
                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    Object retour = ois.readObject();
                    pro = (UserProfile) retour;
                } finally {
                    ois.close();
                }
            } finally {
                fis.close();
            }
        } catch (Throwable exc) {
            // String.valueOf turns a null exception message into the text "null" before it reaches
            // the log.
            Log.e(TAG, String.valueOf(exc.getMessage()));
        }
        return pro;
    }

    /**
     * Replaces the profile file in MODE_PRIVATE with the serialized object, and a null context
     * writes nothing. Failures are logged and not rethrown, so callers cannot tell whether the
     * write succeeded.
     */
    public void setStoredUserProfile(UserProfile pro, Context context) {

        if (context != null) {

            try {

                FileOutputStream fos = context.openFileOutput(FILENAME_USERPROFILE, Context.MODE_PRIVATE);
                try {

                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    try {

                        oos.writeObject(pro);
                        oos.flush();
                    } finally {
                        oos.close();
                    }
                } finally {
                    fos.close();
                }
            } catch (Throwable exc) {
                Log.e(TAG, exc.getMessage());
            }
        }
    }

    public boolean isDismissedCookieContent() {
        return dismissedCookieContent;
    }

    public void setDismissedCookieContent(boolean dismissedCookieContent) {
        this.dismissedCookieContent = dismissedCookieContent;
    }

    /**
     * Reads the flag written by setEnableNo_ads or setDisableNo_ads. A missing or unreadable file
     * keeps the default "false", so this returns false until one of those setters has run.
     */
    public boolean isNo_ads(Context context) {
        String isNo_ads = "false";
        try {

            FileInputStream fis = context.openFileInput(FILENAME_ADS);
            String storedValue;
            try {

                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    storedValue = (String) ois.readObject();

                } finally {
                    ois.close();
                }
            } finally {
                fis.close();
            }
            isNo_ads = storedValue;
        } catch (Throwable exc) {
            // no readable stored flag: ads stay enabled
        }
        try {
            // parseBoolean is true only for "true" in any letter case; any other stored text
            // counts as false.
            return Boolean.parseBoolean(isNo_ads);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the String "true" to the flag file, replacing the earlier value, so isNo_ads then
     * returns true. Only IOException is caught, and a null context writes nothing.
     */
    public void setEnableNo_ads(Context context) {

        if (context != null) {

            try {

                FileOutputStream fos = context.openFileOutput(FILENAME_ADS, Context.MODE_PRIVATE);
                try {

                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    try {

                        oos.writeObject("true");
                        oos.flush();
                    } finally {
                        oos.close();
                    }
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as setEnableNo_ads but stores "false", so isNo_ads returns false afterwards.
     */
    public void setDisableNo_ads(Context context) {

        if (context != null) {

            try {

                FileOutputStream fos = context.openFileOutput(FILENAME_ADS, Context.MODE_PRIVATE);
                try {

                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    try {

                        oos.writeObject("false");
                        oos.flush();
                    } finally {
                        oos.close();
                    }
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getRow_group_height() {
        return row_group_height;
    }

    public void setRow_group_height(int row_group_height) {
        this.row_group_height = row_group_height;
    }

    public int getRow_child_height() {
        return row_child_height;
    }

    public void setRow_child_height(int row_child_height) {
        this.row_child_height = row_child_height;
    }

    public LinearLayout getMenu_footer_layout() {
        return menu_footer_layout;
    }

    public void setMenu_footer(LinearLayout menu_footer_layout) {
        this.menu_footer_layout = menu_footer_layout;
    }

    private int getCurrentZodiacSignId() {
        return currentZodiacSignId;
    }

    /**
     * Besides keeping the id in memory, writes the id minus one as text to the "widget_sign"
     * default preference: id 1 stores "0", id 12 stores "11", and 0 stores "-1". commit writes
     * synchronously on the calling thread.
     */
    public void setCurrentZodiacSignId(int currentZodiacSignId) {
        this.currentZodiacSignId = currentZodiacSignId;
        // the widget numbers the signs 0-11
        PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit()
                .putString("widget_sign", String.valueOf(currentZodiacSignId - 1)).commit();
    }

    public ChatRedirection getChatRedirection() {
        return chatRedirection;
    }

    public void setChatRedirection(ChatRedirection chatRedirection) {
        this.chatRedirection = chatRedirection;
    }

    public List<Horoscope> getNewContent() {
        return newContent;
    }

    public void setNewContent(List<Horoscope> newContent) {
        this.newContent = newContent;
    }

    public List<PersonalizedHoroscope> getPersonalizedHoroscopes() {
        return personalizedHoroscopes;
    }

    public void setPersonalizedHoroscopes(List<PersonalizedHoroscope> personalizedHoroscopes) {
        this.personalizedHoroscopes = personalizedHoroscopes;
    }

    /**
     * True only when a current user exists and that user has a non-zero sign id, a non-zero
     * gender, a non-null first name and birth date, and a city of birth id other than -1. Zero,
     * null and -1 count as unset here.
     */
    public boolean isCurrentUserProfileIsComplete() {
       UserManagement userManagement = UserManagement.getInstance();
       if(userManagement.getCurrentUser() == null) {
           return false;
       }

          return (UserManagement.getInstance().getCurrentUser().getZodiacSignId() != 0)
               && (UserManagement.getInstance().getCurrentUser().getGender() != 0) //TODO get constant
               && (UserManagement.getInstance().getCurrentUser().getFirstname() != null)
               && (UserManagement.getInstance().getCurrentUser().getBirthDate() != null)
               && (UserManagement.getInstance().getCurrentUser().getCityOfBirthId() != -1);
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * Maps a 0–11 position to the same three-entry layout as determineSigneByDate: name resource,
     * date-range resource and the position itself. Positions below 0 or above 11 return null, so
     * once past that check one of the branches below always matches.
     */
    public static int[] determineSigneByPosition(int signIndex) {

        int[] horoscopeNames = new int[3];
        if (signIndex < 0 || signIndex > 11) return null;
        if (signIndex == 0) {
            horoscopeNames[0] = R.string.aries;
            horoscopeNames[1] = R.string.aries_date;


        } else if (signIndex == 1) {
            horoscopeNames[0] = R.string.taurus;
            horoscopeNames[1] = R.string.taurus_date;

        } else if (signIndex == 2) {
            horoscopeNames[0] = R.string.gemini;
            horoscopeNames[1] = R.string.gemini_date;

        } else if (signIndex == 3) {
            horoscopeNames[0] = R.string.cancer;
            horoscopeNames[1] = R.string.cancer_date;

        } else if (signIndex == 4) {
            horoscopeNames[0] = R.string.leo;
            horoscopeNames[1] = R.string.leo_date;

        } else if (signIndex == 5) {
            horoscopeNames[0] = R.string.virgo;
            horoscopeNames[1] = R.string.virgo_date;

        } else if (signIndex == 6) {
            horoscopeNames[0] = R.string.libra;
            horoscopeNames[1] = R.string.libra_date;

        } else if (signIndex == 7) {
            horoscopeNames[0] = R.string.scorpio;
            horoscopeNames[1] = R.string.scorpio_date;

        } else if (signIndex == 8) {
            horoscopeNames[0] = R.string.sagittarius;
            horoscopeNames[1] = R.string.sagittarius_date;

        } else if (signIndex == 9) {
            horoscopeNames[0] = R.string.capricorn;
            horoscopeNames[1] = R.string.capricorn_date;

        } else if (signIndex == 10) {
            horoscopeNames[0] = R.string.aquarius;
            horoscopeNames[1] = R.string.aquarius_date;

        } else if (signIndex == 11) {
            horoscopeNames[0] = R.string.pisces;
            horoscopeNames[1] = R.string.pisces_date;

        }
        horoscopeNames[2] = signIndex;

        return horoscopeNames;
    }
}
