/*
 * Paints the Compat row in the highlight color on a long press and leaves the event unconsumed.
 */
package fr.belvoto.horoscope;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

final class OnStartCompatMenuLongClickListener implements View.OnLongClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartCompatMenuLongClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final boolean onLongClick(final View view)
	{
		layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		// Returning false lets the view still run its click listener when the press ends.
		return false;
	}
}
