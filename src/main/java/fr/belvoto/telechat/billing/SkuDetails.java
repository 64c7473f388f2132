/*
 * Parses a product description JSON string into SKU, price, currency, title and description
 * fields. The raw string is kept for toString.
 */
package fr.belvoto.telechat.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the Play store describes it. */
public class SkuDetails {
    String mSku;
    String mPrice;
    long mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        // Malformed JSON throws JSONException here. A missing key becomes an empty string, or 0
        // for the micros amount.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        // The price is in millionths of the currency unit, so 1990000 means 1.99 of the currency
        // named by price_currency_code.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() { return mSku; }

    public String getPrice() { return mPrice; }

    public long getPriceAmountMicros() { return mPriceAmountMicros; }

    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }

    public String getTitle() { return mTitle; }

    public String getDescription() { return mDescription; }

    @Override
    public String toString() { return "SkuDetails:" + mJson; }
}
