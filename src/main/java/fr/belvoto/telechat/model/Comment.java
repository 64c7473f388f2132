/*
 * Gson model of one comment, plus two static API calls made through NetworkHelper. getComments
 * caches the fetched list and the fetch time on the psychic held by PsychicsManager, then passes
 * the response on. createRating passes on only the Api part of the reply. Both calls forward
 * failures to callback.onError.
 */
package fr.belvoto.telechat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.model.response.CommentResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telenet.model.Api;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.telenet.model.response.BaseApiResponse;

import com.google.firebase.Timestamp;

import okhttp3.Response;

/** A user's rating and comment on a psychic. */
public class Comment {

    @Expose @SerializedName("username") private String username;
    @Expose @SerializedName("at") private String at;
    @Expose @SerializedName("text") private String text;
    /**
     * A primitive double, so a rating absent from the JSON reads as 0.0 rather than null.
     */
    @Expose @SerializedName("rating") private double rating;

    /** The comments on a psychic; they are kept on the psychic. */
    public static void getComments(final String psychicId, final ActivityCallback<CommentResponse> callback) {
        NetworkHelper.getInstance().getComments(psychicId, new ApiCallback<CommentResponse>() {
            @Override
            public void onSuccess(Response response, CommentResponse model) {
                // If the psychic is not loaded in PsychicsManager, the comments are not cached,
                // but the callback still receives them.
                TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(psychicId);
                if (psychic != null) {
                    psychic.setComments(model.getComments());
                    // The fetch time is stored next to the comments on the psychic.
                    psychic.setLastCommentsRequest(Timestamp.now());
                }
                callback.onResponse(model);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, CommentResponse response) {
                callback.onError(errorResponse);
            }
        });
    }

    /** Rates a psychic from 1 to 5, with an optional comment. */
    public static void createRating(String psychicId, String rating, String comment, final ActivityCallback<Api> callback) {
        // The rating arrives as a string and is passed to NetworkHelper as given, together with
        // the comment; this method does not check it against the 1-to-5 range.
        NetworkHelper.getInstance().createRating(psychicId, rating, comment, new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {
                // Only the Api part of the response reaches the caller; the rest of
                // BaseApiResponse is dropped.
                callback.onResponse(model.getApi());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, BaseApiResponse response) {
                callback.onError(errorResponse);
            }
        });
    }

    public String getUsername() {
        return username;
    }

    public String getAt() {
        return at;
    }

    public String getText() {
        return text;
    }

    public double getRating() {
        return rating;
    }
}
