/*
 * Asks the API, through NetworkHelper, to validate the flag with the given id, and hands the
 * FlagsDeepLinkResponse or the error to the caller's ActivityCallback unchanged.
 */
package fr.belvoto.telechat.model;

import fr.belvoto.telechat.model.response.FlagsDeepLinkResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;

import okhttp3.Response;

/** The flags a deep link sets on the user's account. */
public class Flags {

    public static void validatedFlag(String flagId, final ActivityCallback<FlagsDeepLinkResponse> callback) {
        // Nothing is stored here; the callback is the only outcome, so the caller decides what the
        // validated flag changes.
        NetworkHelper.getInstance().validatedFlag(flagId, new ApiCallback<FlagsDeepLinkResponse>() {
            @Override
            public void onSuccess(Response response, FlagsDeepLinkResponse model) {
                callback.onResponse(model);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, FlagsDeepLinkResponse response) {
                callback.onError(errorResponse);
            }
        });
    }
}
