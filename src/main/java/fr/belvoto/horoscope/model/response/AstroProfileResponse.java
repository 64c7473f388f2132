/*
 * API answer envelope: BaseApiResponse plus the astroProfile object, which
 * AstroProfile.getAstroProfile unwraps; null when the key is missing.
 */
package fr.belvoto.horoscope.model.response;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.AstroProfile;
import fr.belvoto.telenet.model.response.BaseApiResponse;

public class AstroProfileResponse extends BaseApiResponse {

    @SerializedName("astroProfile")
    private AstroProfile astroProfile;

    public AstroProfile getAstroProfile() {
        return astroProfile;
    }
}
