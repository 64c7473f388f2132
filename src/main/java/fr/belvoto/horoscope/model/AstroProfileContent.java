/*
 * Holds one text block of the astro profile as Gson fills it from the keys named in
 * @SerializedName. A field stays null when its key is absent, and nothing is checked.
 */
package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

public class AstroProfileContent {

    @SerializedName("id")
    private String id;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("text")
    private String text;

    @SerializedName("iconUrl")
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
