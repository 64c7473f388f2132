/*
 * Stand-in for the Play store's billing service (not rebuilt): it knows the store's products that
 * the tests list with setProduct, and it answers UNPAID: a purchase is refused as billing
 * unavailable. Only test code may call setPaid(true); then a purchase is owned until consumed,
 * and lastPurchaseData holds what the store would return, unsigned.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayBilling implements IInAppBillingService {

    private static final PlayBilling instance = new PlayBilling();
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final Map<String, String> products = new LinkedHashMap<>();
    private final Map<String, String> owned = new LinkedHashMap<>();
    private boolean paid;
    private String lastPurchaseData;

    public static PlayBilling getService() {
        return instance;
    }

    /** Test code only: lets purchases go through. */
    public static void setPaid(boolean paid) {
        instance.paid = paid;
    }

    /** Test code only: a product of the store, with its price in micros. */
    public static void setProduct(String sku, String title, long priceMicros, String currency) {
        instance.products.put(sku, "{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"title\":\"" + title
                + "\",\"description\":\"" + title + "\",\"price\":\"" + (priceMicros / 1000000) + "," + String.format("%02d", (priceMicros % 1000000) / 10000)
                + " " + currency + "\",\"price_amount_micros\":" + priceMicros + ",\"price_currency_code\":\"" + currency + "\"}");
    }

    public static String lastPurchaseData() {
        return instance.lastPurchaseData;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Answers OK for any version and type without checking them, where the Play service
        // reports whether billing is supported.
        return OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                if (products.containsKey(sku)) details.add(products.get(sku));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (!paid) {
            bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return bundle;
        }
        if (!products.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
            return bundle;
        }
        // The purchase is owned as soon as the buy intent is asked for, before any purchase
        // screen, whereas Play owns it only after the user completes the purchase.
        String token = UUID.randomUUID().toString();
        lastPurchaseData = "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"developerPayload\":"
                + org.json.JSONObject.quote(developerPayload) + ",\"purchaseToken\":\"" + token + "\"}";
        owned.put(token, lastPurchaseData);
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putParcelable("BUY_INTENT", buyIntent());
        return bundle;
    }

    private static PendingIntent buyIntent() {
        try {
            android.content.Context app = (android.content.Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : owned.values()) {
            try {
                skus.add(new org.json.JSONObject(purchase).getString("productId"));
            } catch (org.json.JSONException e) {
                continue;
            }
            data.add(purchase);
            // Signatures are empty strings, where Play signs each purchase data string.
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }
}
