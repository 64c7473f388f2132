/*
 * Yes button of the time-based rating dialog. It closes the dialog and sets stop_horoscope so the
 * dialog stops showing, then opens this app's store page.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

final class RatingByTimeYesClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private AlertDialog dialog;

    RatingByTimeYesClickListener(MySherlockActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

	@Override
	public final void onClick(final View v)
	{
		dialog.dismiss();
		// The flag is committed before the store opens, so it is saved even if the user never
		// returns from the store.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("stop_horoscope", true).commit();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
