/*
 * Gson envelope for the city search, holding the matches found under the "cities" key; the list
 * stays null when the key is absent.
 */
package fr.belvoto.usermanagement.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.usermanagement.model.City;

import java.util.List;

public class CityResponse extends BaseApiResponse {

    @Expose
    @SerializedName("cities")
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
