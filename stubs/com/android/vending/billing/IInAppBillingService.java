/* Stand-in for the Play store's in-app billing v3 service interface (its AIDL is not served): the calls IabHelper makes. */
package com.android.vending.billing;

import android.os.Bundle;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
