/*
 * Models a sign's horoscopes as Gson builds them: each Horoscope holds Content areas, and each
 * Content holds Section parts, none of them changed after deserialization. getHoroscopes asks the
 * NetworkingHelper singleton for one sign. Through an ApiCallback it then hands the caller the
 * list from HoroscopeResponse, or the Error.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.response.HoroscopeResponse;
import fr.belvoto.horoscope.network.NetworkingHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.List;

import okhttp3.Response;

/**
 * The horoscope of one period ("yesterday", "today", ...): its contents by area, each with its sections.
 */
public class Horoscope {

    @SerializedName("id")
    private String id;

    @SerializedName("contents")
    private List<Content> contents;

    public String getId() {
        return id;
    }

    /**
     * Returned as Gson built it, so changes a caller makes to the list show in this Horoscope too.
     */
    public List<Content> getContents() {
        return contents;
    }

    /** The horoscopes of the sign (1-12). */
    public static void getHoroscopes(int zodiacSignId, final ActivityCallback<List<Horoscope>> callback) {
        // The sign id goes into the request as given; no check of the 1-12 range happens here.
        NetworkingHelper.getInstance().getHoroscopes(zodiacSignId, new ApiCallback<HoroscopeResponse>() {
            @Override
            public void onSuccess(Response response, HoroscopeResponse model) {
                // Only the horoscopes list reaches the caller; the response's content field is
                // dropped.
                callback.onResponse(model.getHoroscopes());
            }

            @Override
            public void onFailed(Error errorResponse, HoroscopeResponse response) {
                callback.onError(errorResponse);
            }
        });
    }

    /** One area ("love", "career", "social_life", "wellbeing"). */
    public static class Content {
        @SerializedName("id")
        private String id;
        @SerializedName("text")
        private String text;
        /**
         * Null, not empty, when the area's JSON has no sections key.
         */
        @SerializedName("sections")
        private List<Section> sections;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public List<Section> getSections() {
            return sections;
        }
    }

    /** A part of an area ("love.single", "social_life.family", ...). */
    public static class Section {
        @SerializedName("id")
        private String id;
        @SerializedName("text")
        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
