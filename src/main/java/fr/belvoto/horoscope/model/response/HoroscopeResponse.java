package fr.belvoto.horoscope.model.response;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.contents.OldHoroscope;
import fr.belvoto.horoscope.model.Horoscope;
import fr.belvoto.telenet.model.response.BaseApiResponse;

import java.util.List;

/**
 * Answer of contents/horoscope: the sign's horoscopes by period, and the same content in the
 * shape of the home pages.
 */
public class HoroscopeResponse extends BaseApiResponse {

    @SerializedName("horoscopes")
    private List<Horoscope> horoscopes;

    @SerializedName("content")
    private OldHoroscope.Content content;

    public List<Horoscope> getHoroscopes() {
        return horoscopes;
    }

    public OldHoroscope.Content getContent() {
        return content;
    }
}
