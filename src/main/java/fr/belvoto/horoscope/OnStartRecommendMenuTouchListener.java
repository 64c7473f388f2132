/*
 * Gives the recommend row pressed feedback: the dark colour on finger down, and transparent again
 * on release or on cancel.
 */
package fr.belvoto.horoscope;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

final class OnStartRecommendMenuTouchListener implements View.OnTouchListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartRecommendMenuTouchListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final boolean onTouch(final View view, final MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			layout.setBackgroundColor(Color.TRANSPARENT);
		}
		// Returning false leaves every event unconsumed, so the view's click and long-click
		// listeners still receive the whole gesture.
		return false;
	}
}
