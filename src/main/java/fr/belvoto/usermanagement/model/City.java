/*
 * Serializable city that Gson fills from API search results, with a display label and a static
 * search call. getCities asks UserHelperApi for the cities matching a query. It passes the list
 * from CityResponse to the caller's onResponse, or the server error to onError.
 */
package fr.belvoto.usermanagement.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.usermanagement.model.response.CityResponse;
import fr.belvoto.usermanagement.network.UserHelperApi;

import java.io.Serializable;
import java.util.List;

import okhttp3.Response;

public class City implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("region")
    private String region;

    @Expose
    @SerializedName("country")
    private String country;

    public int getId() {
        return id;
    }

    /** "Name, Region (Country)". */
    public String toStringForUser() {
        // Missing parts are left out: "Paris", "Île-de-France", "France" gives "Paris,
        // Île-de-France (France)", and an empty region gives "Paris (France)". A null name prints
        // as "null".
        return name + (region != null && !region.isEmpty() ? ", " + region : "")
                + (country != null && !country.isEmpty() ? " (" + country + ")" : "");
    }

    public static void getCities(String query, final ActivityCallback<List<City>> callback) {
        UserHelperApi.getInstance().getCities(query, new ApiCallback<CityResponse>() {
            @Override
            public void onSuccess(Response response, CityResponse model) {
                callback.onResponse(model.getCities());
            }

            @Override
            public void onFailed(Error errorResponse, CityResponse response) {
                callback.onError(errorResponse);
            }
        });
    }
}
