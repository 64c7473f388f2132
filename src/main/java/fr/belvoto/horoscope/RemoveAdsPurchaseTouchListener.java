/*
 * Press feedback for the overlay's purchase area. It dims the layout to half opacity on touch down
 * and restores it on release or cancel.
 */
package fr.belvoto.horoscope;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class RemoveAdsPurchaseTouchListener implements View.OnTouchListener {
    final MySherlockActivity activity;
    final private RelativeLayout view;

    RemoveAdsPurchaseTouchListener(MySherlockActivity activity, RelativeLayout view) {
        this.activity = activity;
        this.view = view;
    }

	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			view.setAlpha(1f);
		}
		// Returning false leaves the touch unconsumed, so the click listener still handles the
		// tap.
		return false;
	}
}
