/*
 * Runs the premium purchase screen: a grid filled by PremiumAdapter, a status line from
 * AppManager's premium flag, and dialogs for an unidentified user, an expired subscription and a
 * finished purchase. The purchase result arrives as a message on the public handler; its dialog
 * marks the purchase complete in AppManager and moves on to PremiumListProfiles. Two optional
 * boolean extras, "expired" and "already_active", are read once in onCreate and decide the expiry
 * dialog and where back leads. onStart refreshes the status text and onResume rebuilds the grid
 * adapter, so both follow changes made while another screen was in front.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.agimind.widget.SlideHolder;

import fr.belvoto.common.AppInfo;
import fr.belvoto.common.DensityUtils;

public class PremiumEntrance extends MySherlockActivity {

	private AppInfo account;

	private TextView statusText;

	/**
	 * Set to this activity in onCreate after the identification check, so it is set even when that
	 * check fails.
	 */
	public static PremiumEntrance instance = null;
	/**
	 * The handler builds its dialog with this context.
	 */
	Context context = this;

	/**
	 * From the "already_active" extra; when true, back opens PremiumListProfiles before finishing.
	 */
	boolean alreadyActive;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// message envoyé à la fin d'un achat
			if (msg.what == 111) {
				// A status longer than one character becomes the message; a shorter one shows the
				// purchase_success string instead. For example "OK" is shown as is, while "1"
				// gives the success text.
				String receivedStatus = msg.obj == null ? null : String.valueOf(msg.obj);

				final AlertDialog AlertDialog = new AlertDialog.Builder(context).create();

				AlertDialog.setTitle("Information");

				if (receivedStatus != null) {

					if (receivedStatus.length() > 1)
						AlertDialog.setMessage(receivedStatus);
					else
						AlertDialog.setMessage(getString(R.string.purchase_success));

				} else {

					AlertDialog.setMessage(getString(R.string.purchase_success));
				}

				AlertDialog.setIcon(android.R.drawable.ic_dialog_info);

				AlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						try{
							dialog.dismiss();
						}catch (Exception e) {
							e.printStackTrace();
						}

						Intent intent = new Intent(PremiumEntrance.this, PremiumListProfiles.class);

						// The purchase flag is set before PremiumListProfiles starts. CLEAR_TOP
						// removes any activities above an existing PremiumListProfiles in the
						// task, and finish closes this screen.
						AppManager.getInstance().setPurchaseCompleted(true);  

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});

				// Returning true for back swallows it, so this dialog closes only through OK and
				// the purchase flow goes on.
				AlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface arg0, int keyCode,
							KeyEvent event) {
						return keyCode == KeyEvent.KEYCODE_BACK;
					}
				});

				AlertDialog.show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreateLayout(savedInstanceState, "entrance_premium", false, false);

		account = AppInfo.getInstance(this, this);

		// A userId of "0" shows a dialog whose OK finishes the screen, and back is swallowed.
		// onCreate still goes on to build the grid behind it.
		if (account.userId.equalsIgnoreCase("0")) {

			final AlertDialog connectionDialog = new AlertDialog.Builder(this).create();

			connectionDialog.setTitle(getString(R.string.premium));
			connectionDialog.setMessage("Nous n'avons pas réussi à vous identifier. Veuillez vérifier vos réglages et relancez l'application");

			connectionDialog.setIcon(R.drawable.alert_dialog_icon);

			connectionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					finish();
				}
			});

			connectionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});

			connectionDialog.show();	                	
		}

		instance = this;

		GridView grid = (GridView)findViewById(R.id.myGridPremium);

		// The adapter is set here and again in onResume, which runs after onCreate, so on first
		// launch it is built twice.
		grid.setAdapter(new PremiumAdapter(this));

		Bundle passedBundle = getIntent().getExtras();

		boolean expired = false;

		// Each read has its own try, so a missing extras bundle, whose getBoolean call throws,
		// leaves both flags false without ending onCreate.
		try {
			expired = passedBundle.getBoolean("expired", false);
		} catch (Exception e) {

		}

		alreadyActive = false;

		try {

			alreadyActive = passedBundle.getBoolean("already_active", false);

		} catch (Exception e) {
			alreadyActive = false;
		}

		if (expired) {

			final AlertDialog expiredDialog = new AlertDialog.Builder(this).create();

			expiredDialog.setTitle(getString(R.string.premium));
			expiredDialog.setMessage("Votre abonnement Premium a expiré. Pour prolonger votre accès et conserver vos infos, merci de valider votre abonnement \"Premium\".");
			expiredDialog.setIcon(R.drawable.alert_dialog_icon);
			expiredDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});

			expiredDialog.show();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Read at each start, so the status matches AppManager's current premium flag after
		// another screen returns here.
		statusText = (TextView)findViewById(R.id.premium_text_valid);

		if (AppManager.getInstance().isPremiumActive())
			statusText.setText("Produit actif !");
		else
			statusText.setText("Produit inactif");
	}

	@Override
	protected void onResume() {
		super.onResume();

		GridView grid = (GridView)findViewById(R.id.myGridPremium);

		grid.setAdapter(new PremiumAdapter(this));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch(keycode) {
		case KeyEvent.KEYCODE_MENU:
			SlideHolder mSlideHolder = (SlideHolder)findViewById(R.id.slideHolder);

			mSlideHolder.toggle();

			break;
		case KeyEvent.KEYCODE_BACK:

			if (e.getRepeatCount() == 0) {

				SlideHolder mSlideHolder2 = (SlideHolder)findViewById(R.id.slideHolder);

				if (mSlideHolder2.isOpened()) {

					mSlideHolder2.close();
				} else {

					// Back opens PremiumListProfiles when the screen was opened as already active.
					// Otherwise it opens My_iHoroscope only when the return-to-home flag is set,
					// and clears the flag so it applies once. In every case this screen then
					// finishes.
					if (alreadyActive) {

						Intent intent = new Intent(this, PremiumListProfiles.class);
						startActivity(intent);	

					} else if (AppManager.getInstance().isReturnToHome()) {

						AppManager.getInstance().setReturnToHome(false);

						Intent intent = new Intent(this, My_iHoroscope.class);
						startActivity(intent);	

					}

					finish();
				}

			}

			break;
		}
		return keycode == KeyEvent.KEYCODE_MENU || keycode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keycode, e);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu actionMenu = menu.addSubMenu("Action Item");

		actionMenu.add(0, 1, 0, "Information").setIcon(R.drawable.icone_info);	
		actionMenu.add(0, 2, 0, R.string.app_name).setIcon(R.drawable.horo_blue);		
		actionMenu.add(0, 3, 0, R.string.contact_menu).setIcon(R.drawable.contact);	

		MenuItem mi = actionMenu.getItem();

		mi.setIcon(R.drawable.menu);  // on applique l'icône
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT); // affichage dans la barre d'action

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 1 opens PremiumHelp without finishing, so back returns here. Id 2 opens My_iHoroscope
		// and finishes. Id 3 sends a contact request or shows the contact_over dialog.
		switch (item.getItemId()) {
		case 1 :

			Intent myIntent = new Intent(this, PremiumHelp.class);
			startActivity(myIntent);	

			break;
		case android.R.id.home :

			SlideHolder mSlideHolder = (SlideHolder)findViewById(R.id.slideHolder);
			mSlideHolder.toggle();

			break;
		case 2: 

			Intent intent = new Intent(getBaseContext(), My_iHoroscope.class);
			startActivity(intent);
			finish();

			break;

		case 3:

			if (AppManager.getInstance().isContactAvailable()) {

				DensityUtils.openContact(this, AppInfo.getInstance(this, this), "Horoscope", getString(R.string.contact_begin), getString(R.string.contact_request_number));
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
