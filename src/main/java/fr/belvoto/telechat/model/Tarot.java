/*
 * A deck parsed by Gson with its id, name and cards; getTarot asks NetworkHelper for one deck by
 * id and passes the whole TarotResponse, or the API error, to the callback.
 */
package fr.belvoto.telechat.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.model.response.TarotResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.List;

import okhttp3.Response;

/** A deck a psychic can ask the user to draw from. */
public class Tarot {

    @Expose @SerializedName("id") public String id;
    @Expose @SerializedName("name") public String name;
    @Expose @SerializedName("cards") public List<Cards> cards;

    public static void getTarot(Context context, String tarotId, final ActivityCallback<TarotResponse> callback) {
        NetworkHelper.getInstance().getTarot(tarotId, new ApiCallback<TarotResponse>() {
            @Override
            public void onSuccess(Response response, TarotResponse model) {
                // The deck itself is in the response's public tarot field.
                callback.onResponse(model);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, TarotResponse response) {
                callback.onError(errorResponse);
            }
        });
    }
}
