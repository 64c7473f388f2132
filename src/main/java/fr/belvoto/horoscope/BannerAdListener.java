/*
 * Listens to the banner ad: once an ad has loaded, it hides the activity's loading text if there
 * is one and records in PreferencesManager that ads can show.
 */
package fr.belvoto.horoscope;

import android.view.View;
import com.google.android.gms.ads.AdListener;

final class BannerAdListener extends AdListener {
    final MySherlockActivity activity;

    BannerAdListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onAdLoaded()
	{
		if (activity.loadingText != null) {
			activity.loadingText.setVisibility(View.INVISIBLE);
		}
		PreferencesManager.getInstance().setAdCanShow(true);
	}
}
