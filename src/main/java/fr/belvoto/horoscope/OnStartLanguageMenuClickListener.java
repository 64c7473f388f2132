/*
 * Shows the activity's managed dialog with id 10 when the language row is tapped.
 */
package fr.belvoto.horoscope;

import android.view.View;
import android.widget.LinearLayout;

final class OnStartLanguageMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartLanguageMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		// Unlike the other rows' tap handlers, this one leaves the color and the screen as they
		// are.
		activity.showDialog(10);
	}
}
