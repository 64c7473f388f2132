/*
 * Handles a tap on the Compat menu row by highlighting it and opening CompatChoice.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

final class OnStartCompatMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartCompatMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		final Intent nextIntent = new Intent(activity.getBaseContext(), CompatChoice.class);
		activity.startActivity(nextIntent);
		// Only a non-root screen finishes; the root screen stays, so back returns to it.
		if (!activity.isRootScreen) {
			activity.finish();
		}
	}
}
