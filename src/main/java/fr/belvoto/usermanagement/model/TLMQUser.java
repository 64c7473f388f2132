/*
 * Maps a user account to and from JSON through Gson annotations, and offers static calls that
 * drive the user web API and spread each result into shared app state. Most static methods wrap
 * the caller's ActivityCallback in an ApiCallback and hand it to the UserHelperApi singleton. On
 * success they update some of these before calling onResponse: the in-memory token in
 * NetworkingHelper, the encrypted token and credentials kept by AuthTokenHelper, the
 * UserManagement current user, the UserBatch record and the Crashlytics user id. Failures reach
 * onError, usually after being logged. getUserIdToStart picks a startup path from stored
 * credentials and reports the outcome on the EventBus.
 */
package fr.belvoto.usermanagement.model;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.events.ConnectionErrorEvent;
import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.telenet.helpers.KeystoreHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Api;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.tlmqbatch.UserBatch;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.events.OnGetAuthTokenEvent;
import fr.belvoto.usermanagement.model.response.Card;
import fr.belvoto.usermanagement.model.response.UserCreateResponse;
import fr.belvoto.usermanagement.model.response.UserResponse;
import fr.belvoto.usermanagement.network.UserHelperApi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * User Model.
 */
public class TLMQUser implements Serializable {

    /**
     * Tag for the log lines written inside the API callbacks; getUserIdToStart and the profile
     * lookup in createAnonymeUser log under their own literal tags instead.
     */
    private final static String LOG_TAG = "Model-User";

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * A value that asBonus can look for in the server-sent bonuses list, such as
     * asBonus(PHONE_NUMBER_BONUS).
     */
    public static final String PHONE_NUMBER_BONUS = "validated_phone_number";


    /**
     * Server id of the user; the callbacks below pass it to Crashlytics as the user id, and
     * createAnonymeUser also stores it through AuthTokenHelper for later anonymous logins.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("createdTime")
    private String createdTime;

    @Expose
    @SerializedName("lastSavedTime")
    private String lastSavedTime;

    @Expose
    @SerializedName("zodiacSignId")
    private int zodiacSignId;

    @Expose
    @SerializedName("zodiacAscendantSignId")
    private int zodiacAscendantSignId;

    @Expose
    @SerializedName("chineseSignId")
    private int chineseSignId;

    @Expose
    @SerializedName("decan")
    private int decan;

    @Expose
    @SerializedName("elementId")
    private int elementId;

    /**
     * Typed as Object, so Gson fills it with whatever JSON type arrives: a string gives a String,
     * a number gives a Double, an object gives a map. getEmail turns it back into text with
     * String.valueOf, so a JSON number 12 would come out as "12.0". The other Object-typed fields
     * below follow the same pattern.
     */
    @Expose
    @SerializedName("email")
    private Object email;

    @Expose
    @SerializedName("birthDate")
    private Object birthDate;

    @Expose
    @SerializedName("birthTime")
    private Object birthTime;

    @Expose
    @SerializedName("age")
    private String age;

    /**
     * Kept as the raw string from the server; getGender converts it to an Integer on each call.
     */
    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("cityOfBirthId")
    private int cityOfBirthId;

    @Expose
    @SerializedName("cityOfBirthName")
    private Object cityOfBirthName;

    @Expose
    @SerializedName("firstname")
    private Object firstname;

    @Expose
    @SerializedName("lastname")
    private Object lastname;

    @Expose
    @SerializedName("nickname")
    private Object nickname;

    @Expose
    @SerializedName("phoneNumber")
    private Object phoneNumber;

    /**
     * A primitive int, so it reads 0 when the JSON leaves the key out.
     */
    @Expose
    @SerializedName("creditsBalance")
    private int creditsBalance;

    /**
     * Left null when the JSON omits the key, because Gson only overwrites fields whose keys are
     * present.
     */
    @Expose
    @SerializedName("flags")
    private List<Object> flags = null;

    /**
     * Searched by asBonus; stays null if the server sent no bonuses key.
     */
    @Expose
    @SerializedName("bonuses")
    private List<String> bonuses = null;

    @Expose
    @SerializedName("needToBeMigrated")
    private boolean needToBeMigrated;

    @Expose
    @SerializedName("proposedStoreProductId")
    private Object proposedStoreProductId;

