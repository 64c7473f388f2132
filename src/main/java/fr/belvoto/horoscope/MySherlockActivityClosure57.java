package fr.belvoto.horoscope;

import android.content.DialogInterface;

final class MySherlockActivityClosure57 implements DialogInterface.OnCancelListener {
    final MySherlockActivity activity;

    MySherlockActivityClosure57(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		activity.updateMenuBadges();
	}
}
