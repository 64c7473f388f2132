package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.LifecycleTracker;
import fr.belvoto.horoscope.TrackerName;
import fr.belvoto.horoscope.MyApplication;
import fr.belvoto.horoscope.My_iHoroscope;
import fr.belvoto.horoscope.PreferencesManager;
import fr.belvoto.horoscope.R;

/**
 * Activity qui sert de point de lancement du tchat
 * Son execution dure le temps d'un init memoire 
 * 
 *
 */
public class EntryPoint extends Activity {
	
	com.google.android.gms.analytics.Tracker analyticsTracker;
	private ContextWrapper contextWrapper;
	boolean fromMenu = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Mise en place du contextWrapper pour l'ajout des nouvelles resources
		//au context pour faire disparaitre AppTheme
		contextWrapper = new ContextWrapper(this);

		// Indique que l'initialisation est en cours
		PreferencesManager.getInstance().setChatInitializing(true);
		if(Build.VERSION.SDK_INT>=14) {
			LifecycleTracker.register(this.getApplication());
		}

		//Start Analytics
		analyticsTracker = ((MyApplication)getApplication()).getTracker(TrackerName.APP_TRACKER);
		// on recupere le flag from_menu, depuis le bundle
		Bundle bundle = null;
		try {
			bundle = getIntent().getExtras();
			fromMenu = bundle.getBoolean("from_menu", false);
		}
		catch(Throwable ex) {
			fromMenu = false;
		}
		if (fromMenu) {
			analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
				.setCategory("Redirection")
				.setAction("Clic tchat dans menu")
				.setLabel("Initiation redirection tchat")
				.build());
		}
		else {
			analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
				.setCategory("Redirection")
				.setAction("Clic tchat fin de page")
				.setLabel("Initiation redirection tchat")
				.build());
		}
		
		//nettoyage de la memoire des resources
		System.gc();
		
		//Utilisation de nouvelles resources au lieu de changer de Theme
		setContentView(contextWrapper.getResources().getIdentifier("voyance_entry", "layout", getPackageName()));
		
		//Garde éveillé le process
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		AppInfo appInfo = AppInfo.getInstance(this, this);
		
		// affectation d'un defaut de langue issue de libchat_locale
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor spe = sp.edit();
			spe.putString("libchat_locale", PreferencesManager.getInstance().getLocaleInfo().locale);
			spe.commit();
		}
		catch(Throwable t) { // si pas defini on calcule
			
			Context ctx = getApplicationContext();
			Configuration cfg = ctx.getResources().getConfiguration();	
			String locale = cfg.locale.toString();
			// si la locale est differente de celle actuelle en cours on reinitialise celle ci
			if(!locale.equalsIgnoreCase(appInfo.locale)) {
				try {
					appInfo.setLanguage(locale);
					SessionManager.getInstance().setAppInfo(appInfo);
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor spe = sp.edit();
					spe.putString("horoscope_language", locale);
					spe.putBoolean("showLibchat", false);
					spe.commit();
				}
				catch(Throwable t1) {
					;
				}
			}
		}		
		
		// arret du polling s'il existe
		Intent serviceIntent = new Intent(this.getApplicationContext(), Polling.class);
		stopService(serviceIntent);		
		// suppression de donnees issues d'autres sessions
		SessionManager.getInstance().clearSessionData();
		
		// configuration des timeouts
		final int autonomie = appInfo.getSpeedLevel();
		if (autonomie == 0) {
			SessionManager.getInstance().setTimeout(7000);
		} else if (autonomie == 1) {
			SessionManager.getInstance().setTimeout(10000);
		} else if (autonomie == 2) {
			SessionManager.getInstance().setTimeout(15000);
		} else if (autonomie == 3) {
			SessionManager.getInstance().setTimeout(20000);
		} else {
			SessionManager.getInstance().setTimeout(25000);
		}
		
		// init des images
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPoolSize(3)
			.threadPriority(3)
			.denyCacheImageMultipleSizesInMemory()
			.imageDownloader(new BaseImageDownloader(this.getApplicationContext(), 30000, 45000))
			.build();
		
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		
		//DOWNLOADING GRIDVIEW ITEMS		
		new InitChatTask(this).execute();
		
	}

	@Override
	public void onStart(){
		super.onStart();
		// Initialisation Google Analytics
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	  protected void onStop() {
	    super.onStop();
		// Arret Google Analytics
	    com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
		// Reinitialisation de l'ecran
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}	
	
    /**
     * Affiche une erreur d'initialisation modale avec une demande de refermeture de l'activite
     * 
     * @param message
     */
    public final void showInitError(final String message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.init_error_title));
        dialog.setMessage(message);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (SessionManager.getInstance().isFromHoroscope()
								|| PreferencesManager.getInstance().isFromHoroscope()) {
							SessionManager.getInstance().setFromHoroscope(false);
							PreferencesManager.getInstance().setFromHoroscope(false);

							Intent i = new Intent(EntryPoint.this,
									My_iHoroscope.class);
							startActivity(i);
						}

						// on ferme l'activite
						EntryPoint.this.finish();
					}
				});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				else {
					return false;
				}
			}
		});
        dialog.show();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if (SessionManager.getInstance().isFromHoroscope() || PreferencesManager.getInstance().isFromHoroscope()) {
				SessionManager.getInstance().setFromHoroscope(false);
				PreferencesManager.getInstance().setFromHoroscope(false);
				// Reinitialisation Indique que l'intialisation est en cours
				PreferencesManager.getInstance().setChatInitializing(false);
				
				Intent i = new Intent(this, My_iHoroscope.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				
				startActivity(i);
				finish();
			}
			// Reinitialisation Indique que l'intialisation est en cours
			PreferencesManager.getInstance().setChatInitializing(false);
			finish();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);        
	}   
}
