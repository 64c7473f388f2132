/*
 * Long-press handler for the more entry: it does nothing and returns false, so the press stays
 * unconsumed for the view's normal handling.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class OnStartMoreMenuLongClickListener implements View.OnLongClickListener {
    final MySherlockActivity activity;

    OnStartMoreMenuLongClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onLongClick(final View view)
	{
		return false;
	}
}
