/*
 * Carries one purchase's data to the API through NetworkHelper.createPurchase and hands the API's
 * message back through an ActivityCallback. storeProductId is the only field set after
 * construction; if setStoreProductId never runs it stays null and the request leaves it out.
 */
package fr.belvoto.telechat.model;

import fr.belvoto.telechat.model.response.PurchaseResponse;
import fr.belvoto.telechat.network.NetworkHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;

import okhttp3.Response;

/** A Play store purchase sent to the API, which checks the receipt and credits the user. */
public class Purchase {

    private final String productId;
    private final String receipt;
    private final String price;
    private final String currencyCode;
    private final boolean consumable;
    private String storeProductId;

    /**
     * receiptBase64 is sent as the receipt; a null or empty price makes the request carry neither
     * price nor currency code.
     */
    public Purchase(String productMBEId, String receiptBase64, String price, String currencyCode, boolean isConsumable) {
        this.productId = productMBEId;
        this.receipt = receiptBase64;
        this.price = price;
        this.currencyCode = currencyCode;
        this.consumable = isConsumable;
    }

    /** Answers the API's message for the user. */
    public void createPurchase(Purchase purchase, final ActivityCallback<String> callback) {
        NetworkHelper.getInstance().createPurchase(purchase.productId, purchase.storeProductId, purchase.receipt,
                purchase.price, purchase.currencyCode, new ApiCallback<PurchaseResponse>() {
                    @Override
                    public void onSuccess(Response response, PurchaseResponse model) {
                        callback.onResponse(model.getMessage());
                    }

                    @Override
                    public void onFailed(fr.belvoto.telenet.model.Error errorResponse, PurchaseResponse response) {
                        callback.onError(errorResponse);
                    }
                });
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return "Purchase{productId=" + productId + ", storeProductId=" + storeProductId + ", price=" + price
                + ", currencyCode=" + currencyCode + ", consumable=" + consumable + '}';
    }
}
