/*
 * Holds one overview entry of the astro profile, read by Gson from the id, title and iconUrl keys;
 * absent keys leave the field null.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

public class AstroProfileOverview {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("iconUrl")
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
