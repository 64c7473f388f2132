package fr.belvoto.telechat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.tools.Utils;

/** A promotion of the store: a banner with its price and timer labels, sold as a product or opening a deep link. */
public class Offer extends Product {

    @Expose @SerializedName("deeplinkUrl") private String deeplinkUrl;
    @Expose @SerializedName("backgroundImageURL") private String backgroundImageURL;
    @Expose @SerializedName("priceLabel") private OfferLabel priceLabel;
    @Expose @SerializedName("timerLabel") private OfferLabel timerLabel;

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }

    public OfferLabel getPriceLabel() {
        return priceLabel;
    }

    public OfferLabel getTimerLabel() {
        return timerLabel;
    }

    public void setSeen() {
        Utils.saveOfferSeen(getId());
    }
}
