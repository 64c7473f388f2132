package fr.belvoto.horoscope;

import android.view.View;

final class MySherlockActivityClosure28 implements View.OnLongClickListener {
    final MySherlockActivity activity;

    MySherlockActivityClosure28(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final boolean onLongClick(final View view)
	{
		return false;
	}
}
