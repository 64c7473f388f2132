/*
 * Sends the app's horoscope, purchase, city-search and bonus requests to the remote API through
 * the AndroidNetworking library. Every request method follows one path. It asks the telenet
 * module's NetworkingHelper singleton for a common parameter map, adds its own entries, and passes
 * the map and the endpoint path to that singleton's signParams. It then sends all parameters as
 * query parameters to EnvironmentHelper's API URL plus the same path. Each reply is parsed into
 * the type named by a TypeToken and handed to the caller's ApiCallback, so results arrive
 * asynchronously rather than as return values.
 */
package fr.belvoto.horoscope.network;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.google.gson.reflect.TypeToken;

import fr.belvoto.horoscope.DataStorage;
import fr.belvoto.horoscope.model.Purchase;
import fr.belvoto.horoscope.model.response.AstroProfileResponse;
import fr.belvoto.horoscope.model.response.BonusesDeepLinkResponse;
import fr.belvoto.horoscope.model.response.BonusesEmailResponse;
import fr.belvoto.horoscope.model.response.BonusesFillProfileResponse;
import fr.belvoto.horoscope.model.response.BonusesHoroscopeEvents;
import fr.belvoto.horoscope.model.response.HoroscopeEventResponse;
import fr.belvoto.horoscope.model.response.HoroscopeResponse;
import fr.belvoto.horoscope.model.response.LoveCompatibilityResponse;
import fr.belvoto.horoscope.model.response.PersonalizedHoroscopeResponse;
import fr.belvoto.horoscope.model.response.ProductResponse;
import fr.belvoto.horoscope.model.response.PurchaseResponse;
import fr.belvoto.horoscope.model.response.ZodiacSignIdResponse;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.model.response.CityResponse;
import fr.belvoto.usermanagement.model.response.UserResponse;

import java.util.Map;

public class NetworkingHelper {

    /**
     * Holds the lazily created shared instance; volatile makes the fully constructed object
     * visible to other threads once the double-checked lock below publishes it.
     */
    private static volatile NetworkingHelper ourInstance = null;

    /**
     * Returns the shared instance, creating it on first use; the constructor is public, so an
     * instance built directly with new is a separate object from this one.
     */
    public static NetworkingHelper getInstance() {
        if (ourInstance == null) {
            synchronized (NetworkingHelper.class) {
                // The second null check runs under the class lock, so two threads that both saw
                // null on the first check still create only one instance.
                if (ourInstance == null) ourInstance = new NetworkingHelper();
            }
        }

        return ourInstance;
    }

    /**
     * The error numbers fall into groups: 0 and 100 to 109 first, then 1001 to 1008, then 2000 to
     * 2005, with 409 and 505 declared on their own after those ranges.
     */
    public static final int ENDPOINT_FATAL_ERRNO = 0;
    public static final int ENDPOINT_FAILED_ERRNO = 100;
    public static final int ENDPOINT_INVALID_ERRNO = 101;
    public static final int HTTP_METHOD_NOT_SUPPORTED_ERRNO = 102;
    public static final int SECURITY_PARAMETERS_MISSING_ERRNO = 103;
    public static final int SECURITY_PARAMETERS_INVALID_ERRNO = 104;
    public static final int HEADERS_MISSING_ERRNO = 105;
    public static final int PARAMETERS_MISSING_ERRNO = 106;
    public static final int PARAMETERS_INVALID_ERRNO = 107;
    public static final int FORCE_LOGOUT_ERRNO = 108;
    public static final int API_AUTH_INVALID_ERRNO = 109;

    public static final int EMAIL_ALREADY_USED_ERRNO = 1001;
    public static final int EMAIL_INVALID_ERRNO = 1002;
    public static final int PASSWORD_TOO_WEAK_ERRNO = 1003;
    public static final int USER_NOT_FOUND_ERRNO = 1004;
    public static final int INVALID_EMAIL_OR_PASSWORD_ERRNO = 1005;
    public static final int EMAIL_UNKNOWN_ERRNO = 1006;
    public static final int NO_PASSWORD_LOST_ERRNO = 1007;
    public static final int INVALID_RESET_CODE_ERRNO = 1008;

    public static final int PRODUCT_NOT_FOUND_ERRNO = 2000;
    public static final int PRODUCT_DISABLED_ERRNO = 2001;
    public static final int STORE_NOT_SUPPORTED_ERRNO = 2002;
    public static final int UNABLE_TO_CONFIRM_PURCHASE_ERRNO = 2003;
    public static final int FRAUDULENT_PURCHASE_ERRNO = 2004;
    public static final int CANNOT_DETERMINE_STORE_ERRNO = 2005;

    public static final int DATASTORE_CONTENTION_ERRNO = 409;
    public static final int APP_UPDATE_REQUIRED_ERRNO = 505;
    private String authToken;
    /**
     * Filled once from DataStorage when the helper is constructed; the request methods below read
     * the Android ID from DataStorage again on every call instead of using this field.
     */
    private DeviceInfo deviceInfo = null;

