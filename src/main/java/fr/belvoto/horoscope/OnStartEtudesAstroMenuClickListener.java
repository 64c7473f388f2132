/*
 * Handles a tap on the EtudesAstro row. It highlights the row, records that the astro badge was
 * clicked along with the current astro product, then opens EtudesAstroProducts.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

final class OnStartEtudesAstroMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartEtudesAstroMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		// astro_product_last takes the singleton's astro product as read at tap time.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("astro_badge_clicked", true)
				.putString("astro_product_last", PreferencesManager.getInstance().getAstroProduct()).commit();
		final Intent nextIntent = new Intent(activity.getBaseContext(), EtudesAstroProducts.class);
		activity.startActivity(nextIntent);
		// The root screen is kept, and any other screen finishes.
		if (!activity.isRootScreen) {
			activity.finish();
		}
	}
}
