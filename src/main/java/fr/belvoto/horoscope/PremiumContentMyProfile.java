/*
 * Shows one part of the current profile: a heading, an image and the matching text. The launching
 * intent picks the part with type_content and supplies the right-hand title and an index into one
 * of four image tables. The text comes from the ProfileCallback held by AppManager. All view setup
 * happens once in onCreate. Back either calls the SlideHolder's close() when isOpened() is true or returns to
 * PremiumContentResults.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

// 0 signe 
// 1 decan
// 2 ascendant
// 3 element
// 4 chinois

public class PremiumContentMyProfile extends MySherlockActivity {

	/**
	 * Any value outside 0 to 3 falls into the last branch, not only 4.
	 */
	public int contentType;
	private ProfileCallback profil;
	public TextView titleLeft;
	public TextView titleRight;
	public ImageView contentImage;
	public TextView fullText;
	/**
	 * Index into whichever table contentType picks. The valid range is 0 to 11 for sign, ascendant
	 * and Chinese, 0 to 3 for element, and 0 to 2 for decan.
	 */
	public int imageIndex;
	/**
	 * Twelve entries, shared by the sign and ascendant branches.
	 */
	private Integer[] imgSignestList = { R.drawable.belier, R.drawable.totor, R.drawable.gege, R.drawable.cancer, R.drawable.lion, R.drawable.vierge,
			R.drawable.balance, R.drawable.scorpion, R.drawable.sagi, R.drawable.cap, R.drawable.verseau, R.drawable.poissons };

	private Integer[] imgChinList = { R.drawable.chin0, R.drawable.chin1, R.drawable.chin2, R.drawable.chin3, R.drawable.chin4, R.drawable.chin5,
			R.drawable.chin6, R.drawable.chin7, R.drawable.chin8, R.drawable.chin9, R.drawable.chin10, R.drawable.chin11 };

	private Integer[] imgElemList = { R.drawable.element1, R.drawable.element2, R.drawable.element3, R.drawable.element4 };

	private Integer[] imgDecaneList = { R.drawable.decan1, R.drawable.decan2, R.drawable.decan3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreateLayout(savedInstanceState, "premium_content_myprofile", false, false);

		titleLeft = (TextView) findViewById(R.id.title_left_content_profile);
		titleRight = (TextView) findViewById(R.id.title_right_content_profile);
		contentImage = (ImageView) findViewById(R.id.img_content_profile);
		fullText = (TextView) findViewById(R.id.full_text_content_profile);

		Bundle extras = getIntent().getExtras();

		// Get type of data to print

		contentType = extras.getInt("type_content");

		// title_content must be present, since toUpperCase is called on it directly. The
		// conversion uses the default locale.
		String title = extras.getString("title_content").toUpperCase();
		titleRight.setText(title);

		imageIndex = extras.getInt("id_img_content");

		// The profile is read once, so the texts reflect what AppManager held when the screen was
		// created.
		profil = AppManager.getInstance().getProfileCallback();

		// Example: type 3 with index 2 shows "ELEMENT", the third element image and
		// getElementText().
		if (contentType == 0) { // signe
			titleLeft.setText("SIGNE");
			contentImage.setImageResource(imgSignestList[imageIndex]);
			fullText.setText(profil.getSignText());
		} else if (contentType == 2) { // asc
			titleLeft.setText("ASCENDANT");
			contentImage.setImageResource(imgSignestList[imageIndex]);
			fullText.setText(profil.getAscendantText());
		} else if (contentType == 3) { // elem
			titleLeft.setText("ELEMENT");
			contentImage.setImageResource(imgElemList[imageIndex]);
			fullText.setText(profil.getElementText());
		} else if (contentType == 1) { // dec
			titleLeft.setText("DECAN");
			contentImage.setImageResource(imgDecaneList[imageIndex]);
			fullText.setText(profil.getDecanText());
		} else { // chine
			titleLeft.setText("CHINOIS");
			contentImage.setImageResource((imgChinList[imageIndex]));
			fullText.setText(profil.getChineseText());
		}

		// Configure le texte
		fullText.setTextSize(16.5f);
		Typeface tf = Typeface.SANS_SERIF;
		fullText.setTypeface(tf);
		fullText.setTextColor(Color.BLACK);
		fullText.setSingleLine(false);

	}

	@Override
	public void onStart() {
		super.onStart(); // Always call the superclass method first
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onStop() {

		super.onStop(); // Always call the superclass method first
	}

	@Override
	public void onDestroy() {
		super.onDestroy(); // Always call the superclass method first

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are reported as handled; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlideHolder sl;
			sl = (SlideHolder) findViewById(R.id.slideHolder); // Ouverture ou
																// fermeture du
																// menu slide
			sl.toggle();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			SlideHolder sl;
			sl = (SlideHolder) findViewById(R.id.slideHolder);
			if (sl.isOpened()) { // Le menu est ouvert
				sl.close();
			} else {
				// The results screen is started with no extras.
				Intent i = new Intent(this, PremiumContentResults.class);
				startActivity(i);
				finish();
			}
		} else if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.SubMenu subMenu1 = menu.addSubMenu("Action Item");
		// Unlike the other premium screens, this menu adds an entry with id 1, handled below by
		// starting My_iHoroscope and finishing this screen.
		subMenu1.add(Menu.NONE, 1, Menu.NONE, R.string.app_name).setIcon(R.drawable.horo_blue); // mon
																								// horo
																								// premium
		subMenu1.add(Menu.NONE, 2, Menu.NONE, R.string.contact_menu).setIcon(R.drawable.contact); // contact

		com.actionbarsherlock.view.MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.menu);
		subMenu1Item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		SlideHolder sl;

		switch (item.getItemId()) {
		case android.R.id.home: // Bouton home (en haut a gauche)
			sl = (SlideHolder) findViewById(R.id.slideHolder); // Ouverture ou
																// fermeture du
																// menu slide
			sl.toggle();

			break;

		case 1: // Bouton mon horo PREMIUM en haut
			startActivity(new Intent(this.getBaseContext(), My_iHoroscope.class));
			finish();
			break;

		case 2: // Bouton contact

			if (AppManager.getInstance().isContactAvailable()) {
				// Email envoi dialog
				DensityUtils.openContact(this, AppInfo.getInstance(this, this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
			} else {
				AlertDialog altdialog = new AlertDialog.Builder(this).create();

				altdialog.setTitle(getString(R.string.contact_menu));
				altdialog.setMessage(getString(R.string.contact_over));
				altdialog.setIcon(R.drawable.alert_dialog_icon);

				altdialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() { // OK
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				altdialog.show();
			}
			break;
		}

		// Every selection is reported as handled.
		return true;
	}

}
