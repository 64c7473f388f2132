/*
 * A tap on the rate entry highlights the row, sets stop_horoscope to true and opens this app's own
 * store page through a market: URI.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

final class OnStartRateMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartRateMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		// commit() writes synchronously, so the flag is saved before the store app takes the
		// foreground.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("stop_horoscope", true).commit();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
