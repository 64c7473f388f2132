/*
 * Takes a promotional code from the user, checks it locally, and starts a PromoCodeTask only for
 * codes that pass. The enter key and the validate button apply the same rule: after trimming, 1 to
 * 32 characters, all ASCII letters or digits. A rejected code never reaches the task; the subtitle
 * is rewritten and a short toast repeats the message. The menu offers a contact entry that either
 * calls sendContactMail or shows an alert.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class PremiumCodePromo extends MySherlockActivity {

	// Declaration des variables
	Context context = this;
	/**
	 * Fetched in onCreate and used at once to request the keyboard for the code field.
	 */
	private InputMethodManager inputMethodManager;
	private Button validateButton;
	EditText promoCodeInput;
	TextView subtitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreateLayout(savedInstanceState, "premium_promocode", false, false);

		// Un peu de ressources libérées
		System.gc();

		// findViewByID
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// Inputmethod
		validateButton = (Button) findViewById(R.id.button_valid_promocode);
		promoCodeInput = (EditText) findViewById(R.id.editText_promocode);
		inputMethodManager.showSoftInput(promoCodeInput, 0);
		subtitleView = (TextView) findViewById(R.id.subtitle_promocode);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, after onCreate has looked up the views. onStart runs
		// again on each return to the screen, and each call replaces the previous listener.
		promoCodeInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Stays false for every key except a key-down on enter or D-pad centre, so
				// ordinary typing still reaches the field.
				boolean verified = false;
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						verified = true;
						String codeString = promoCodeInput.getText().toString().trim();
						// Example: "AB12" passes both tests. A 33-character code fails the length
						// check, and "été" has length 3 but fails the regex below.
						if (codeString.length() > 0 && codeString.length() < 33) // Condition
																					// vérifiée
																					// lors
																					// d'un
																					// ENTER
						{
							// Inutile d'envoyer le code promo s'il contient
							// un accent ou autre caractère du genre
							if (codeString.matches("[a-zA-Z0-9]+")) { // Regex
																		// ok
								new PromoCodeTask(PremiumCodePromo.this, codeString.trim()).execute();
							} else {
								// Every failure branch shows the same message in the subtitle and
								// a toast. The field keeps its text so the user can edit it.
								subtitleView.setText("Code invalide, merci de réessayer.");
								Toast.makeText(context, "Code invalide, merci de réessayer.", Toast.LENGTH_SHORT).show();
							}

						} else {
							subtitleView.setText("Code invalide, merci de réessayer.");
							Toast.makeText(context, "Code invalide, merci de réessayer.", Toast.LENGTH_SHORT).show();
						}

						break;
					default:
						break;
					}
				}
				return verified;
			}
		});

		// Soumission du code
		validateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String codeString = promoCodeInput.getText().toString().trim();
				// Same bounds and regex as the enter key handler; changing the rule means changing
				// both.
				if (codeString.length() > 0 && codeString.length() < 33) {
					// Inutile d'envoyer le code promo s'il contient un accent
					// ou autre caractère du genre
					if (codeString.matches("[a-zA-Z0-9]+")) {
						new PromoCodeTask(PremiumCodePromo.this, codeString.trim()).execute();
					} else {
						subtitleView.setText("Code invalide, merci de réessayer.");
						Toast.makeText(context, "Code invalide, merci de réessayer.", Toast.LENGTH_SHORT).show();
					}
				} else {
					subtitleView.setText("Code invalide, merci de réessayer.");
					Toast.makeText(context, "Code invalide, merci de réessayer.", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.SubMenu subMenu1 = menu.addSubMenu("Action Item");
		// The submenu holds one contact entry with id 2, matched by case 2 in
		// onOptionsItemSelected.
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

			// If contact is available, sendContactMail receives the app info, the "Horoscope"
			// label and two string resources. Otherwise a one-button alert is shown.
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

		// Every selection is reported as handled, whatever its id.
		return true;
	}

}
