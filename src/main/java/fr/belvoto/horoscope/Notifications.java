/*
 * Settings screen for notifications. The today, tomorrow, unexpected and alert-message switches
 * are cleared on every start and then handled by LoadSettingsTask, and SaveSettingsTask runs on
 * every stop. The sound, vibrate and LED switches instead mirror the default shared preferences
 * "ringPref", "vibratePref" and "ledPref": onResume loads them and attaches the Notifications*SwitchListener classes,
 * which write each change back at once through one shared editor. The options menu navigates to
 * the home screen, the sign picker or the contact action.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class Notifications extends MySherlockActivity {
    
	/**
	 * These four are package-private, unlike the sound, vibrate and LED switches, so other classes
	 * in the package can reach them.
	 */
	Switch todaySwitch;
	Switch tomorrowSwitch;
	Switch unexpectedSwitch;
	Switch alertMessageSwitch;
	
	/**
	 * Set by onCreateOptionsMenu and used by onResume to rebuild the menu on versions before
	 * Honeycomb. It stays null until the menu has been created.
	 */
	private Menu optionsMenu = null;

	private Switch soundSwitch;

	private Switch vibrateSwitch;

	private Switch ledSwitch;
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreateLayout(savedInstanceState, "notifications", false, true);
                
        System.gc();
        
        todaySwitch = (Switch) findViewById(R.id.toggle_today);
        tomorrowSwitch = (Switch) findViewById(R.id.toggle_tomorrow);
        unexpectedSwitch = (Switch) findViewById(R.id.toggle_unexpected);
        alertMessageSwitch = (Switch) findViewById(R.id.toggle_alert_msg);
        soundSwitch = (Switch) findViewById(R.id.toggle_sound);
        vibrateSwitch = (Switch) findViewById(R.id.toggle_vibrate);
        ledSwitch = (Switch) findViewById(R.id.toggle_led);
        
    }

    @Override
	public void onStart()
	{   
		super.onStartLayout("notifications");
		
		// Cleared on each start before LoadSettingsTask runs, so switches it does not set show as
		// off.
		this.todaySwitch.setChecked(false);
		this.tomorrowSwitch.setChecked(false);
		this.unexpectedSwitch.setChecked(false);
		this.alertMessageSwitch.setChecked(false);
		
		new LoadSettingsTask(Notifications.this).execute();
		
	}

    @Override
	protected void onResume() {
        super.onResume();
        // Honeycomb and later rebuild the menu through invalidateOptionsMenu. Older versions clear
        // and refill the stored menu, but only once it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        } else if (null != optionsMenu) {
            optionsMenu.clear();
            onCreateOptionsMenu(optionsMenu);
        }
        
      SharedPreferences prefs =
      PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      
      // Missing keys default to true, so all three switches start on when nothing is stored yet.
      boolean sound = prefs.getBoolean("ringPref", true);
      boolean vibrate = prefs.getBoolean("vibratePref", true);
      boolean led = prefs.getBoolean("ledPref", true);
      
      // Same effect as soundSwitch.setChecked(sound). The same applies to vibrate and led below.
      if(sound) {
    	  soundSwitch.setChecked(true);
      } else {
    	  soundSwitch.setChecked(false);
      }
      
      if(vibrate) {
    	  vibrateSwitch.setChecked(true);
      } else {
    	  vibrateSwitch.setChecked(false);
      }
      
      if(led) {
    	  ledSwitch.setChecked(true);
      } else {
    	  ledSwitch.setChecked(false);
      }
      
      // One editor is shared by all three listeners, and each of them commits everything buffered
      // in it.
      final SharedPreferences.Editor editor = prefs.edit();

      // Listeners are attached after the switches are restored, so on the first resume restoring
      // writes nothing. Each later resume replaces them with new ones bound to a fresh editor.
      soundSwitch.setOnCheckedChangeListener(new NotificationsSoundSwitchListener(this, editor));
      
      vibrateSwitch.setOnCheckedChangeListener(new NotificationsVibrateSwitchListener(this, editor));
      
      ledSwitch.setOnCheckedChangeListener(new NotificationsLedSwitchListener(this, editor));
      
    }
  
    @Override
	protected final void onStartLayout(String activity) {
		super.onStartLayout(activity);
	}
    
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// Runs on every stop, after the superclass has stopped.
		new SaveSettingsTask(Notifications.this).execute();
	}
	
	@Override
    public boolean onCreateOptionsMenu(final Menu menu) {
		
		// Kept so onResume can clear and rebuild this menu on older versions.
		this.optionsMenu = menu;
		
		SubMenu menuMgr = menu.addSubMenu("Action Item");
		
		// Item ids are 1 for the home screen, 2 for the sign picker and 3 for contact.
		// onOptionsItemSelected switches on these ids.
		menuMgr.add(0, 1, 0, R.string.app_name).setIcon(R.drawable.horo_blue);
		menuMgr.add(0, 2, 0, R.string.sign).setIcon(R.drawable.icone_signe);
		menuMgr.add(0, 3, 0, R.string.contact_menu).setIcon(R.drawable.contact);
		
		MenuItem item = menuMgr.getItem();
		item.setIcon(R.drawable.menu);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:
	    	SlideHolder mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
            mSlideHolder.toggle();
	    break;
	    
		// Going home finishes this screen. Opening the sign picker in case 2 leaves it on the back
		// stack.
		case 1:
							
			Intent intent = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent);
			finish();
		
			break;
		case 2:
			
			Intent intent1 = new Intent(Notifications.this, MySign.class);
			startActivity(intent1);
			
			break;
		case 3:
			if (PreferencesManager.getInstance().isContactAvailable()) {
				
				DensityUtils.openContact(Notifications.this, AppInfo.getInstance(this, Notifications.this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
				
	        } else {
	        
		        	AlertDialog dialog = new AlertDialog.Builder(Notifications.this).create();
					dialog.setTitle(getString(R.string.contact_menu));
					dialog.setMessage(getString(R.string.contact_over));
					dialog.setIcon(R.drawable.alert_dialog_icon);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new NotificationsContactAlertOkListener(this));
					dialog.show();
	
	        }
	        break;
		}
    	// Returns true for every item, so none reaches the superclass.
    	return true;
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	    
	   }

	/**
	 * Display a modal AlertDialog
	 */
	public final void showErrorDialog(String message) {
		
		// The dialog cannot be cancelled by touching outside or by back (NotificationsErrorBackKeyListener), so OK
		// is the only way out. NotificationsErrorOkListener then opens My_iHoroscope and finishes this screen.
		AlertDialog dialog = new AlertDialog.Builder(Notifications.this).create();
		dialog.setTitle(getString(R.string.init_error_title));
		dialog.setMessage(message);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new NotificationsErrorOkListener(this));
		dialog.setOnKeyListener(new NotificationsErrorBackKeyListener(this));
		dialog.show();

	}

	
	
}