    /**
     * Construction already calls into DataStorage, so the first getInstance call is also the point
     * where DataStorage's device info is first read by this class.
     */
    public NetworkingHelper() {
        init();
    }

    private void init() {
        deviceInfo = DataStorage.getInstance().getDeviceInfo();
    }

    /**
     * Sends the notification switches as a PATCH to users/notifications_preferences and parses the
     * reply as a UserResponse; each boolean becomes the string "true" or "false" through
     * String.valueOf.
     */
    public void updateUserPreferences(boolean alertEnabled, boolean reminderEnabled, boolean newsEnabled,
                                      ApiCallback<UserResponse> callback) {
        // The returned map is filled in place; every method here starts from it and only adds
        // keys, so an added key with the same name as a common one would replace that entry, as
        // Map.put does.
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        parameters.put("todayHoroscopeEnabled", String.valueOf(alertEnabled));
        parameters.put("tomorrowHoroscopeEnabled", String.valueOf(reminderEnabled));
        parameters.put("horoscopeNewsEnabled", String.valueOf(newsEnabled));
        // The chat-message switch is not a method argument; it is sent as "true" on every call.
        parameters.put("chatNewMessageEnabled", String.valueOf(true));

        // Every method here calls signParams only after its last put and passes the same path it
        // appends to the API URL, so new parameters belong above this call and the two path
        // strings match in each method.
        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "users/notifications_preferences");

