/*
 * Shows the premium status and the purchase and expiry dates from AppManager, with three panels
 * that open help pages. Two panels open PremiumHelpContent in standard or important mode through
 * the boolean "premium_help_important" extra, and the third opens an InsideBrowser page named by
 * the "urlInside" extra. All values are read once in onCreate, so they are not refreshed when the
 * screen comes back to the front. The action bar menu offers the home screen and a contact
 * request, handled as on the other premium screens.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.DensityUtils;
import fr.belvoto.common.AppInfo;
import fr.belvoto.horoscope.libchat.InsideBrowser;

public class PremiumHelp extends MySherlockActivity {

	private TextView grantedText;
	private TextView buyDateText;
	private TextView expiryDateText;

	private RelativeLayout standardHelpLayout;
	private RelativeLayout importantHelpLayout;
	private RelativeLayout onlineHelpLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreateLayout(savedInstanceState, "premium_help", false, false);

		// Reflects isPremiumActive at creation time only.
		grantedText = (TextView)findViewById(R.id.granted_text);

		if (AppManager.getInstance().isPremiumActive())
			grantedText.setText("Actif");
		else
			grantedText.setText("Inactif");

		standardHelpLayout = (RelativeLayout)findViewById(R.id.premium_help_layout_1);
		// false selects the standard help content; the second panel passes true for the important
		// one. None of the three listeners finishes this screen, so back from the opened page
		// returns here.
		standardHelpLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(PremiumHelp.this, PremiumHelpContent.class);
				intent.putExtra("premium_help_important", false);
				startActivity(intent);
			}
		});	

		importantHelpLayout = (RelativeLayout)findViewById(R.id.premium_help_layout_2);
		importantHelpLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(PremiumHelp.this, PremiumHelpContent.class);
				intent.putExtra("premium_help_important", true);
				startActivity(intent);
			}
		});	

		onlineHelpLayout = (RelativeLayout)findViewById(R.id.premium_help_layout_3);
		onlineHelpLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The browser screen takes the page address it loads from the "urlInside" extra.
				Intent intent = new Intent(PremiumHelp.this, InsideBrowser.class);
				intent.putExtra("urlInside", "http://redirect.example/r?36");
				startActivity(intent);
			}
		});	

		buyDateText = (TextView)findViewById(R.id.premium_help_date_buy);
		expiryDateText = (TextView)findViewById(R.id.premium_help_date_exp);

		// Both dates are shown exactly as the strings AppManager returns, with no formatting here.
		buyDateText.setText(AppManager.getInstance().getPurchaseDate());
		expiryDateText.setText(AppManager.getInstance().getExpirationDate());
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
		super.onResume() ;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu actionMenu = menu.addSubMenu("Action Item");

		actionMenu.add(0, 1, 0, R.string.app_name).setIcon(R.drawable.horo_blue);		
		actionMenu.add(0, 2, 0, R.string.contact_menu).setIcon(R.drawable.contact);	

		MenuItem mi = actionMenu.getItem();

		mi.setIcon(R.drawable.menu);  // on applique l'icône
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); // affichage dans la barre d'action

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 1 opens My_iHoroscope and finishes this screen, and home calls toggle() on the slide
		// holder. Id 2 sends a contact request when AppManager allows it, or else shows a dialog
		// closed by its OK button. Every item returns true.
		switch (item.getItemId()) {

		case 1 :

			Intent intent = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent);
			finish();	

			break;

		case android.R.id.home :

			SlideHolder mSlideHolder = (SlideHolder)findViewById(R.id.slideHolder);

			mSlideHolder.toggle();


			break;

		case 2: 

			if (AppManager.getInstance().isContactAvailable()) {

				AppInfo account = AppInfo.getInstance(this, this);
				DensityUtils.openContact(this, account, "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			} else {
				final AlertDialog AlertDialog = new AlertDialog.Builder(this).create();

				AlertDialog.setTitle(getString(R.string.contact_menu));
				AlertDialog.setMessage(getString(R.string.contact_over));

				AlertDialog.setIcon(R.drawable.alert_dialog_icon);

				AlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});

				AlertDialog.show();	
			}

			break;
		}

		return true;
	}

}
