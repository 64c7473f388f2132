/*
 * Key listener for the count-based rating dialog. It consumes the Back key, so that key cannot
 * close the dialog; every other key returns false and is handled normally.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RatingByCountBackKeyListener implements DialogInterface.OnKeyListener {
    final MySherlockActivity activity;

    RatingByCountBackKeyListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
	{
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
