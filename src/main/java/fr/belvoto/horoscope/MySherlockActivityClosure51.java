package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MySherlockActivityClosure51 implements DialogInterface.OnClickListener {
    final MySherlockActivity activity;

    MySherlockActivityClosure51(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.finish();
	}
}
