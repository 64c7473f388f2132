/*
 * Ignores long presses on the More row and changes no color.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class OnStartLayoutMoreMenuLongClickListener implements View.OnLongClickListener {
    final MySherlockActivity activity;

    OnStartLayoutMoreMenuLongClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onLongClick(final View view)
	{
		// false leaves the press unconsumed, so the tap handler still runs on release.
		return false;
	}
}
