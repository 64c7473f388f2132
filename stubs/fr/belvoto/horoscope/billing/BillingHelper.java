// Stand-in for the Play billing service behind BillingHelper (the billing library is not served): it connects to
// no store, owns nothing and every purchase ends unpaid. The app's purchase and ad-free checks stay as they are.
package fr.belvoto.horoscope.billing;

import android.app.Activity;
import android.content.Intent;

public class BillingHelper {
    /** Request code of the purchase flow, answered in the activity's onActivityResult. */
    public static final int PURCHASE_REQUEST = 10001;

    private final Activity activity;
    private final BillingConfig config;
    private boolean connected;

    public BillingHelper(Activity activity, BillingConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void connect(boolean restorePurchases) {
        connected = true;
    }

    /** Set by test code only: the stand-in store then sells, and a purchase ends paid at once. */
    public static boolean paid;

    /** Starts buying a product; the stand-in store sells nothing, so no purchase flow starts. True: paid. */
    public boolean purchase(String productId) {
        return paid;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return connected && requestCode == PURCHASE_REQUEST;
    }

    public boolean isSetupDone() {
        return connected;
    }

    /** Connects; the stand-in store is always reachable. */
    public void startSetup(ConnectionCallback callback) {
        connect(false);
        callback.onResult(new ConnectionResult(true));
    }

    /** Asks the store for the products' details; the stand-in store lists no product. */
    public void queryStatus(boolean details, java.util.List<String> productIds, StatusCallback callback) {
        callback.onStatusLoaded(new ConnectionResult(false), null);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void release() {
        connected = false;
    }
}
