package fr.belvoto.telechat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Where a label is drawn on an offer's banner, in percent of the banner, its colour and, for a timer, its end. */
public class OfferLabel {

    @Expose @SerializedName("x") private Integer x;
    @Expose @SerializedName("y") private Integer y;
    @Expose @SerializedName("w") private Integer w;
    @Expose @SerializedName("h") private Integer h;
    @Expose @SerializedName("color") private String color;
    @Expose @SerializedName("time") private String time;

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getW() {
        return w;
    }

    public Integer getH() {
        return h;
    }

    public String getColor() {
        return color;
    }

    public String getTime() {
        return time;
    }
}
