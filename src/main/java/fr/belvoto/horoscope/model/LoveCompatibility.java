/*
 * Holds the result of a love compatibility request, and fetches it. getLoveCompatibility passes
 * both sign ids to the NetworkingHelper singleton. It unwraps the LoveCompatibilityResponse into
 * this type for the caller's ActivityCallback, or forwards the Error. Fields are set only by Gson
 * and read through getters.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.response.LoveCompatibilityResponse;
import fr.belvoto.horoscope.network.NetworkingHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;

import okhttp3.Response;

/**
 * The love compatibility of two signs: a note out of 10 and its texts.
 */
public class LoveCompatibility {

    /**
     * A primitive int, so a missing note key reads as 0 rather than null.
     */
    @SerializedName("note")
    private int note;

    @SerializedName("content")
    private String content;

    @SerializedName("advice")
    private String advice;

    @SerializedName("overview")
    private String overview;

    @SerializedName("strength")
    private String strength;

    @SerializedName("weakness")
    private String weakness;

    public int getNote() {
        return note;
    }

    public String getContent() {
        return content;
    }

    public String getAdvice() {
        return advice;
    }

    public String getOverview() {
        return overview;
    }

    public String getStrength() {
        return strength;
    }

    public String getWeakness() {
        return weakness;
    }

    /** The compatibility of the signs (1-12). */
    public static void getLoveCompatibility(int zodiacSignId1, int zodiacSignId2, final ActivityCallback<LoveCompatibility> callback) {
        // Both ids go into the request in the order given, with no range check here.
        NetworkingHelper.getInstance().getLoveCompatibility(zodiacSignId1, zodiacSignId2, new ApiCallback<LoveCompatibilityResponse>() {
            @Override
            public void onSuccess(Response response, LoveCompatibilityResponse model) {
                callback.onResponse(model.getLoveCompatibility());
            }

            @Override
            public void onFailed(Error errorResponse, LoveCompatibilityResponse response) {
                callback.onError(errorResponse);
            }
        });
    }

    @Override
    public String toString() {
        // Only the note is printed: a note of 7 gives LoveCompatibility{note=7}, and the texts are
        // left out.
        return "LoveCompatibility{note=" + note + '}';
    }
}
