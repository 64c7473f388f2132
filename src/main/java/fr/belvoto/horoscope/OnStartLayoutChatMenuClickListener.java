/*
 * Handles a tap on the chat layout row. It highlights the row, clears the chat badge and marks it
 * clicked, sets two flags on the PreferencesManager singleton, then opens the chat entry screen
 * with from_menu set.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

final class OnStartLayoutChatMenuClickListener implements View.OnClickListener {
    final MySherlockActivity activity;
    final private LinearLayout layout;

    OnStartLayoutChatMenuClickListener(MySherlockActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

	@Override
	public final void onClick(final View view)
	{
		layout.setBackgroundColor(Color.parseColor("#ff282f37"));
		// commit writes both badge values at once, before the chat screen starts.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("chat_badge", false)
				.putBoolean("chat_badge_clicked", true).commit();
		PreferencesManager.getInstance().setFromHoroscope(true);
		PreferencesManager.getInstance().setInHoroscopeApp(true);
		// The chat library's entry (libchat), named so that this screen builds without it.
		final Intent nextIntent = new Intent().setClassName(activity, "fr.belvoto.horoscope.libchat.EntryPoint");
		nextIntent.putExtra("from_menu", true);
		activity.startActivity(nextIntent);
		// A non-root screen closes so the opened screen takes its place, while the root screen
		// stays underneath.
		if (!activity.isRootScreen) {
			activity.finish();
		}
	}
}