    @Expose
    @SerializedName("notificationPreferences")
    private NotificationPreferences notificationPreferences;

    @Expose
    @SerializedName("hasAccount")
    private boolean hasAccount;

    /**
     * Boxed, with false as the value for a missing key; an explicit JSON null or a null passed to
     * the setter leaves it null.
     */
    @Expose
    @SerializedName("isPhoneNumberValidated")
    private Boolean isPhoneNumberValidated = false;

    @Expose
    @SerializedName("phoneNumberRegionCode")
    private String phoneNumberRegionCode = null;
    
    /**
     * Free-form map of extra properties, filled by Gson with the same loose Object typing as the
     * fields above.
     */
    @Expose
    @SerializedName("appSpecificProperties")
    private HashMap<String, Object> appSpecificProperties = null;

    /**
     * May be null here even though getAffiliateId never returns null; toString prints the raw
     * field.
     */
    @Expose
    @SerializedName("affiliateId")
    private String affiliateId;

    @Expose
    @SerializedName("partnerId")
    private String partnerId;
    
    /**
     * Defaults to 0 when the key is absent, but, being boxed, can still become null through the
     * setter.
     */
    @Expose
    @SerializedName("fidelityPurchasesCount")
    private Integer fidelityPurchasesCount = 0;

    @Expose
    @SerializedName("creditCard")
    private Card creditCard = null;

    @Expose
    @SerializedName("addressFormatted")
    private String addressFormatted = null;

    @Expose
    @SerializedName("paymentMethods")
    private List<String> paymentMethods = null;


