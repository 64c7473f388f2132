/*
 * Fetches the consent list of a group through UserHelperApi and hands the caller a
 * CustomConsentView built from it. The answer arrives asynchronously through ApiCallback. On
 * success the view is built with the caller's Activity and its color and size resources; on
 * failure the server error goes to the callback's onError.
 */
package fr.belvoto.usermanagement.consentManager;

import android.app.Activity;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.usermanagement.network.UserHelperApi;

import java.util.List;

import okhttp3.Response;

/**
 * Loads the consent texts of a group from the API and builds the check boxes that ask for them.
 */
public class ConsentManager {

    private static ConsentManager instance;

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    /**
     * One consent as the API sends it. Each mandatory consent must be ticked before
     * mandatoryIsCheck returns true.
     */
    public static class Consent {
        @Expose
        @SerializedName("id")
        String id;

        @Expose
        @SerializedName("text")
        String text;

        @Expose
        @SerializedName("mandatory")
        boolean mandatory;
    }

    /**
     * Parsed answer. The consents list may be absent, and CustomConsentView treats that as an
     * empty list.
     */
    public static class ConsentsResponse extends BaseApiResponse {
        @Expose
        @SerializedName("consents")
        List<Consent> consents;
    }

    public void createConsentLayout(String groupId, final ActivityCallback<CustomConsentView> callback, final Activity activity,
                                    @ColorRes final int textColor, @DimenRes final int textSize) {
        UserHelperApi.getInstance().getConsents(groupId, new ApiCallback<ConsentsResponse>() {
            @Override
            public void onSuccess(Response response, ConsentsResponse model) {
                // The view is built when the answer arrives, using the Activity captured when the
                // call was made.
                callback.onResponse(new CustomConsentView(activity, model.consents, textColor, textSize));
            }

            @Override
            public void onFailed(Error errorResponse, ConsentsResponse response) {
                callback.onError(errorResponse);
            }
        });
    }
}
