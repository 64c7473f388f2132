/*
 * Holds the three arguments of one queryInventoryAsync call. This lets PurchaseManager queue the
 * call and pass the arguments on unchanged when the helper is free.
 */
package fr.belvoto.telechat.manager;

import fr.belvoto.telechat.billing.IabHelper;

import java.util.List;

/** An inventory query waiting its turn at the billing helper. */
public class QueryInventory {

    final boolean querySkuDetails;
    final List<String> skus;
    final IabHelper.QueryInventoryFinishedListener listener;

    public QueryInventory(boolean querySkuDetails, List<String> skus, IabHelper.QueryInventoryFinishedListener listener) {
        this.querySkuDetails = querySkuDetails;
        this.skus = skus;
        this.listener = listener;
    }
}
