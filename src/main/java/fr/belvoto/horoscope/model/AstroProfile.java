/*
 * Holds the astro profile that Gson reads from the API answer, and fetches it. getAstroProfile
 * asks the NetworkingHelper singleton for the profile. Its ApiCallback unwraps the
 * AstroProfileResponse into the AstroProfile it carries and passes that to the caller's
 * ActivityCallback, or forwards the Error. The getters hand out the lists as Gson built them, not
 * copies.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.response.AstroProfileResponse;
import fr.belvoto.horoscope.network.NetworkingHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.List;

import okhttp3.Response;

/**
 * The user's astro profile: an overview per item (sign, ascendant, chinese sign) and a text per item.
 */
public class AstroProfile {

    @SerializedName("overviews")
    private List<AstroProfileOverview> overviews;

    @SerializedName("contents")
    private List<AstroProfileContent> contents;

    public List<AstroProfileOverview> getOverviews() {
        return overviews;
    }

    public List<AstroProfileContent> getContents() {
        return contents;
    }

    /**
     * Returns at once; the callback later gets onResponse on success, or onError with the same
     * Error on failure.
     */
    public static void getAstroProfile(final ActivityCallback<AstroProfile> callback) {
        NetworkingHelper.getInstance().getAstroProfile(new ApiCallback<AstroProfileResponse>() {
            @Override
            public void onSuccess(Response response, AstroProfileResponse model) {
                callback.onResponse(model.getAstroProfile());
            }

            @Override
            public void onFailed(Error errorResponse, AstroProfileResponse response) {
                callback.onError(errorResponse);
            }
        });
    }

    @Override
    public String toString() {
        // Prints list sizes rather than contents, with 0 for a list the JSON lacked: 3 overviews
        // and no contents key give AstroProfile{overviews=3, contents=0}.
        return "AstroProfile{overviews=" + (overviews == null ? 0 : overviews.size())
                + ", contents=" + (contents == null ? 0 : contents.size()) + '}';
    }
}
