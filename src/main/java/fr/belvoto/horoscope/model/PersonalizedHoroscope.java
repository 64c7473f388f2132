/*
 * Holds the parts of the user's personalized horoscope, each an id, a title and a text read by
 * Gson. getPersonalizedHoroscopes takes no arguments and asks the NetworkingHelper singleton. It
 * then hands the caller the list inside PersonalizedHoroscopeResponse, or the Error on failure.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.response.PersonalizedHoroscopeResponse;
import fr.belvoto.horoscope.network.NetworkingHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.List;

import okhttp3.Response;

/**
 * A part of the user's personalized horoscope ("personalized", "season"), as DataStorage keeps them.
 */
public class PersonalizedHoroscope {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /** The signed-in user's personalized horoscope, from the birth data of the profile. */
    public static void getPersonalizedHoroscopes(final ActivityCallback<List<PersonalizedHoroscope>> callback) {
        // No user or birth data is passed from here; the call carries only the callback.
        NetworkingHelper.getInstance().getPersonalizedHoroscope(new ApiCallback<PersonalizedHoroscopeResponse>() {
            @Override
            public void onSuccess(Response response, PersonalizedHoroscopeResponse model) {
                // The list is null when the answer lacks the personalizedHoroscopes key, and it is
                // passed on unchanged either way.
                callback.onResponse(model.getPersonalizedHoroscopes());
            }

            @Override
            public void onFailed(Error errorResponse, PersonalizedHoroscopeResponse response) {
                callback.onError(errorResponse);
            }
        });
    }
}
