/*
 * API answer envelope whose zodiacSign object becomes the ZodiacSignId that
 * ZodiacSignId.getZodiacSignId returns; null when the key is missing.
 */
package fr.belvoto.horoscope.model.response;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.ZodiacSignId;
import fr.belvoto.telenet.model.response.BaseApiResponse;

public class ZodiacSignIdResponse extends BaseApiResponse {

    @SerializedName("zodiacSign")
    private ZodiacSignId zodiacSign;

    public ZodiacSignId getZodiacSign() {
        return zodiacSign;
    }
}
