package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MySherlockActivityClosure52 implements DialogInterface.OnClickListener {
    final MySherlockActivity activity;

    MySherlockActivityClosure52(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.cancel();
	}
}
