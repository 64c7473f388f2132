/*
 * API answer envelope: BaseApiResponse plus the personalizedHoroscopes array, read into the list
 * that PersonalizedHoroscope.getPersonalizedHoroscopes passes on unchanged; null when the key is
 * absent.
 */
package fr.belvoto.horoscope.model.response;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.model.PersonalizedHoroscope;
import fr.belvoto.telenet.model.response.BaseApiResponse;

import java.util.List;

public class PersonalizedHoroscopeResponse extends BaseApiResponse {

    @SerializedName("personalizedHoroscopes")
    private List<PersonalizedHoroscope> personalizedHoroscopes;

    public List<PersonalizedHoroscope> getPersonalizedHoroscopes() {
        return personalizedHoroscopes;
    }
}
