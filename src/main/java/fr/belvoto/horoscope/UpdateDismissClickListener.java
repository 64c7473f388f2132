/*
 * Closes an overlay that was added through the WindowManager when its dismiss control is tapped.
 * Any Throwable from the removal is printed and dropped, so a repeated tap leaves the screen
 * running.
 */
package fr.belvoto.horoscope;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

final class UpdateDismissClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private View overlay;

    UpdateDismissClickListener(MySherlockActivity activity, View overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

	@Override
	public final void onClick(final View v)
	{
		try {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
