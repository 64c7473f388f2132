package fr.belvoto.horoscope;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

final class UpdateGoClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private View overlay;

    UpdateGoClickListener(MySherlockActivity activity, View overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

	@Override
	public final void onClick(final View v)
	{
		// Any Throwable is caught, so the store page still opens even when removing the overlay
		// fails.
		try {
			((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
