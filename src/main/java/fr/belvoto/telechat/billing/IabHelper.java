/*
 * Wraps the Play billing service for one-time items. startSetup fetches the service and checks
 * support, and queryInventoryAsync lists owned purchases whose signatures verify, with SKU details
 * on request. launchPurchaseFlow starts the store screen and remembers its request code and
 * listener, which handleActivityResult uses to verify and deliver the Purchase; consumeAsync uses
 * a purchase's token. Service calls run on the caller's thread, and purchase results reach the
 * listener directly rather than through the main looper.
 */
package fr.belvoto.telechat.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayBilling;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing v3 with the Play store's billing service: setup, the inventory (product details
 * and owned purchases), the purchase flow with its signature check, and consumption. Answers come
 * back on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * Helper-made codes sit at or below this base, away from the service's non-negative codes, so
     * one int can carry either kind.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public boolean mSetupDone = false;
    boolean mAsyncInProgress = false;
    private final Context mContext;
    /**
     * The Base64 public key that purchase signatures are checked against, in both
     * handleActivityResult and queryInventory.
     */
    private final String mSignatureBase64;
    /**
     * Bound to the main looper whatever thread builds the helper, so posted listener calls always
     * land on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    /**
     * Request code of the last purchase flow started; handleActivityResult ignores results with
     * any other code.
     */
    private int mRequestCode;
    /**
     * Listener of the purchase in flight; null when none is pending.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mService = PlayBilling.getService();
        // 3 is the billing API version, passed to every service call in this class.
        int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        // Setup counts as done only when the service answers OK; any other code leaves mSetupDone
        // false and goes to the listener.
        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
        IabResult result = new IabResult(response, mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
        if (listener != null) mHandler.post(() -> listener.onIabSetupFinished(result));
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void dispose() {
        // Afterwards handleActivityResult returns false for the old purchase, and queryInventory
        // throws until setup runs again.
        mSetupDone = false;
        mService = null;
        mPurchaseListener = null;
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, JSONObject extraData) {
        // Extra data travels as its JSON text, or as an empty string when absent.
        String payload = extraData == null ? "" : extraData.toString();
        Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        // A refused buy intent ends here: the listener is called at once on this thread, and
        // nothing is stored for handleActivityResult.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        // Stored before the store screen starts, since its answer comes back through
        // onActivityResult and handleActivityResult needs both to match.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any exception from starting the screen becomes IABHELPER_SEND_INTENT_FAILED for the
            // listener.
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /** Takes the answer of the purchase screen; false when the result is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Not ours when the code differs or no purchase is pending, so the caller can pass every
        // activity result here and act on false.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any listener call, so a repeated result with the same code returns false
        // instead of a second answer.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, so success then rests on resultCode and on
        // the data being present.
        int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                // Parsed before the check so the failure message can name the SKU; malformed JSON
                // lands in the catch as IABHELPER_BAD_RESPONSE.
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                    // The unverified purchase is still handed over, with the failure code, so the
                    // listener has to look at the result before using it.
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                    return true;
                }
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled screen gives IABHELPER_USER_CANCELLED. Any other resultCode, or
            // RESULT_OK with a non-OK response code, gives IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        // Starts as success and is replaced by the exception's result, so the listener gets either
        // an inventory or a failure with a null inventory.
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        Inventory inventory = null;
        try {
            // The query runs here on the calling thread; only the listener call is posted to the
            // main looper.
            inventory = queryInventory(querySkuDetails, moreSkus);
        } catch (IabException e) {
            result = e.getResult();
        }
        final IabResult finalResult = result;
        final Inventory finalInventory = inventory;
        if (listener != null) mHandler.post(() -> listener.onQueryInventoryFinished(finalResult, finalInventory));
    }

    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (mService == null) throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service is not set up.");
        Inventory inv = new Inventory();
        Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
        ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Purchases whose signature fails verification are left out silently, but one that fails
        // to parse aborts the whole query.
        for (int i = 0; purchases != null && i < purchases.size(); i++) {
            try {
                if (Security.verifyPurchase(mSignatureBase64, purchases.get(i), signatures.get(i))) {
                    inv.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
                }
            } catch (JSONException e) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing purchase.", e);
            }
        }
        if (querySkuDetails) {
            // Owned SKUs come first, then extra ones not yet listed: owned [a] and extra [a, b]
            // query [a, b]. Extra SKUs are ignored when querySkuDetails is false.
            ArrayList<String> skus = new ArrayList<>(inv.getAllOwnedSkus());
            if (moreSkus != null) {
                for (String sku : moreSkus) if (!skus.contains(sku)) skus.add(sku);
            }
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            for (int i = 0; list != null && i < list.size(); i++) {
                try {
                    inv.addSkuDetails(new SkuDetails(list.get(i)));
                } catch (JSONException e) {
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing sku details.", e);
                }
            }
        }
        return inv;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // A null or empty token short-circuits to IABHELPER_MISSING_TOKEN without calling the
        // service; otherwise the service's code is used.
        int response = purchase.getToken() == null || purchase.getToken().isEmpty() ? IABHELPER_MISSING_TOKEN
                : mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
        // Only code 0 counts as a successful consume; the message names the SKU either way.
        IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        if (listener != null) mHandler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    public static String getResponseDesc(int code) {
        // Each array is indexed by distance from its base: service codes by the code itself,
        // helper codes by IABHELPER_ERROR_BASE minus the code.
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            // Example: -1003 gives index 3, "-1003:Purchase signature verification failed", and
            // the base itself, -1000, gives index 0, the "0:OK" entry.
            int index = IABHELPER_ERROR_BASE - code;
            // Helper codes past the table, such as -1009 with index 9, fall back to a generic text
            // with the number.
            return index >= 0 && index < iabhelperMsgs.length ? iabhelperMsgs[index] : code + ":Unknown IAB Helper Error";
        }
        // Service codes 0 to 8 map directly, so 3 gives "3:Billing Unavailable"; negatives above
        // -1000 and codes from 9 up get "<code>:Unknown".
        return code >= 0 && code < iabMsgs.length ? iabMsgs[code] : code + ":Unknown";
    }
}
