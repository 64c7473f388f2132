package fr.belvoto.horoscope;

import android.content.Intent;
import android.view.View;

final class OnStartLayoutMoreMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    
    OnStartLayoutMoreMenuClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final View view)
	{
		// The in-app browser of the chat library (libchat), named so that this screen builds without it.
		Intent nextIntent = new Intent().setClassName(activity, "fr.belvoto.horoscope.libchat.InsideBrowser");
		nextIntent.putExtra("urlInside", "http://redirect.example/redir.php?r=android&comfrom=101&lang=" + activity.currentLanguage);
		// FLAG_ACTIVITY_NO_HISTORY and FLAG_ACTIVITY_CLEAR_TOP
		nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(nextIntent);
		if (!activity.isRootScreen) {
			activity.finish();
		}
	}
}
