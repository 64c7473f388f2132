/*
 * Gson model of one card, with each field read from the JSON key in its @SerializedName. Draws and
 * user texts match cards by id.
 */
package fr.belvoto.telechat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A card of a tarot. */
public class Cards {

    @Expose @SerializedName("id") public Integer id;
    @Expose @SerializedName("name") public String name;
    @Expose @SerializedName("description") public String description;

    public Cards() {
    }
}
