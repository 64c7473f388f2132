package fr.belvoto.horoscope;

import android.view.View;

final class MySherlockActivityClosure2 implements View.OnLongClickListener {
    final MySherlockActivity activity;

    MySherlockActivityClosure2(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onLongClick(final View view)
	{
		return false;
	}
}
