/*
 * Carries the four values of a store purchase as given to the constructor. All fields are final,
 * with no setters and no parsing, so price and currency stay the strings the caller passed.
 */
package fr.belvoto.horoscope.model;

/**
 * A store purchase to confirm with the API.
 */
public class Purchase {

    private final String productId;
    private final String receipt;
    private final String price;
    private final String currencyCode;

    public Purchase(String productId, String receipt, String price, String currencyCode) {
        this.productId = productId;
        this.receipt = receipt;
        this.price = price;
        this.currencyCode = currencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
