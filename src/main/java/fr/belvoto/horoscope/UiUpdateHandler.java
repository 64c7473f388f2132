/*
 * Runs queued UI work on the activity: a message carrying a View adds it through addViewOnUi, and
 * any other message, even one with no obj, calls refreshOnUi.
 */
package fr.belvoto.horoscope;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UiUpdateHandler extends Handler {
    final MySherlockActivity activity;

    UiUpdateHandler(MySherlockActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void handleMessage(final Message msg)
	{
		if (msg.obj instanceof View) {
			activity.addViewOnUi((View) msg.obj);
		} else {
			activity.refreshOnUi();
		}
	}
}
