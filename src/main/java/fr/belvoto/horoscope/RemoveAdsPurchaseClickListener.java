/*
 * Purchase button of the remove-ads overlay. It removes the overlay, logging any failure, and then
 * starts the no-ads purchase through the activity's billing helper.
 */
package fr.belvoto.horoscope;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import fr.belvoto.horoscope.billing.BillingConfig;

final class RemoveAdsPurchaseClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private View overlay;

    RemoveAdsPurchaseClickListener(MySherlockActivity activity, View overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

	@Override
	public final void onClick(final View v)
	{
		try {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The no-ads flag is set only when a helper exists and purchase returns true. A null
		// helper skips both the purchase and the flag.
		if (activity.billingHelper != null && activity.billingHelper.purchase(BillingConfig.getConfig().noAdsProductId)) {
			DataStorage.getInstance().setEnableNo_ads(activity); // the flag PreferencesManager.isAdFree reads
		}
	}
}