    public String getId() {
        return id;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLastSavedTime() {
        return lastSavedTime;
    }

    public int getZodiacSignId() {
        return zodiacSignId;
    }

    public int getZodiacAscendantSignId() {
        return zodiacAscendantSignId;
    }

    public int getChineseSignId() {
        return chineseSignId;
    }

    public int getDecan() {
        return decan;
    }

    public int getElementId() {
        return elementId;
    }

    public String getEmail() {
        // The null check matters because String.valueOf(Object) turns null into the four-letter
        // text "null"; with the check, a missing email stays null for callers.
        if (email != null) {
            return String.valueOf(email);
        }

        return null;
    }

    public String getBirthDate() {
        if (birthDate != null) {
            return String.valueOf(birthDate);
        }

        return null;
    }

    public String getBirthTime() {
        if (birthTime != null) {
            return String.valueOf(birthTime);
        }

        return null;
    }

    public String getAge() {
        return age;
    }

    /**
     * Returns null whenever the stored text is not a plain integer: "2" gives 2, while "female" or
     * a null gender both give null.
     */
    public Integer getGender() {
        return tryParse(this.gender);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
     * text, and for surrounding spaces, since it does not trim; " 2" therefore also gives null.
     */
    public static Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public int getCityOfBirthId() {
        return cityOfBirthId;
    }

    /**
     * Same null handling as getEmail, so a missing city name stays null instead of becoming
     * "null".
     */
    public String getCityOfBirthName() {
        if (cityOfBirthName != null) {
            return String.valueOf(cityOfBirthName);
        }

        return null;
    }

    public String getFirstname() {
        if (firstname != null) {
            return String.valueOf(firstname);
        }

        return null;
    }

    public String getLastname() {
        if (lastname != null) {
            return String.valueOf(lastname);
        }

        return null;
    }

    public String getNickname() {
        if (nickname != null) {
            return String.valueOf(nickname);
        }

        return null;
    }

    /**
     * Whatever object was stored, from Gson or from setPhoneNumber, comes back as its
     * String.valueOf text; a Double from a numeric JSON value would carry a ".0" suffix.
     */
    public String getPhoneNumber() {
        if (phoneNumber != null) {
            return String.valueOf(phoneNumber);
        }

        return null;
    }

    public int getCreditsBalance() {
        return creditsBalance;
    }

    public List<Object> getFlags() {
        return flags;
    }

    public List<String> getBonuses() {
        return bonuses;
    }

    /**
     * Accepts any object; getBirthDate later returns its String.valueOf text, so what is stored
     * here decides the format callers read back.
     */
    public void setBirthDate(Object birthDate) {
        this.birthDate = birthDate;
    }

    public void setBirthTime(Object birthTime) {
        this.birthTime = birthTime;
    }

    public void setFirstname(Object firstname) {
        this.firstname = firstname;
    }

    public void setCityOfBirthId(int cityOfBirthId) {
        this.cityOfBirthId = cityOfBirthId;
    }

    public void setCityOfBirthName(Object cityOfBirthName) {
        this.cityOfBirthName = cityOfBirthName;
    }

    /**
     * Stored as text; only text that parses as an integer makes getGender return a non-null value.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhoneNumber(Object phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Can return null, not just true or false, if the setter was given null or the JSON held an
     * explicit null.
     */
    public Boolean getPhoneNumberValidated() {
        return isPhoneNumberValidated;
    }

    public void setPhoneNumberValidated(Boolean phoneNumberValidated) {
        this.isPhoneNumberValidated = phoneNumberValidated;
    }

    /**
     * Checks membership with String equality against the bonuses list, so the user must come from
     * JSON that carried a bonuses array; the list is read without a null check.
     */
    public boolean asBonus(String bonus) {
        return getBonuses().contains(bonus);
    }

    public boolean isNeedToBeMigrated() {
        return needToBeMigrated;
    }

    public Object getProposedStoreProductId() {
        return proposedStoreProductId;
    }

    public NotificationPreferences getNotificationPreferences() {
        return notificationPreferences;
    }

    public boolean hasAccount() {
        return hasAccount;
    }

    public String getPhoneNumberRegionCode() {
        return phoneNumberRegionCode;
    }

    public void setPhoneNumberRegionCode(String phoneNumberRegionCode) {
        this.phoneNumberRegionCode = phoneNumberRegionCode;
    }

    /**
     * Turns a null field into the empty string, so callers can compare or concatenate it without a
     * null check; getPartnerId does the same.
     */
    public String getAffiliateId() {
        return affiliateId == null ? "" : affiliateId;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public String getPartnerId() {
        return partnerId == null ? "" : partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Boxed, so callers that unbox it must allow for a null set through the setter.
     */
    public Integer getFidelityPurchasesCount() {
        return fidelityPurchasesCount;
    }

    public void setFidelityPurchasesCount(Integer fidelityPurchasesCount) {
        this.fidelityPurchasesCount = fidelityPurchasesCount;
    }

    public Card getCreditCard() {
        return creditCard;
    }

    public String getAddressFormatted() {
        return addressFormatted;
    }

    public List<String> getPaymentMethods() {
        return paymentMethods;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out proposedStoreProductId, appSpecificProperties,
        // creditCard, addressFormatted and paymentMethods. It prints the raw affiliateId and
        // partnerId, so a missing one shows as null and not as the empty text its getter returns.
        // getUserIdToStart logs this text for every user it receives.
        return "User{" +
                "id='" + id + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", lastSavedTime='" + lastSavedTime + '\'' +
                ", zodiacSignId=" + zodiacSignId +
                ", zodiacAscendantSignId=" + zodiacAscendantSignId +
                ", chineseSignId=" + chineseSignId +
                ", decan=" + decan +
                ", elementId=" + elementId +
                ", email=" + email +
                ", birthDate=" + birthDate +
                ", birthTime=" + birthTime +
                ", age=" + age +
                ", gender='" + gender + '\'' +
                ", cityOfBirthId=" + cityOfBirthId +
                ", cityOfBirthName=" + cityOfBirthName +
                ", firstname=" + firstname +
                ", lastname=" + lastname +
                ", nickname=" + nickname +
                ", phoneNumber=" + phoneNumber +
                ", phoneNumberIsValidate=" + isPhoneNumberValidated +
                ", phoneNumberRegionCode=" + phoneNumberRegionCode +
                ", creditsBalance=" + creditsBalance +
                ", flags=" + flags +
                ", bonuses=" + bonuses +
                ", needToBeMigrated=" + needToBeMigrated +
                ", notificationPreferences=" + notificationPreferences +
                ", hasAccount=" + hasAccount +
                ", affiliateId=" + affiliateId +
                ", partnerId=" + partnerId +
                ", fidelityPurchasesCount=" + fidelityPurchasesCount +
                '}';
    }

    /**
     * Returns the field itself, so changes a caller makes to the map change this user's properties
     * directly.
     */
    public HashMap<String, Object> getAppSpecificProperties() {
        return appSpecificProperties;
    }
    public void setAppSpecificProperties(HashMap<String, Object> at) {
        appSpecificProperties = at;
    }

    /**
     * Fetches the user for the session already in place and changes no stored token. On success
     * the batch record, current user and Crashlytics id are all updated before the callback runs,
     * so code inside onResponse already sees the new user. The callback receives only the
     * TLMQUser, not the wrapping response.
     */
    public static void getUser(final ActivityCallback<TLMQUser> callback) {

        ApiCallback<UserResponse> ac = new ApiCallback<UserResponse>() {
            @Override
            public void onSuccess(Response response, UserResponse model) {
                UserBatch.setUserBatch(model.getUser());
                UserManagement.getInstance().setCurrentUser(model.getUser());

                // Add the userId to firebase crashlytics logger
                FirebaseCrashlytics.getInstance().setUserId(model.getUser().getId());

                callback.onResponse(model.getUser());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserResponse response) {
                // Both the error and the parsed response may be null on failure, which is why each
                // is null-checked before toString; the same two log lines recur in the other
                // callbacks.
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().getUser(ac);
    }

    /**
     * Creates an account using only the given headers. On success it stores the returned token and
     * user, then rebuilds the reply as a UserResponse because the caller's callback is typed for
     * that. Unlike createAnonymeUser, it saves no user id or password, and unlike getUser, it does
     * not set the Crashlytics user id.
     */
    public static void createUser(Map<String, String> headers, final ActivityCallback<UserResponse> callback) {
        ApiCallback<UserCreateResponse> ac = new ApiCallback<UserCreateResponse>() {
            @Override
            public void onSuccess(Response response, UserCreateResponse model) {
                Log.i(LOG_TAG, "onSuccess() with UserCreateResponse=" + model.toString());
                // The token is kept twice: in plain form in NetworkingHelper, and encrypted by
                // KeystoreHelper with the UserManagement context before being handed to
                // AuthTokenHelper with that same context.
                NetworkingHelper.getInstance().setAuthToken(model.getAuthToken());
                AuthTokenHelper.setAuthToken(KeystoreHelper.encryptString(UserManagement.getInstance().getContext(), model.getAuthToken()), UserManagement.getInstance().getContext());
                UserManagement.getInstance().setCurrentUser(model.getUser());

                // Copies user, token and message field by field into a new UserResponse; fields
                // not copied here keep their defaults.
                UserResponse userResponse = new UserResponse();
                userResponse.user = model.getUser();
                userResponse.authToken = model.getAuthToken();
                userResponse.message = model.getMessage();

                UserBatch.setUserBatch(model.getUser());

                callback.onResponse(userResponse);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserCreateResponse response) {
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().createUser(headers, ac);
    }

    /**
     * Logs in with the given login and password and stores the token and user the same way
     * createUser does. It also sets the Crashlytics user id. The UserResponse it builds copies the
     * user and token but not the message, so message stays at its default.
     */
    public static void loginUser(String login, String password, final ActivityCallback<UserResponse> callback) {
        ApiCallback<UserCreateResponse> ac = new ApiCallback<UserCreateResponse>() {
            @Override
            public void onSuccess(Response response, UserCreateResponse model) {
                Log.i(LOG_TAG, "onSuccess() with UserCreateResponse=" + model.toString());
                NetworkingHelper.getInstance().setAuthToken(model.getAuthToken());
                AuthTokenHelper.setAuthToken(KeystoreHelper.encryptString(UserManagement.getInstance().getContext(), model.getAuthToken()), UserManagement.getInstance().getContext());
                UserManagement.getInstance().setCurrentUser(model.getUser());

                UserResponse userResponse = new UserResponse();
                userResponse.user = model.getUser();
                userResponse.authToken = model.getAuthToken();

                UserBatch.setUserBatch(model.getUser());

                // Add the userId to firebase crashlytics logger
                FirebaseCrashlytics.getInstance().setUserId(model.getUser().getId());

                callback.onResponse(userResponse);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserCreateResponse response) {
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().loginUser(login, password, ac);
    }

    /**
     * On success, removes local session state in this order: the batch record, the in-memory
     * token, the token held by AuthTokenHelper and the current user; then it passes back the
     * response's Api object. On failure nothing local is cleared and nothing is logged, so the
     * session stays as it was.
     */
    public static void logoutUser(final ActivityCallback<Api> callback) {

        ApiCallback<BaseApiResponse> ac = new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {
                UserBatch.clearUserBatch();
                NetworkingHelper.getInstance().cleanAuthToken();
                AuthTokenHelper.cleanAuthToken(UserManagement.getInstance().getContext());
                UserManagement.getInstance().cleanCurrentUser();
                callback.onResponse(model.getApi());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, BaseApiResponse response) {
                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().logoutUser(ac);
    }

    /**
     * Sends bodyParams as given, with the headers, and on success refreshes the batch record,
     * current user and Crashlytics id. Unlike getUser, it returns the whole UserResponse to the
     * caller.
     */
    public static void updateUser(Map<String, String> headers, String bodyParams, final ActivityCallback<UserResponse> callback) {

        ApiCallback<UserResponse> ac = new ApiCallback<UserResponse>() {
            @Override
            public void onSuccess(Response response, UserResponse model) {
                UserBatch.setUserBatch(model.getUser());
                UserManagement.getInstance().setCurrentUser(model.getUser());

                // Add the userId to firebase crashlytics logger
                FirebaseCrashlytics.getInstance().setUserId(model.getUser().getId());

                callback.onResponse(model);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserResponse response) {
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().updateUser(headers, bodyParams, ac);
    }

    /**
     * A plain pass-through: no local state changes on either outcome, and the given context goes
     * to UserHelperApi and not the UserManagement one.
     */
    public static void passwordLost(String email, Context context, final ActivityCallback<Api> callback) {

        ApiCallback<BaseApiResponse> ac = new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {

                callback.onResponse(model.getApi());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, BaseApiResponse response) {

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().passwordLost(email, context, ac);
    }

    /**
     * Pass-through like passwordLost: it sends the reset code and new password and returns only
     * the response's Api object.
     */
    public static void passwordReset(String code, String newPassword, Context context, final ActivityCallback<Api> callback) {

        ApiCallback<BaseApiResponse> ac = new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {

                callback.onResponse(model.getApi());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, BaseApiResponse response) {

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().passwordReset(code, newPassword, context, ac);
    }

    /**
     * On success it updates the batch record and Crashlytics id and returns the user, but it does
     * not call setCurrentUser. UserManagement therefore keeps its previous user object until
     * another call, such as getUser, replaces it.
     */
    public static void validatePhoneNumber(String code, final ActivityCallback<TLMQUser> callback) {

        ApiCallback<UserResponse> ac = new ApiCallback<UserResponse>() {
            @Override
            public void onSuccess(Response response, UserResponse model) {

                UserBatch.setUserBatch(model.getUser());
                FirebaseCrashlytics.getInstance().setUserId(model.getUser().getId());
                callback.onResponse(model.getUser());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserResponse response) {
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().validatePhoneNumber(code, ac);
    }

    /**
     * Asks for the code to be sent again; changes no local state and returns only the response's
     * Api object.
     */
    public static void resendValidationCode(final ActivityCallback<Api> callback) {

        ApiCallback<BaseApiResponse> ac = new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {

                callback.onResponse(model.getApi());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, BaseApiResponse response) {

                callback.onError(errorResponse);
            }
        };

        UserHelperApi.getInstance().resendValidationCode(ac);
    }

    /**
     * Chooses one of three startup paths, and every path that succeeds ends by posting
     * OnGetAuthTokenEvent. A token already in NetworkingHelper leads to getUser. Otherwise a
     * stored password leads to an anonymous login, which needs a stored user id and falls back to
     * creating a user. With neither, it creates a new anonymous user. Stored values are read here
     * with the given context, while loginAnonymeUser reads them again through the UserManagement
     * context.
     */
    public static void getUserIdToStart(Context context) {
        // A token passes only when it is longer than two characters, which also rules out null and
        // empty; a two-letter token such as "ab" falls through to the password check.
        if (NetworkingHelper.getInstance().getAuthToken() != null
                && !NetworkingHelper.getInstance().getAuthToken().equalsIgnoreCase("")
                && NetworkingHelper.getInstance().getAuthToken().length() > 2) {
            Log.i("Horoscope-MyApplication getUserIdToStart()", "AUTH_TOKEN find => GetUser");
            TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
                @Override
                public void onResponse(TLMQUser user) {
                    Log.i("Horoscope-GetUser", user.toString());
                    EventBus.getDefault().post(new OnGetAuthTokenEvent());
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    // Error code 505 is the one case that ends quietly; any other code posts
                    // ConnectionErrorEvent. The same test guards each creation failure below.
                    if (error.getCode() != 505) {
                        EventBus.getDefault().post(new ConnectionErrorEvent());
                    }
                }
            });
        } else if (!AuthTokenHelper.getPassword(context).equalsIgnoreCase("")) {
            Log.i("Voyance-MyApplication getUserIdToStart()", "PASSWORD find => LoginUser");
            if (!AuthTokenHelper.getUserId(context).equalsIgnoreCase("")) {
                Log.i("Voyance-MyApplication getUserIdToStart()", "UserID find => LoginUser");
                // Passing false makes loginAnonymeUser identify the account by the stored user id,
                // not by email.
                TLMQUser.loginAnonymeUser(false, new ActivityCallback<TLMQUser>() {
                    @Override
                    public void onResponse(TLMQUser user) {
                        Log.i("Voyance-LoginIDUser", user.toString());
                        EventBus.getDefault().post(new OnGetAuthTokenEvent());
                    }

                    @Override
                    public void onError(fr.belvoto.telenet.model.Error error) {
                        // A failed anonymous login is not filtered by error code: every failure
                        // here moves on to creating a fresh anonymous user, and only that
                        // creation's failure can post ConnectionErrorEvent.
                        Log.e("Voyance-LoginIDUser", String.valueOf(error));
                        TLMQUser.createAnonymeUser(new ActivityCallback<TLMQUser>() {
                            @Override
                            public void onResponse(TLMQUser user) {
                                Log.i("Voyance-CreateUser", user.toString());
                                EventBus.getDefault().post(new OnGetAuthTokenEvent());
                            }

                            @Override
                            public void onError(fr.belvoto.telenet.model.Error error) {
                                Log.e("Voyance-CreateUser", error.toString());
                                if (error.getCode() != 505) {
                                    EventBus.getDefault().post(new ConnectionErrorEvent());
                                }
                            }
                        });
                    }
                });
            } else {
                // A password with no user id cannot be used for an id-based login, so a new
                // anonymous user is created.
                TLMQUser.createAnonymeUser(new ActivityCallback<TLMQUser>() {
                    @Override
                    public void onResponse(TLMQUser user) {
                        Log.i("Voyance-CreateUser", user.toString());
                        EventBus.getDefault().post(new OnGetAuthTokenEvent());
                    }

                    @Override
                    public void onError(fr.belvoto.telenet.model.Error error) {
                        Log.e("Voyance-CreateUser", error.toString());
                        if (error.getCode() != 505) {
                            EventBus.getDefault().post(new ConnectionErrorEvent());
                        }
                    }
                });
            }
        } else {
            Log.i("Horoscope-NetworkingHelper getUserIdToStart()", "NOTHING find => CreateUser");
            TLMQUser.createAnonymeUser(new ActivityCallback<TLMQUser>() {
                @Override
                public void onResponse(TLMQUser user) {
                    Log.i("Horoscope-CreateUser", user.toString());
                    EventBus.getDefault().post(new OnGetAuthTokenEvent());
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    Log.e("Horoscope-CreateUser", error.toString());
                    if (error.getCode() != 505) {
                        EventBus.getDefault().post(new ConnectionErrorEvent());
                    }
                }
            });
        }

    }

    /**
     * Creates an anonymous account, attaching an earlier stored profile when one qualifies. This
     * success handler is the only one in this file that stores the user id and the encrypted
     * password through AuthTokenHelper. Those are the credentials getUserIdToStart later checks to
     * take the login path, and loginAnonymeUser reads the password back.
     */
    public static void createAnonymeUser(final ActivityCallback<TLMQUser> callback) {

        ApiCallback<UserCreateResponse> ac = new ApiCallback<UserCreateResponse>() {
            @Override
            public void onSuccess(Response response, UserCreateResponse model) {
                Log.i(LOG_TAG, "onSuccess() with UserCreateResponse=" + model.toString());
                NetworkingHelper.getInstance().setAuthToken(model.getAuthToken());
                AuthTokenHelper.setAuthToken(KeystoreHelper.encryptString(UserManagement.getInstance().getContext(), model.getAuthToken()), UserManagement.getInstance().getContext());
                AuthTokenHelper.setUserId(model.getUser().getId(), UserManagement.getInstance().getContext());
                AuthTokenHelper.setPassword(KeystoreHelper.encryptString(UserManagement.getInstance().getContext(), model.getPassword()), UserManagement.getInstance().getContext());
                UserManagement.getInstance().setCurrentUser(model.getUser());
                // Add the userId to firebase crashlytics logger
                FirebaseCrashlytics.getInstance().setUserId(model.getUser().getId());
                UserBatch.setUserBatch(model.getUser());

                callback.onResponse(model.getUser());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserCreateResponse response) {
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        // pr is assigned before the log call, so when the stored profile is null the pr.toString()
        // NullPointerException is caught, the "NO Old Profile" line is logged and pr stays null; a
        // lookup that throws also leaves pr null.
        UserProfile pr = null;
        try {
            pr = UserManagement.getInstance().getStoredUserProfile(UserManagement.getInstance().getContext());
            Log.i("Model-UsergetUserIdToStart()", "Old Profile Finded =" + pr.toString());
        } catch (Throwable t) {
            Log.i("Model-UsergetUserIdToStart()", "NO Old Profile Finded");
        }

        // The profile is sent only if its sign position is from 0 to 11 inclusive and it reports
        // itself complete; a position of 12 or -1, or an incomplete profile, sends null instead.
        if (pr != null &&
                pr.getSignPosition() >= 0 && pr.getSignPosition() <= 11 &&
                pr.isProfileComplete()) {
            UserHelperApi.getInstance().createAnonymeUser(ac, pr);
        } else {
            UserHelperApi.getInstance().createAnonymeUser(ac, null);
        }
    }

    /**
     * Logs back in to an anonymous account with the stored password. On success it stores the new
     * token and user just as loginUser does, but it does not store the user id or password again.
     * withNewEmail decides which stored identifier goes with the password.
     */
    public static void loginAnonymeUser(boolean withNewEmail, final ActivityCallback<TLMQUser> callback) {

        ApiCallback<UserCreateResponse> ac = new ApiCallback<UserCreateResponse>() {
            @Override
            public void onSuccess(Response response, UserCreateResponse model) {
                Log.i(LOG_TAG, "onSuccess() with UserCreateResponse=" + model.toString());
                NetworkingHelper.getInstance().setAuthToken(model.getAuthToken());
                AuthTokenHelper.setAuthToken(KeystoreHelper.encryptString(UserManagement.getInstance().getContext(), model.getAuthToken()), UserManagement.getInstance().getContext());
                UserManagement.getInstance().setCurrentUser(model.getUser());

                // Add the userId to firebase crashlytics logger
                FirebaseCrashlytics.getInstance().setUserId(model.getUser().getId());

                UserBatch.setUserBatch(model.getUser());

                callback.onResponse(model.getUser());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, UserCreateResponse response) {
                Log.e(LOG_TAG, "onFailed() with error=" + (errorResponse != null ? errorResponse.toString() : null));
                Log.e(LOG_TAG, "onFailed() with response=" + (response != null ? response.toString() : null));

                callback.onError(errorResponse);
            }
        };

        // The password is passed on in whatever form AuthTokenHelper.getPassword returns it, read
        // through the UserManagement context.
        String password = AuthTokenHelper.getPassword(UserManagement.getInstance().getContext());
        // Exactly one identifier is sent: the stored email when withNewEmail is true, or the
        // stored user id otherwise, and the other argument is null.
        if (withNewEmail) {
            String email = AuthTokenHelper.getEmail(UserManagement.getInstance().getContext());
            Log.i(LOG_TAG, "email=" + email);
            UserHelperApi.getInstance().loginAnonymeUser(password, email, null, ac);
        } else {
            String userId = AuthTokenHelper.getUserId(UserManagement.getInstance().getContext());
            Log.i(LOG_TAG, "userID=" + userId);
            UserHelperApi.getInstance().loginAnonymeUser(password, null, userId, ac);
        }

    }

}
