/*
 * Maps the API's landing slides from JSON with Gson, reading only fields marked @Expose, and
 * fetches them. getResourcesLanding asks UserHelperApi for the list, caches it on the
 * UserManagement singleton and then hands the same list to the caller's callback. A failed call
 * leaves the cache as it was and forwards only the error.
 */
package fr.belvoto.usermanagement.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.network.UserHelperApi;

import java.util.List;

import okhttp3.Response;

/**
 * A slide of the landing carousel: an image or a video with a title and a subtitle.
 */
public class Resource {

    @Expose
    @SerializedName("mediaType")
    private String mediaType;

    @Expose
    @SerializedName("mediaUrl")
    private String mediaUrl;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    /** Seconds. */
    @Expose
    @SerializedName("displayDuration")
    private int displayDuration;

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDisplayDuration() {
        return displayDuration;
    }

    /**
     * Envelope Gson fills for the landing call; the slide list is read from the "resources" key.
     */
    public static class ResourcesResponse extends BaseApiResponse {
        @Expose
        @SerializedName("resources")
        public List<Resource> resources;
    }

    /** Loads the landing slides into UserManagement.getListResoucesLanding(). */
    public static void getResourcesLanding(final ActivityCallback<List<Resource>> callback) {
        UserHelperApi.getInstance().getResourcesLanding(new ApiCallback<ResourcesResponse>() {
            @Override
            public void onSuccess(Response response, ResourcesResponse model) {
                // The cache is set before the callback runs, so code the callback starts already
                // sees the new list; a missing key gives null in both places.
                UserManagement.getInstance().setListResoucesLanding(model.resources);
                callback.onResponse(model.resources);
            }

            @Override
            public void onFailed(Error errorResponse, ResourcesResponse response) {
                // The partly parsed response is dropped here and only the error reaches the
                // caller.
                callback.onError(errorResponse);
            }
        });
    }
}
