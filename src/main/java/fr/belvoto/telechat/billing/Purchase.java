/*
 * Parses a store purchase JSON string into fields. The raw string and its signature are kept
 * unchanged, so the exact signed text stays available for signature checks.
 */
package fr.belvoto.telechat.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the Play store returns it, with its signature. */
public class Purchase {
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;
    int mPurchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        // Malformed JSON throws JSONException here. A missing key instead becomes an empty string,
        // or 0 for purchaseState.
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Reads "token" and falls back to "purchaseToken"; when both are absent, optString yields
        // an empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getSku() { return mSku; }

    public int getPurchaseState() { return mPurchaseState; }

    public String getDeveloperPayload() { return mDeveloperPayload; }

    public String getToken() { return mToken; }

    public String getOriginalJson() { return mOriginalJson; }

    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
