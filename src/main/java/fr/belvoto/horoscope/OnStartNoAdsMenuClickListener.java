/*
 * Handles a tap on the no-ads entry: it highlights the row, records that the badge was clicked,
 * tries to buy the no-ads product, and then refreshes the menu badges.
 */
package fr.belvoto.horoscope;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import fr.belvoto.horoscope.billing.BillingConfig;

final class OnStartNoAdsMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartNoAdsMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("removeads_badge_clicked", true).commit();
		// The ad-free flag is stored only when a billing helper exists and the purchase reports
		// success; otherwise the tap still counts as a badge click.
		if (activity.billingHelper != null && activity.billingHelper.purchase(BillingConfig.getConfig().noAdsProductId)) {
			DataStorage.getInstance().setEnableNo_ads(activity); // the flag PreferencesManager.isAdFree reads
		}
		activity.updateMenuBadges();
	}
}
