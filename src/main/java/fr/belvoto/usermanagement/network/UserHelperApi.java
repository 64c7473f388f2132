/*
 * Builds and sends the user, city, consent and landing-resource requests of the API through
 * AndroidNetworking. Each public call starts from the common parameter map, adds its own fields,
 * and hands the map to get, post or patch. Those sign it against the path, put every entry in the
 * query string, even for POST and PATCH, and let Gson parse the answer into the given TypeToken
 * type for the caller's ApiCallback. One lazily created instance is shared, and passwordLost also
 * records the address in the default SharedPreferences.
 */
package fr.belvoto.usermanagement.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.google.gson.reflect.TypeToken;

import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.consentManager.ConsentManager;
import fr.belvoto.usermanagement.model.Resource;
import fr.belvoto.usermanagement.model.UserProfile;
import fr.belvoto.usermanagement.model.response.CityResponse;
import fr.belvoto.usermanagement.model.response.UserCreateResponse;
import fr.belvoto.usermanagement.model.response.UserResponse;

import java.util.Map;

import okhttp3.Response;

/**
 * The user calls of the API (all parameters go in the signed query string, as in the app's NetworkingHelper).
 */
public class UserHelperApi {

    private static UserHelperApi instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized UserHelperApi getInstance() {
        if (instance == null) {
            instance = new UserHelperApi();
        }
        return instance;
    }

    /**
     * Every request starts from this map; callers then add or overwrite keys in it.
     */
    private Map<String, String> parameters() {
        return NetworkingHelper.getInstance().getCommonParameters(true);
    }

    private <T> void get(String path, Map<String, String> parameters, TypeToken<T> type, ApiCallback<T> callback) {
        // Signing runs on the complete map and path, after every caller has added its fields and
        // before the request is built from that same map.
        NetworkingHelper.getInstance().signParams(parameters, path);
        // Every request is tagged with the shared instance, so AndroidNetworking can cancel them
        // together by that tag; the answer is parsed into the TypeToken type before the callback
        // gets the model.
        AndroidNetworking.get(EnvironmentHelper.getInstance().getApiUrl() + path)
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(type, callback);
    }

    /**
     * Same as get but sent as a POST; the fields still travel in the query string and no body is
     * attached.
     */
    private <T> void post(String path, Map<String, String> parameters, TypeToken<T> type, ApiCallback<T> callback) {
        NetworkingHelper.getInstance().signParams(parameters, path);
        AndroidNetworking.post(EnvironmentHelper.getInstance().getApiUrl() + path)
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(type, callback);
    }

    /**
     * Same as post, with the PATCH method.
     */
    private <T> void patch(String path, Map<String, String> parameters, TypeToken<T> type, ApiCallback<T> callback) {
        NetworkingHelper.getInstance().signParams(parameters, path);
        AndroidNetworking.patch(EnvironmentHelper.getInstance().getApiUrl() + path)
                .addQueryParameter(parameters)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(type, callback);
    }

    public void getUser(ApiCallback<UserResponse> callback) {
        get("users/me", parameters(), new TypeToken<UserResponse>() {}, callback);
    }

    /**
     * Fields are added over the common parameters, so a field with the same key replaces the
     * common value.
     */
    public void createUser(Map<String, String> fields, ApiCallback<UserCreateResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.putAll(fields);
        post("users", parameters, new TypeToken<UserCreateResponse>() {}, callback);
    }

    public void loginUser(String login, String password, ApiCallback<UserCreateResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("email", login);
        parameters.put("password", password);
        post("users/login", parameters, new TypeToken<UserCreateResponse>() {}, callback);
    }

    public void logoutUser(ApiCallback<BaseApiResponse> callback) {
        post("users/logout", parameters(), new TypeToken<BaseApiResponse>() {}, callback);
    }

    /**
     * unique_id is written last, so it wins over any unique_id inside fields.
     */
    public void updateUser(Map<String, String> fields, String uniqueId, ApiCallback<UserResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.putAll(fields);
        parameters.put("unique_id", uniqueId);
        patch("users", parameters, new TypeToken<UserResponse>() {}, callback);
    }

