/*
 * Sends purchase events to Batch: a pack purchase carrying its product id, and a no-ads purchase
 * whose event name comes from string resources.
 */
package fr.belvoto.tlmqbatch;

import android.content.res.Resources;

import com.batch.android.Batch;

public class StoreBatch {
    private static Resources resource = TLMQBatch.getApplication().getApplicationContext().getResources();

    public static void trackPurchase(String productId) {
        // The event name is a literal here, not a string resource.
        Batch.User.trackEvent("purchased_pack", productId);
    }

    public static void purchasedNoPub() {
        Batch.User.trackEvent(resource.getString(R.string.BATCH_PURCHASE_NO_PUB_KEY));
    }
}
