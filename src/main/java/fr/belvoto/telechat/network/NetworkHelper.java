/*
 * Builds each chat request to the API with the AndroidNetworking library in the same steps: take
 * the common parameters from the telenet NetworkingHelper, add the call's own values, have the map
 * signed for the request path, then send it as query parameters and let the library parse the
 * answer into the given response type. Every request is tagged with this singleton and runs at
 * high priority, and its result reaches the caller only through the ApiCallback. The POST calls
 * also send their values as query parameters, with no body.
 */
package fr.belvoto.telechat.network;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.google.gson.reflect.TypeToken;

import fr.belvoto.telechat.model.response.ChatResources;
import fr.belvoto.telechat.model.response.CommentResponse;
import fr.belvoto.telechat.model.response.FlagsDeepLinkResponse;
import fr.belvoto.telechat.model.response.ProductResponse;
import fr.belvoto.telechat.model.response.PsychicsResponse;
import fr.belvoto.telechat.model.response.PurchaseResponse;
import fr.belvoto.telechat.model.response.TarotResponse;
import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.Map;

/** The chat's calls to the API, signed like the app's others. */
public class NetworkHelper {

    /**
     * volatile so that a thread doing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile NetworkHelper ourInstance = null;

    public static NetworkHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from building two instances.
        if (ourInstance == null) {
            synchronized (NetworkHelper.class) {
                if (ourInstance == null) ourInstance = new NetworkHelper();
            }
        }
        return ourInstance;
    }

    /**
     * Hands the map and path to signParams and returns the same map; the path must match the one
     * in the request URL, as every caller passes it.
     */
    private Map<String, String> signed(Map<String, String> parameters, String path) {
        fr.belvoto.telenet.network.NetworkingHelper.getInstance().signParams(parameters, path);
        return parameters;
    }

    private Map<String, String> common() {
        return fr.belvoto.telenet.network.NetworkingHelper.getInstance().getCommonParameters(true);
    }

    public void getChatResources(ApiCallback<ChatResources> callback) {
        // Sends only the common parameters, signed for the same path as the URL.
        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "chat/resources")
                .addQueryParameter(signed(common(), "chat/resources"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<ChatResources>() {}, callback);
    }

    /** The groups of psychics to show; psychicIds are those the user talks with. */
    public void getPsychics(String psychicIds, ApiCallback<PsychicsResponse> callback) {
        Map<String, String> parameters = common();
        // Each call adds its own keys before signing, so the signature is computed over them too.
        parameters.put("psychicIds", psychicIds);
        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "chat/psychics_groups")
                .addQueryParameter(signed(parameters, "chat/psychics_groups"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<PsychicsResponse>() {}, callback);
    }

    /**
     * groupId picks the group whose products and offers come back.
     */
    public void getProducts(String groupId, ApiCallback<ProductResponse> callback) {
        Map<String, String> parameters = common();
        parameters.put("groupId", groupId);
        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "products")
                .addQueryParameter(signed(parameters, "products"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<ProductResponse>() {}, callback);
    }

    public void createPurchase(String productId, String storeProductId, String receipt, String price, String currencyCode,
                               ApiCallback<PurchaseResponse> callback) {
        Map<String, String> parameters = common();
        parameters.put("productId", productId);
        // storeProductId is sent only when not null, so a Purchase on which setStoreProductId
        // never ran goes without it.
        if (storeProductId != null) parameters.put("storeProductId", storeProductId);
        parameters.put("receipt", receipt);
        // Price and currency go together: a null or empty price drops both, and a price sends
        // currencyCode as given.
        if (price != null && !price.isEmpty()) {
            parameters.put("price", price);
            parameters.put("currencyCode", currencyCode);
        }
        // The stored device uuid goes with every purchase as unique_id.
        parameters.put("unique_id", fr.belvoto.telenet.NetworkStorage.getInstance().getDeviceInfo().uuidStored);
        // A POST whose fields still travel in the query string.
        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "purchases")
                .addQueryParameter(signed(parameters, "purchases"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<PurchaseResponse>() {}, callback);
    }

    public void getComments(String psychicId, ApiCallback<CommentResponse> callback) {
        Map<String, String> parameters = common();
        parameters.put("psychicId", psychicId);
        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "chat/comments")
                .addQueryParameter(signed(parameters, "chat/comments"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<CommentResponse>() {}, callback);
    }

    public void createRating(String psychicId, String rating, String comment, ApiCallback<BaseApiResponse> callback) {
        Map<String, String> parameters = common();
        parameters.put("psychicId", psychicId);
        parameters.put("rating", rating);
        // rating goes as a string, the same way as the other values.
        parameters.put("comment", comment);
        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "chat/ratings")
                .addQueryParameter(signed(parameters, "chat/ratings"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<BaseApiResponse>() {}, callback);
    }

    public void getTarot(String tarotId, ApiCallback<TarotResponse> callback) {
        Map<String, String> parameters = common();
        parameters.put("tarotId", tarotId);
        AndroidNetworking
                .get(EnvironmentHelper.getInstance().getApiUrl() + "chat/tarots")
                .addQueryParameter(signed(parameters, "chat/tarots"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<TarotResponse>() {}, callback);
    }

    /**
     * POSTs the flag id to flags/validate; the answer adds nothing to the base response.
     */
    public void validatedFlag(String flagId, ApiCallback<FlagsDeepLinkResponse> callback) {
        Map<String, String> parameters = common();
        parameters.put("flagId", flagId);
        AndroidNetworking
                .post(EnvironmentHelper.getInstance().getApiUrl() + "flags/validate")
                .addQueryParameter(signed(parameters, "flags/validate"))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndParsed(new TypeToken<FlagsDeepLinkResponse>() {}, callback);
    }
}
