package fr.belvoto.telechat.manager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.billing.IabHelper;
import fr.belvoto.telechat.billing.Purchase;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The chat's billing helper, shared by the offer and product cells, which run their inventory
 * queries one at a time (the helper does one operation at once); and the purchases sent to analytics.
 */
public class PurchaseManager {

    private static PurchaseManager uniqueInstance;
    private IabHelper mHelper;
    private boolean isWorking = false;
    private final Queue<QueryInventory> queries = new ArrayDeque<>();

    public static synchronized PurchaseManager getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new PurchaseManager();
        return uniqueInstance;
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void setmHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }

    public void requestQueryInventory(QueryInventory query) {
        queries.add(query);
        runNext();
    }

    /** Called by a query's listener when it is done, which lets the next one run. */
    public void setIsWorking(boolean isWorking) {
        this.isWorking = isWorking;
        runNext();
    }

    private void runNext() {
        if (isWorking || queries.isEmpty() || mHelper == null || !mHelper.isSetupDone()) return;
        QueryInventory query = queries.poll();
        isWorking = true;
        mHelper.queryInventoryAsync(query.querySkuDetails, query.skus, query.listener);
    }

    public void sendNewTransactionToGoogleAnalytics(fr.belvoto.telechat.model.Purchase purchaseMBE, Purchase purchase) {
        GoogleAnalytics.getInstance(TeleChat.getInstance().getContext()).newTracker("telechat")
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Store")
                        .setAction("Purchase " + purchase.getSku())
                        .setLabel(purchaseMBE.getPrice() + " " + purchaseMBE.getCurrencyCode())
                        .build());
    }
}
