/*
 * Shows a premium help screen with either one or two title/text sections, picked by a boolean
 * intent extra. The menu key, back key and options menu lead to the slide panel, back to
 * PremiumHelp, to the main horoscope screen, or to a contact request. The four TextViews are
 * looked up only after onCreateLayout has run.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class PremiumHelpContent extends MySherlockActivity {

	// WIDGETS
	private TextView title1;
	private TextView text1;
	private TextView title2;
	private TextView text2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is passed by name as a string, and the findViewById lookups below come after
		// this call.
		super.onCreateLayout(savedInstanceState, "premium_help_content", false, false);

		title1 = (TextView)findViewById(R.id.premium_help_content1_title);
		text1 = (TextView)findViewById(R.id.premium_help_content1_text);

		title2 = (TextView)findViewById(R.id.premium_help_content2_title);
		text2 = (TextView)findViewById(R.id.premium_help_content2_text);

		Bundle extras = getIntent().getExtras();
		// The extra defaults to true, so an intent that lacks it gets the two-section text. Only
		// an explicit false gives the short version.
		boolean fullTextInformation = extras.getBoolean("premium_help_important", true);

		// Cacher la 2eme partie
		if(!fullTextInformation)
		{
			title2.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);			

			title1.setText(R.string.premium_help_title_1);
			text1.setText(R.string.premium_help_text_1);			
		}
		else
		{
			title1.setText(R.string.premium_help_title_2);
			text1.setText(R.string.premium_help_text_2);

			title2.setText(R.string.premium_help_title_3);
			text2.setText(R.string.premium_help_text_3);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// METHODS
	// Gestion du menu avec la touche menu
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			break;

		case KeyEvent.KEYCODE_BACK:
			// Only the first press acts. Auto-repeat events from a held back key are ignored, so
			// PremiumHelp is not started again and again.
			if (event.getRepeatCount() != 0)
				break;
			final SlideHolder sh = (SlideHolder) findViewById(R.id.slideHolder);
			// If isOpened() returns true, close() is called and the screen stays. Otherwise PremiumHelp is
			// started and this activity is finished, so the new screen replaces it instead of
			// stacking on top.
			if (sh.isOpened())
				sh.close();
			else {
				Intent intent = new Intent(PremiumHelpContent.this, PremiumHelp.class);
				startActivity(intent);	
				finish();
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Returns true for the keys handled above, so those key events are reported as
		// consumed.
		return true;
	}

	// Menu 
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		// Ids 1 and 2 given here are the ones onOptionsItemSelected switches on, so a change to
		// one side needs the same change on the other.
		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(0, 1, 0, R.string.app_name).setIcon(R.drawable.horo_blue);
		subMenu1.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		// SHOW_AS_ACTION_ALWAYS keeps the submenu's trigger icon in the action bar instead of
		// moving it to the overflow.
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{

		case android.R.id.home:
			((SlideHolder) findViewById(R.id.slideHolder)).toggle();
			break;

		case 1:
			// Opens My_iHoroscope through the base context and finishes this screen, so back does
			// not return here.
			Intent intent2 = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent2);
			finish();
			break;

		case 2:
			// When no contact is available, a dialog with the contact_over message is shown, and
			// its OK button only dismisses it.
			if(AppManager.getInstance().isContactAvailable())
			{
				AppInfo account = AppInfo.getInstance(PremiumHelpContent.this, PremiumHelpContent.this);
				DensityUtils.openContact(PremiumHelpContent.this, account, "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			}
			else
			{
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(PremiumHelpContent.this).create();
				alertDialog.setTitle(getString(R.string.contact_menu));
				alertDialog.setMessage(getString(R.string.contact_over));
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialog.show();
			}
			break;
		}
		return true;
	}
}
