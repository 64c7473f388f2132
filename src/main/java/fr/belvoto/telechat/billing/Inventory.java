/*
 * Holds the store's product details and the user's owned purchases in two maps keyed by SKU. The
 * package-private add methods fill them, and the getters read them, returning null for an unknown
 * SKU.
 */
package fr.belvoto.telechat.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The products described by the Play store and the purchases the user owns. */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    /**
     * Returns a fresh copy of the keys, in hash order; adding a second purchase with the same SKU
     * replaces the first.
     */
    public List<String> getAllOwnedSkus() { return new ArrayList<>(mPurchaseMap.keySet()); }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
