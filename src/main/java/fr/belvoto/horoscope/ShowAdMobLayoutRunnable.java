/*
 * Posted task that makes the activity's ad layout visible, doing nothing while that layout is
 * null.
 */
package fr.belvoto.horoscope;

import android.view.View;

final class ShowAdMobLayoutRunnable implements Runnable {
    final MySherlockActivity activity;

    ShowAdMobLayoutRunnable(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void run()
	{
		if (activity.adMobLayout != null) {
			activity.adMobLayout.setVisibility(View.VISIBLE);
		}
	}
}
