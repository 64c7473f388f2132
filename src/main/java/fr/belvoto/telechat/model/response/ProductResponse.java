/*
 * Gson-parsed answer to the products request, carrying the products and the offers side by side;
 * Product.getProducts stores both lists in DataStorage. Either list is null when its key is
 * absent.
 */
package fr.belvoto.telechat.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fr.belvoto.telechat.model.Offer;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telenet.model.response.BaseApiResponse;

import java.util.List;

public class ProductResponse extends BaseApiResponse {

    @Expose @SerializedName("products") private List<Product> products;
    @Expose @SerializedName("offers") private List<Offer> offers;

    public List<Product> getProducts() {
        return products;
    }

    public List<Offer> getOffers() {
        return offers;
    }
}
