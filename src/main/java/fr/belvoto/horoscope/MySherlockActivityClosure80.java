package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MySherlockActivityClosure80 implements DialogInterface.OnKeyListener {
    final MySherlockActivity activity;

    MySherlockActivityClosure80(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event)
	{
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
