/*
 * Finish button of the count-based rating dialog: dismisses it and restarts the wait by saving the
 * current time in seconds as timestamp_horoscope and resetting times_horoscope to 0.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;

final class RatingByCountFinishClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private AlertDialog dialog;

    RatingByCountFinishClickListener(MySherlockActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
		// Integer division drops the milliseconds: 5123 ms is stored as the string "5". commit
		// writes synchronously before onClick returns.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("timestamp_horoscope", String.valueOf(System.currentTimeMillis() / 1000))
				.putInt("times_horoscope", 0).commit();
	}
}
