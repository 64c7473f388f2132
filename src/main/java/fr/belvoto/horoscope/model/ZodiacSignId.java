/*
 * Wraps the sign id the API returns, and fetches it. getZodiacSignId sends the birth date, time
 * and city id to the NetworkingHelper singleton. Its callback unwraps ZodiacSignIdResponse for the
 * caller's ActivityCallback, or forwards the Error.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.response.ZodiacSignIdResponse;
import fr.belvoto.horoscope.network.NetworkingHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;

import okhttp3.Response;

/**
 * The zodiac sign (1-12) the API works out from a birth date, time and city.
 */
public class ZodiacSignId {

    /**
     * A primitive int, so an answer without this key gives 0, outside the 1-12 range.
     */
    @SerializedName("zodiacSignId")
    private int zodiacSignId;

    public int getZodiacSignId() {
        return zodiacSignId;
    }

    public static void getZodiacSignId(String birthDate, String birthTime, String cityOfBirthId,
                                       final ActivityCallback<ZodiacSignId> callback) {
        // The three strings are sent as given, with no format or null check here.
        NetworkingHelper.getInstance().getZodiacSignId(birthDate, birthTime, cityOfBirthId, new ApiCallback<ZodiacSignIdResponse>() {
            @Override
            public void onSuccess(Response response, ZodiacSignIdResponse model) {
                callback.onResponse(model.getZodiacSign());
            }

            @Override
            public void onFailed(Error errorResponse, ZodiacSignIdResponse response) {
                callback.onError(errorResponse);
            }
        });
    }
}
