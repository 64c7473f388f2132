/*
 * Applies the language picked in the language dialog. It maps the item to a locale code, switches
 * the app resources to that locale, and saves it as horoscope_language and in AppInfo. It then
 * restarts on the home screen.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import java.util.Locale;

import fr.belvoto.common.AppInfo;

final class LanguageChoiceClickListener implements DialogInterface.OnClickListener {
    final MySherlockActivity activity;

    LanguageChoiceClickListener(MySherlockActivity activity) {
        this.activity = activity;
    }

	/** The languages of R.array.select_language, in its order. */
	private static final String[] LANGUAGES = {"en_US", "fr_FR", "es_ES", "de_DE", "pt_BR", "ru_RU", "zh_CN", "zh_TW"};

	@Override
	public final void onClick(final DialogInterface dialog, final int item)
	{
		// An index outside the list falls back to English, so item 8 gives en_US.
		String language = item >= 0 && item < LANGUAGES.length ? LANGUAGES[item] : LANGUAGES[0];
		Resources res = activity.getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		// The code is split around its underscore, so zh_TW gives language zh and country TW.
		config.locale = new Locale(language.substring(0, 2), language.substring(3));
		res.updateConfiguration(config, res.getDisplayMetrics());
		// commit() writes at once, so the choice is stored before this activity finishes.
		PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
				.putString("horoscope_language", language).commit();
		AppInfo.getInstance(activity, activity).setLanguage(language);
		// The home screen is started again so that every screen is rebuilt in the new language.
		activity.startActivity(new Intent(activity, My_iHoroscope.class));
		activity.finish();
	}
}
