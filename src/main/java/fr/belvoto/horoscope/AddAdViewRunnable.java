/*
 * Posted work that adds a prepared view to the activity's ad container, and skips it while the
 * container is null.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class AddAdViewRunnable implements Runnable {
    final MySherlockActivity activity;
    final private View view;

    AddAdViewRunnable(MySherlockActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

	@Override
	public final void run()
	{
		if (activity.adContainer != null) {
			activity.adContainer.addView(view);
		}
	}
}
