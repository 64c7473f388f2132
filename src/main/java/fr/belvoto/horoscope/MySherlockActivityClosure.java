package fr.belvoto.horoscope;

import android.view.View;

final class MySherlockActivityClosure implements Runnable {
    final MySherlockActivity activity;

    MySherlockActivityClosure(MySherlockActivity activity) {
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
