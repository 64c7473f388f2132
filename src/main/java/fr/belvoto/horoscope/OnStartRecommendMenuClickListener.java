/*
 * Click handler for the recommend entry: a tap passes the activity to its own recommend method,
 * which does the work.
 */
package fr.belvoto.horoscope;

import android.view.View;
import android.widget.LinearLayout;

final class OnStartRecommendMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartRecommendMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		activity.recommend(activity);
	}
}