    /**
     * On success the address is saved under "passwordLostEmail" before the caller's onSuccess
     * runs; on failure nothing is stored and the error and response pass through unchanged.
     */
    public void passwordLost(final String email, final Context context, final ApiCallback<BaseApiResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("email", email);
        post("users/password_lost", parameters, new TypeToken<BaseApiResponse>() {}, new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {
                // The login popup offers "I already have a code" for this address.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("passwordLostEmail", email);
                // apply writes in the background, so the caller's callback runs without waiting
                // for the disk.
                editor.apply();
                callback.onSuccess(response, model);
            }

            @Override
            public void onFailed(Error errorResponse, BaseApiResponse response) {
                callback.onFailed(errorResponse, response);
            }
        });
    }

    public void passwordReset(String code, String newPassword, Context context, ApiCallback<BaseApiResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("code", code);
        parameters.put("password", newPassword);
        post("users/password_reset", parameters, new TypeToken<BaseApiResponse>() {}, callback);
    }

    /**
     * The answer is parsed as a UserResponse with a user object, not as the bare base response.
     */
    public void validatePhoneNumber(String code, ApiCallback<UserResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("code", code);
        post("users/phone_number/validate", parameters, new TypeToken<UserResponse>() {}, callback);
    }

    public void resendValidationCode(ApiCallback<BaseApiResponse> callback) {
        post("users/phone_number/resend_code", parameters(), new TypeToken<BaseApiResponse>() {}, callback);
    }

    /**
     * The device is identified by its Android ID sent as unique_id. With a profile, zodiacSignId
     * is the zero-based signPosition plus one, so position 4 gives "5" and the unset -1 gives "0";
     * gender, first name and birth date are always put, and birth time only when set. A null
     * profile sends the common parameters and unique_id alone.
     */
    public void createAnonymeUser(ApiCallback<UserCreateResponse> callback, UserProfile profile) {
        Map<String, String> parameters = parameters();
        parameters.put("unique_id", UserManagement.getInstance().getDeviceInfo().getAndroidID());
        if (profile != null) {
            parameters.put("zodiacSignId", String.valueOf(profile.getSignPosition() + 1));
            parameters.put("gender", profile.getGender());
            parameters.put("firstname", profile.getFirstname());
            parameters.put("birthDate", profile.getBirthDate());
            if (profile.getBirthTime() != null) {
                parameters.put("birthTime", profile.getBirthTime());
            }
        }
        post("users/anonymous", parameters, new TypeToken<UserCreateResponse>() {}, callback);
    }

    /**
     * Email wins: userId is sent only when email is null, and both routes post to the same
     * users/login path as loginUser.
     */
    public void loginAnonymeUser(String password, String email, String userId, ApiCallback<UserCreateResponse> callback) {
        Map<String, String> parameters = parameters();
        if (email != null) {
            parameters.put("email", email);
        } else {
            parameters.put("userId", userId);
        }
        parameters.put("password", password);
        post("users/login", parameters, new TypeToken<UserCreateResponse>() {}, callback);
    }

    public void getCities(String query, ApiCallback<CityResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("query", query);
        get("cities/search", parameters, new TypeToken<CityResponse>() {}, callback);
    }

    public void getConsents(String groupId, ApiCallback<ConsentManager.ConsentsResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("groupId", groupId);
        get("consents", parameters, new TypeToken<ConsentManager.ConsentsResponse>() {}, callback);
    }

    /**
     * accepted travels as a string, so the caller formats it; both values go in the query string
     * like every other field here.
     */
    public void sendConsents(String source, String accepted, ApiCallback<BaseApiResponse> callback) {
        Map<String, String> parameters = parameters();
        parameters.put("source", source);
        parameters.put("accepted", accepted);
        post("consents", parameters, new TypeToken<BaseApiResponse>() {}, callback);
    }

    public void getResourcesLanding(ApiCallback<Resource.ResourcesResponse> callback) {
        get("resources/landing", parameters(), new TypeToken<Resource.ResourcesResponse>() {}, callback);
    }
}
