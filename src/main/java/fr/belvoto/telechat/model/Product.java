/*
 * Holds one store product as Gson parses it from the API; the price fields are transient, so Gson
 * skips them and they are filled later through the setters from the Play store. getProducts
 * fetches a group's products through NetworkHelper and, on success, stores both the products and
 * the offers in the DataStorage singleton before handing the products to the caller.
 * getSeenProducts later reads those stored offers to fill a badge. The two price-part getters work
 * only from priceAmountMicros, so setPriceAmountMicros must run first or both show zero.
 */
package fr.belvoto.telechat.model;

import android.view.View;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.model.response.ProductResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.tools.Utils;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.List;

import okhttp3.Response;

/** A pack of credits sold in the store; the API gives what it is, the Play store its price. */
public class Product {

    @Expose @SerializedName("id") private String id;
    @Expose @SerializedName("groupId") private String groupId;
    @Expose @SerializedName("storeProductId") private String storeProductId;
    /**
     * The field starts true, so a product whose JSON has no consumable key stays consumable.
     */
    @Expose @SerializedName("consumable") private boolean consumable = true;
    @Expose @SerializedName("title") private String title;
    @Expose @SerializedName("details") private String details;
    @Expose @SerializedName("img") private String img;
    /** The price and currency come from the Play store, not from the API. */
    private transient String price;
    private transient long priceAmountMicros;
    private transient String currency;

    /** The products of a group; they and the group's offers go to DataStorage. */
    public static void getProducts(String groupId, final ActivityCallback<List<Product>> callback) {
        NetworkHelper.getInstance().getProducts(groupId, new ApiCallback<ProductResponse>() {
            @Override
            public void onSuccess(Response response, ProductResponse model) {
                // Offers and products are stored before the callback runs, so code in onResponse
                // already sees both lists; a missing list in the response replaces any earlier one
                // with null.
                DataStorage.getInstance().setListOffers(model.getOffers());
                DataStorage.getInstance().setProducts(model.getProducts());
                callback.onResponse(model.getProducts());
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error errorResponse, ProductResponse response) {
                callback.onError(errorResponse);
            }
        });
    }

    /** Shows on the store button how many offers the user has not seen yet. */
    public static void getSeenProducts(TextView badge) {
        if (badge == null) return;
        int notSeen = 0;
        // Stays null until getProducts has succeeded; the badge then shows 0 and is hidden.
        if (DataStorage.getInstance().getListOffers() != null) {
            for (Offer offer : DataStorage.getInstance().getListOffers()) {
                if (!Utils.getOfferSeen(offer.getId())) notSeen++;
            }
        }
        badge.setText(String.valueOf(notSeen));
        // INVISIBLE keeps the badge's space in the layout, unlike GONE.
        badge.setVisibility(notSeen > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** The whole units of the price. */
    public String getLeftPartPrice() {
        // Integer division drops the fraction: 12990000 micros give "12".
        return String.valueOf(priceAmountMicros / 1000000);
    }

    /** The cents of the price, two digits. */
    public String getDecimalPartPrice() {
        // Keeps the micros below one unit and drops their last four digits: 12990000 % 1000000 =
        // 990000, / 10000 = 99, shown "99"; 5000 micros give "00", since parts of a cent are cut,
        // not rounded.
        return String.format("%02d", (priceAmountMicros % 1000000) / 10000);
    }

    @Override
    public String toString() {
        return "Product{id=" + id + ", storeProductId=" + storeProductId + ", title=" + title + ", price=" + price + '}';
    }
}
