/*
 * Gson-parsed answer to NetworkHelper.getTarot, carrying the requested deck in a public field.
 */
package fr.belvoto.telechat.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.model.Tarot;
import fr.belvoto.telenet.model.response.BaseApiResponse;

public class TarotResponse extends BaseApiResponse {

    @Expose @SerializedName("tarot") public Tarot tarot;
}
