/*
 * API answer envelope: BaseApiResponse plus the loveCompatibility object that
 * LoveCompatibility.getLoveCompatibility hands to its caller; null when that key is absent.
 */
package fr.belvoto.horoscope.model.response;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.LoveCompatibility;
import fr.belvoto.telenet.model.response.BaseApiResponse;

public class LoveCompatibilityResponse extends BaseApiResponse {

    @SerializedName("loveCompatibility")
    private LoveCompatibility loveCompatibility;

    public LoveCompatibility getLoveCompatibility() {
        return loveCompatibility;
    }
}
