package fr.belvoto.horoscope;

import android.content.Intent;
import android.view.View;

final class OnStartMoreMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;

    OnStartMoreMenuClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final View nextIntent)
	{
		// The in-app browser of the chat library (libchat), named so that this screen builds without it.
		Intent nextIntent2 = new Intent().setClassName(activity, "fr.belvoto.horoscope.libchat.InsideBrowser");
		nextIntent2.putExtra("urlInside", "http://redirect.example/redir.php?r=android&comfrom=101&lang=" + activity.currentLanguage);
		// FLAG_ACTIVITY_NO_HISTORY and FLAG_ACTIVITY_CLEAR_TOP
		nextIntent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		nextIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(nextIntent2);
		if (!activity.isRootScreen) {
			activity.finish();
		}
	}
}
