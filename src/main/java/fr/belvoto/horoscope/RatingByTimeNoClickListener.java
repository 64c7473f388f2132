/*
 * No button of the time-based rating dialog: closes it and commits stop_horoscope as true. The
 * later and finish buttons only reset the timestamp and count, so they never set this flag.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;

final class RatingByTimeNoClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private AlertDialog dialog;

    RatingByTimeNoClickListener(MySherlockActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("stop_horoscope", true).commit();
	}
}
