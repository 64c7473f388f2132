/*
 * Counts one more showing in remove_ads_advert_times, starting from 0 when unset, then shows the
 * remove-ads overlay for the activity.
 */
package fr.belvoto.horoscope;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class ShowRemoveAdsOverlayRunnable implements Runnable {
    final MySherlockActivity activity;

    ShowRemoveAdsOverlayRunnable(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// Read and write are separate steps, so the value goes from n to n+1; commit saves it
		// before the overlay is shown.
		sp.edit().putInt("remove_ads_advert_times", sp.getInt("remove_ads_advert_times", 0) + 1).commit();
		MySherlockActivity.showRemoveAdsOverlay(activity);
	}
}
