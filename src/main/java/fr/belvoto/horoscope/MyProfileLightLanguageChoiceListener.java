/*
 * Handles a pick in the language list: the item position chooses a locale, which is applied to the
 * application resources, saved under horoscope_language and passed to AppInfo. Positions 0 to 7
 * map in order to en_US, fr_FR, es_ES, de_DE, pt_BR, ru_RU, zh_CN and zh_TW. After the save, the
 * My_iHoroscope screen is started and this activity is finished, so the screens are rebuilt with
 * the new resources.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import fr.belvoto.common.AppInfo;

import java.util.Locale;

final class MyProfileLightLanguageChoiceListener implements DialogInterface.OnClickListener {

	final MyProfileLight activity;
	
	MyProfileLightLanguageChoiceListener(MyProfileLight profileLight) {
		this.activity = profileLight;
	}

	/*
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The application context's Resources are changed, so the new locale reaches more than
		// this activity.
		final Resources res = activity.getApplicationContext().getResources();
    	DisplayMetrics metrics = res.getDisplayMetrics();
    	Configuration config = res.getConfiguration();
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    	SharedPreferences.Editor edit = prefs.edit();
    	if (which==0) {
    		config.locale = Locale.US;
    		edit.putString("horoscope_language", "en_US");
    		AppInfo.getInstance(activity, activity).setLanguage("en_US");
        }
    	else if (which==1) {
    		config.locale = Locale.FRANCE;
    		edit.putString("horoscope_language", "fr_FR");
    		AppInfo.getInstance(activity, activity).setLanguage("fr_FR");
        }
    	else if (which==2) {
    		config.locale = new Locale("es", "ES");
    		edit.putString("horoscope_language", "es_ES");
    		AppInfo.getInstance(activity, activity).setLanguage("es_ES");
        }
    	else if (which==3) {
    		config.locale = Locale.GERMANY;
    		edit.putString("horoscope_language", "de_DE");
    		AppInfo.getInstance(activity, activity).setLanguage("de_DE");
        }
    	else if (which==4) {
    		config.locale = new Locale("pt", "BR");
    		edit.putString("horoscope_language", "pt_BR");
    		AppInfo.getInstance(activity, activity).setLanguage("pt_BR");
        }
    	else if (which==5) {
    		config.locale = new Locale("ru", "RU");
    		edit.putString("horoscope_language", "ru_RU");
    		AppInfo.getInstance(activity, activity).setLanguage("ru_RU");
        }
    	else if (which==6) {
    		config.locale = Locale.SIMPLIFIED_CHINESE;
    		edit.putString("horoscope_language", "zh_CN");
    		AppInfo.getInstance(activity, activity).setLanguage("zh_CN");
        }
    	else if (which==7) {
    		config.locale = Locale.TRADITIONAL_CHINESE;
    		edit.putString("horoscope_language", "zh_TW");
    		AppInfo.getInstance(activity, activity).setLanguage("zh_TW");
        }
    	else {
    		config.locale = Locale.US;
    		edit.putString("horoscope_language", "en_US");
    		AppInfo.getInstance(activity, activity).setLanguage("fr_FR");
        }
    	// Runs after config.locale is chosen and pushes the changed configuration into the
    	// resources, along with the current display metrics.
    	res.updateConfiguration(config, metrics);
    	
    	// save the chosen language and restart the main screen
    	edit.commit();
    	Intent i = new Intent(activity, My_iHoroscope.class);
    	activity.startActivity(i);
    	activity.finish();
	}
	
}
