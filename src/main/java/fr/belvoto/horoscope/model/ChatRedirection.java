package fr.belvoto.horoscope.model;

import com.google.gson.annotations.SerializedName;

/**
 * The tile that sends the reader to the chat: its title, text and button label.
 */
public class ChatRedirection {

    @SerializedName("introlbl")
    private String introlbl;

    @SerializedName("introtxt")
    private String introtxt;

    @SerializedName("label")
    private String label;

    public String getIntrolbl() {
        return introlbl;
    }

    public String getIntrotxt() {
        return introtxt;
    }

    public String getLabel() {
        return label;
    }
}