        // Even for PATCH and POST the parameters travel as query parameters, with no body added;
        // setTag(this) tags the request with the shared helper, so cancelling AndroidNetworking
        // requests by that tag reaches every pending request this class sent.
        AndroidNetworking
            .patch(EnvironmentHelper.getInstance().getApiUrl() + "users/notifications_preferences")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<UserResponse>() {}, callback);

    }

    /**
     * Fetches horoscope content for one sign with a GET to contents/horoscope; the int is sent as
     * its decimal string, so sign 5 becomes zodiacSignId=5.
     */
    public void getHoroscopes(int zodiacSignId,
                              ApiCallback<HoroscopeResponse> callback) {
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        parameters.put("zodiacSignId", String.valueOf(zodiacSignId));

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "contents/horoscope");

        // The anonymous TypeToken subclass keeps HoroscopeResponse as its generic type at runtime,
        // which is what lets the reply be parsed into that class before it reaches the callback.
        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "contents/horoscope")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<HoroscopeResponse>() {}, callback);
    }

    /**
     * Sends both sign numbers to contents/love_compatibility as signId1 and signId2 in the order
     * given; no check is made here on their range or on the two being equal.
     */
    public void getLoveCompatibility(int zodiacSignId1, int zodiacSignId2,
                              ApiCallback<LoveCompatibilityResponse> callback) {
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        parameters.put("signId1", String.valueOf(zodiacSignId1));
        parameters.put("signId2", String.valueOf(zodiacSignId2));

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "contents/love_compatibility");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "contents/love_compatibility")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<LoveCompatibilityResponse>() {}, callback);
    }

    /**
     * Requests contents/horoscope_events with the device's Android ID added as unique_id on top of
     * the common parameters.
     */
    public void getHoroscopeEvents(ApiCallback<HoroscopeEventResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        // The ID is read from DataStorage at call time rather than from the deviceInfo field, as
        // in every other method here that sends unique_id.
        parameters.put("unique_id",DataStorage.getInstance().getDeviceInfo().getAndroidID());

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "contents/horoscope_events");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "contents/horoscope_events")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<HoroscopeEventResponse>() {}, callback);
    }

    /**
     * Requests contents/astro_profile with nothing but the common parameters; no argument shapes
     * this request.
     */
    public void getAstroProfile(ApiCallback<AstroProfileResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "contents/astro_profile");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "contents/astro_profile")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<AstroProfileResponse>() {}, callback);
    }

    /**
     * Same pattern as getAstroProfile, for contents/personalized_horoscope: only the common
     * parameters are sent.
     */
    public void getPersonalizedHoroscope(ApiCallback<PersonalizedHoroscopeResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "contents/personalized_horoscope");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "contents/personalized_horoscope")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<PersonalizedHoroscopeResponse>() {}, callback);
    }

    /**
     * Lists products from the products endpoint, optionally narrowed to one group.
     */
    public void getProducts(String groupId,ApiCallback<ProductResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        // groupId is sent only when it is non-null and non-empty: null or "" both yield a request
        // without it, while "a" adds groupId=a.
        if(groupId!=null&&groupId.length()>0)
            parameters.put("groupId", groupId);

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "products");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "products")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<ProductResponse>() {}, callback);
    }

    /**
     * Registers a store purchase with a POST to purchases, sending the product ID, receipt and
     * Android ID, plus price data when both parts are present; the reply is parsed as a
     * PurchaseResponse.
     */
    public void createPurchase(final Purchase purchase, ApiCallback<PurchaseResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        parameters.put("productId", purchase.getProductId());
        parameters.put("receipt", purchase.getReceipt());

        // Price and currency are sent as a pair or not at all, since both must be non-null and not
        // equal to "": a price of "4.99" with a currency of "" sends neither.
        if(purchase.getPrice()!=null && !purchase.getPrice().equalsIgnoreCase("")  &&
                purchase.getCurrencyCode() !=null && !purchase.getCurrencyCode().equalsIgnoreCase("")){
            parameters.put("price", purchase.getPrice());
            parameters.put("currencyCode", purchase.getCurrencyCode());
        }
        parameters.put("unique_id",DataStorage.getInstance().getDeviceInfo().getAndroidID());

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "purchases");

        // HIGH priority, like the content, preference and purchase calls above, while the bonus
        // calls below use MEDIUM.
        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "purchases")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<PurchaseResponse>() {}, callback);
    }

    /**
     * Asks signs/zodiac for the sign matching a birth date, birth time and city ID, with the reply
     * parsed as a ZodiacSignIdResponse.
     */
    public void getZodiacSignId(final String birthDate, String birthTime, String cityOfBirthId, ApiCallback<ZodiacSignIdResponse> callback) {
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        // The three birth fields go in together only when birthDate and cityOfBirthId are
        // non-null; birthTime is not checked, and if either checked value is null the request is
        // still sent with just the common parameters.
        if(birthDate!=null&&cityOfBirthId!=null){
            parameters.put("birthDate", birthDate);
            parameters.put("birthTime", birthTime);
            parameters.put("cityOfBirthId", cityOfBirthId);
        }

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "signs/zodiac");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "signs/zodiac")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<ZodiacSignIdResponse>() {}, callback);
    }

    /**
     * Searches cities/search with the caller's text passed through unchanged as the query
     * parameter; the reply is the CityResponse type from the user-management module.
     */
    public void getCities(String query, ApiCallback<CityResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        parameters.put("query", query);

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "cities/search");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "cities/search")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<CityResponse>() {}, callback);
    }

    /**
     * Reads the email bonus state with a GET to bonuses/email, identified by the device's Android
     * ID.
     */
    public void getBonusesEmail(ApiCallback<BonusesEmailResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        parameters.put("unique_id", DataStorage.getInstance().getDeviceInfo().getAndroidID());

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters,"bonuses/email");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "bonuses/email")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.MEDIUM) // priority for API Call , default is MEDIUM
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<BonusesEmailResponse>() {}, callback);

    }

    /**
     * Posts an email address to the same bonuses/email path that getBonusesEmail reads, together
     * with the Android ID; the reply is parsed into the same BonusesEmailResponse type.
     */
    public void insertBonusesEmail(String email, ApiCallback<BonusesEmailResponse> callback){

        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        parameters.put("email", email);
        parameters.put("unique_id", DataStorage.getInstance().getDeviceInfo().getAndroidID());

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "bonuses/email");

        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "bonuses/email")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.MEDIUM) // priority for API Call , default is MEDIUM
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<BonusesEmailResponse>() {}, callback);

    }

    /**
     * Reads bonuses/fill_profile for this device's Android ID, at MEDIUM priority like the other
     * bonus calls.
     */
    public void getBonusesFillProfile(ApiCallback<BonusesFillProfileResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
        parameters.put("unique_id",DataStorage.getInstance().getDeviceInfo().getAndroidID());

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters,"bonuses/fill_profile");

        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "bonuses/fill_profile")
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.MEDIUM) // priority for API Call , default is MEDIUM
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<BonusesFillProfileResponse>() {}, callback);

    }

    /**
     * Posts to a bonus path built from type, sending only the common parameters and the Android
     * ID, and parses the reply as BonusesHoroscopeEvents.
     */
    public void redeemBonusHoroscopeEvents(String type, ApiCallback<BonusesHoroscopeEvents> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        parameters.put("unique_id",DataStorage.getInstance().getDeviceInfo().getAndroidID());

        // type is appended to the path without encoding, both here and in the URL below, so type
        // "abc" targets bonuses/abc and the path given to signParams matches the request path.
        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "bonuses/" + type);

        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "bonuses/" + type)
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.MEDIUM) // priority for API Call , default is MEDIUM
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<BonusesHoroscopeEvents>() {}, callback);

    }

    /**
     * Builds the same bonuses/ plus type POST as redeemBonusHoroscopeEvents with the same
     * parameters; only the reply type, BonusesDeepLinkResponse, differs, so the caller's choice of
     * method decides how the reply is parsed.
     */
    public void validatedBonuses(String type, ApiCallback<BonusesDeepLinkResponse> callback){
        Map<String, String> parameters = fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);

        parameters.put("unique_id",DataStorage.getInstance().getDeviceInfo().getAndroidID());

        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, "bonuses/" + type);

        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "bonuses/" + type)
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.MEDIUM) // priority for API Call , default is MEDIUM
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<BonusesDeepLinkResponse>() {}, callback);

    }

}
